package source;

/** Where a news list's data comes from. */
public interface NewsDataSource {
}

package base;

/** What every presenter's view is. */
public interface BaseView {
}

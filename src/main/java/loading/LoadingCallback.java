/*
 * Delivers loaded data with its page number and reports loading-more state.
 */
package loading;

public interface LoadingCallback<T> {
    void showData(T t, int whichPage);

    void setLoading(boolean isLoadMore);
}

/*
 * Generic result callback: onStart and onCache do nothing unless overridden.
 */
package callback;

/**
 * The app's one result callback. onSuccess is the only method an implementer must write; the
 * failure methods hand on to each other (onError to onFail to onFailure), so a failure reported
 * through onError reaches whichever of them the implementer overrides.
 */
public interface ResultCallback<T> {

    default void onStart() {
    }

    void onSuccess(T result);

    default void onError(T error) {
        onFail(error);
    }

    default void onFail(T error) {
        onFailure(error);
    }

    /**
     * The failure chain ends here and does nothing, so an error is dropped when no failure method
     * is overridden.
     */
    default void onFailure(T error) {
    }

    default void onCache(T cached) {
    }
}

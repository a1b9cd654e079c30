/*
 * Account-call callback: success and failure both receive an acceptance flag and a result, and
 * onStart does nothing unless overridden.
 */
package callback;

/**
 * Result callback of the account calls: the flag tells whether the server accepted the request.
 * onError hands on to onFailure.
 */
public interface AuthResultCallback<T> {

    default void onStart() {
    }

    void onSuccess(boolean ok, T result);

    void onFailure(boolean ok, T result);

    default void onError(boolean ok, T result) {
        onFailure(ok, result);
    }
}

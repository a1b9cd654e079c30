/*
 * One method hands a loaded value of type T to its caller.
 */
package listener;

/** The answer of an AudioLoader: the result, or null when it could not be had. */
public interface AudioCallback<T> {
    void onSuccess(T result);
}

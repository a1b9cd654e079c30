/*
 * Callbacks for receiving a subscription, each item, an error and completion.
 */
package reactivestreams;

public interface Subscriber<T> {
    void onSubscribe(Subscription subscription);

    void onError(Throwable throwable);

    void onNext(T item);

    void onComplete();
}

/*
 * Lets a subscriber cancel or request n more items.
 */
package reactivestreams;

public interface Subscription {

    void cancel();

    void request(long n);

}

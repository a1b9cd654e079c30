/*
 * Empty final class that nothing outside it can instantiate, because its only constructor is
 * private.
 */
package callback;

/** Lock class of the account service singleton. */
public final class SingletonLock {
    private SingletonLock() {
    }
}

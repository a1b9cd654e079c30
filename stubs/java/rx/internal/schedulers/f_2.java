// Stand-in for the obfuscated RxJava scheduler-lifecycle type: a scheduler that can be shut down.
package rx.internal.schedulers;

public interface f_2 {
    void shutdown();
}

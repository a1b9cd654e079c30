// Stand-in for the obfuscated RxJava hooks: with no hook installed, f (computation) and j (io)
// hand the scheduler back as it is.
package gh;

public class c_2 {
    public static bh.f_2 f(bh.f_2 scheduler) {
        return scheduler;
    }

    public static bh.f_2 j(bh.f_2 scheduler) {
        return scheduler;
    }
}

// Stand-in for the obfuscated RxJava plugins registry: c() is the registry, f() its schedulers
// hook.
package gh;

public class f_2 {
    private static final f_2 INSTANCE = new f_2();
    private final g_2 hooks = new g_2();

    public static f_2 c() {
        return INSTANCE;
    }

    public g_2 f() {
        return hooks;
    }
}

// Stand-in for SmartRefreshLayout's RefreshLayout interface, under the obfuscated name the app
// calls: c() ends a load of more rows.
package yb;

public interface f_2 {
    void c();
}

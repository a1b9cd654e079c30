// Stand-in for SmartRefreshLayout's refresh and load-more listener, under the obfuscated names the
// app calls: a() when the user asks for more rows, b() when the user pulls to refresh.
package zb;

import yb.f_2;

public interface c_2 {
    void a(f_2 refreshLayout);

    void b(f_2 refreshLayout);
}

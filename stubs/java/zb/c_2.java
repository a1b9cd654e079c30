// Stand-in for SmartRefreshLayout's refresh and load-more listener, under the obfuscated names the
// app calls: a() when the user asks for more rows, b() when the user pulls to refresh.
package zb;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface c_2 {
    void a(RefreshLayout refreshLayout);

    void b(RefreshLayout refreshLayout);
}

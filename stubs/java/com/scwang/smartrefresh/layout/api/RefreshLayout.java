// Stand-in for SmartRefreshLayout's RefreshLayout interface: finishLoadMore() ends a load of more
// rows.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishLoadMore();
}

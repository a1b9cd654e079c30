// Stand-in for SmartRefreshLayout's refresh and load-more listener: onLoadMore() when the user
// asks for more rows, onRefresh() when the user pulls to refresh.
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}

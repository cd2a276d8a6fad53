/*
 * Small stand-in for OnRefreshLoadMoreListener of the SmartRefreshLayout library
 * (com.scwang.smartrefresh.layout), written for this project; not that library.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadMoreListener {
    void onRefresh(RefreshLayout refreshLayout);

    void onLoadMore(RefreshLayout refreshLayout);
}

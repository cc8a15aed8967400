package com.zentetro.cloud.view.pullview.listener;

/**
 * AbPullListView 的下拉刷新与上拉加载回调
 */
public interface AbOnListViewListener {
    /**
     * 下拉松开后开始刷新；数据回来后调用 AbPullListView.stopRefresh()
     */
    void onRefresh();

    /**
     * 滑到底部或点击“加载更多”时开始加载下一页；数据回来后调用 AbPullListView.stopLoadMore()
     */
    void onLoadMore();
}

package com.zentetro.common.view.cptr.loadmore;

/**
 * Called when the list has been scrolled to its last item while loading more is enabled.
 */
public interface OnLoadMoreListener {
    public void loadMore();
}

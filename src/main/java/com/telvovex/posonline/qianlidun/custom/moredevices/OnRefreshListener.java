package com.telvovex.posonline.qianlidun.custom.moredevices;

/**
 * 下拉、上拉加载更多监听
 */

public interface OnRefreshListener {

    /**
     * 提供下拉刷新数据
     */
    void onDownPullRefresh();

    /**
     * 加载更多
     */
    void onLoadingMore();

}

package com.telvovex.posonline.qianlidun.custom.moredevices;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.telvovex.posonline.qianlidun.R;

/**
 * 下拉刷新、上拉加载更多的列表：在顶部下拉松手后回调 onDownPullRefresh，
 * 滑到底部停下时回调 onLoadingMore；数据回来后由调用者 hideHeaderView / hideFooterView
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    private View headerView;
    private View footerView;
    private int headerHeight;
    private int footerHeight;
    private float downY = -1;
    private boolean isRefreshing;
    private boolean isLoadingMore;
    private OnRefreshListener mOnRefreshListener;

    public RefreshListView(Context context) {
        this(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerView = LayoutInflater.from(context).inflate(R.layout.widget_listview_footer, this, false);
        headerView.measure(0, 0);
        headerHeight = headerView.getMeasuredHeight();
        headerView.setPadding(0, -headerHeight, 0, 0);
        addHeaderView(headerView, null, false);
        footerView = LayoutInflater.from(context).inflate(R.layout.widget_listview_footer, this, false);
        footerView.measure(0, 0);
        footerHeight = footerView.getMeasuredHeight();
        footerView.setPadding(0, -footerHeight, 0, 0);
        addFooterView(footerView, null, false);
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY < 0) {
                    downY = ev.getY();
                }
                int paddingTop = (int) (ev.getY() - downY) / 2 - headerHeight;
                // 只有列表在最顶部并且往下拉时才拉出头部
                if (!isRefreshing && getFirstVisiblePosition() == 0 && paddingTop > -headerHeight) {
                    headerView.setPadding(0, Math.min(paddingTop, headerHeight), 0, 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                if (!isRefreshing) {
                    if (headerView.getPaddingTop() >= 0) {
                        // 头部全部拉出后松手：开始刷新
                        isRefreshing = true;
                        headerView.setPadding(0, 0, 0, 0);
                        if (mOnRefreshListener != null) {
                            mOnRefreshListener.onDownPullRefresh();
                        }
                    } else {
                        headerView.setPadding(0, -headerHeight, 0, 0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && !isLoadingMore && getCount() > 0
                && getLastVisiblePosition() == getCount() - 1) {
            // 滑到底部：显示加载中并加载下一页
            isLoadingMore = true;
            footerView.setPadding(0, 0, 0, 0);
            setSelection(getCount() - 1);
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onLoadingMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /** 刷新结束，收起头部 */
    public void hideHeaderView() {
        isRefreshing = false;
        headerView.setPadding(0, -headerHeight, 0, 0);
    }

    /** 加载更多结束，收起底部 */
    public void hideFooterView() {
        isLoadingMore = false;
        footerView.setPadding(0, -footerHeight, 0, 0);
    }
}

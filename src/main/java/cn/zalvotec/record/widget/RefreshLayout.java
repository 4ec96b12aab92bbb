/*
 * Extends SwipeRefreshLayout so that, besides pull-down refresh, an upward drag at the bottom of
 * its list calls an OnLoadListener and shows a footer with a progress bar. On first layout it
 * finds the list and hooks scroll listeners. dispatchTouchEvent records finger positions for
 * isPullUp. canLoad joins the bottom check, the isLoading flag and that pull-up test, and loadData
 * then marks loading and calls the listener. Callers must call setLoading(false) when data
 * arrives, which removes the footer and allows the next load.
 */
package cn.zalvotec.record.widget;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zalvotec.record.R;

/**
 * 下拉刷新，上拉加载
 */
public class RefreshLayout extends SwipeRefreshLayout {

    /**
     * At most one of mListView and mRecyclerview is set. Which one decides how the footer is added
     * and how the bottom is detected.
     */
    private ListView mListView;
    /**
     * The footer is added and removed through this adapter. The RecyclerView's adapter must be
     * this type.
     */
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private RecyclerView mRecyclerview;
    private OnLoadListener mOnLoadListener;

    /**
     * One footer view is inflated once and reused for both list kinds and for every load.
     */
    private View mListViewFooter;
    private TextView mTv;
    private ProgressBar mPb;

    /**
     * Set from loadData until setLoading(false). While true, canLoad refuses, so repeated scroll
     * events can't start overlapping loads.
     */
    private boolean isLoading = false;
    /**
     * These are raw screen coordinates from the last DOWN and MOVE. isPullUp compares the Y pair,
     * and onInterceptTouchEvent compares the X pair.
     */
    private int mYDown, mLastY;
    private int mXDown, mLastX;
    private int mTouchSlop;
    /**
     * Set by every MOVE and cleared when isPullUp reads it, so one drag can count as a pull-up
     * only once.
     */
    private boolean mIsMove;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mListViewFooter = LayoutInflater.from(context).inflate(R.layout.record_widget_listview_footer, null, false);
        mPb = (ProgressBar) mListViewFooter.findViewById(R.id.pull_to_refresh_load_progress);
        mTv = (TextView) mListViewFooter.findViewById(R.id.pull_to_refresh_loadmore_text);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The child is found on the first layout because children are not attached when the
        // constructor runs. After a ListView or RecyclerView is found, this check stops the search
        // from running again.
        if (mListView == null && mRecyclerview == null) {
            initListView();
        }
    }

    private void initListView() {
        View childView;
        int childs = getChildCount();
        if (childs > 0) {
            // Index 1 is used because SwipeRefreshLayout adds its own progress circle as child 0
            // in its constructor. If the child is none of the three kinds, both fields stay null
            // and onLayout searches again on the next layout.
            childView = getChildAt(1);
            if (childView instanceof ListView) {
                mListView = (ListView) childView;
                // 给ListView设置滚动监听
                mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // 滚动时到了最底部也可以加载更多
                        if (canLoad()) {
                            loadData();
                        }
                    }
                });
            } else if (childView instanceof RecyclerView) {
                mRecyclerview = (RecyclerView) childView;
                // The adapter is read only once, here, so it must already be set on the
                // RecyclerView by the first layout.
                mHeaderAndFooterWrapper = (HeaderAndFooterWrapper) mRecyclerview.getAdapter();
                // 给RecyclerView设置滚动监听
                mRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        if (canLoad()) {
                            loadData();
                        }
                        super.onScrolled(recyclerView, dx, dy);
                    }
                });
            } else if (childView instanceof CoordinatorLayout) {
                CoordinatorLayout parent = (CoordinatorLayout) childView;
                int childCount = parent.getChildCount();
                // The loop takes the first RecyclerView child. The cast below needs such a child
                // to be present.
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    if (child instanceof RecyclerView) {
                        childView = parent.getChildAt(i);
                        break;
                    }
                }
                mRecyclerview = (RecyclerView) childView;
                mHeaderAndFooterWrapper = (HeaderAndFooterWrapper) mRecyclerview.getAdapter();
                // 给RecyclerView设置滚动监听
                mRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        if (canLoad()) {
                            loadData();
                        }
                        super.onScrolled(recyclerView, dx, dy);
                    }
                });
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are used so that the list scrolling under the finger does not
                // shift the recorded start point.
                mYDown = (int) ev.getRawY();
                mXDown = (int) ev.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                mIsMove = true;
                mLastY = (int) ev.getRawY();
                mLastX = (int) ev.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                // Checking on UP lets a drag that ends at the bottom trigger a load even when no
                // further scroll event arrives.
                if (canLoad()) {
                    loadData();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        boolean intercept;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 如果down，交给父控件处理，要不然会无法响应PULL_TO_REFRESH
                intercept = super.onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // mLastX was already updated by dispatchTouchEvent for this same event. A DOWN at
                // x=100 and a move to x=115 gives 15, which is over 10, so the event stays with
                // the child.
                int x = Math.abs(mXDown - mLastX);
                // 当与它的父控件滑动冲突时，ListView优先
                if (x > 10) {
                    intercept = false;
                } else {
                    // 保持对它的父控件事件处理的需要，让父控件能下拉刷新
                    intercept = super.onInterceptTouchEvent(ev);
                }
                break;
            default:
                intercept = super.onInterceptTouchEvent(ev);
                break;
        }
        return intercept;
    }

    /**
     * 是否可以加载更多：到了最底部、未在加载中且为上拉操作
     */
    private boolean canLoad() {
        // Short-circuiting matters because isPullUp clears mIsMove. It only runs, and only uses up
        // the drag, when the list is at the bottom and not loading.
        return isBottom() && !isLoading && isPullUp();
    }

    /**
     * 判断是否到了最底部
     */
    private boolean isBottom() {
        boolean flag = false;
        if (mListView != null && mListView.getAdapter() != null) {
            // For ListView, the bottom means the last visible position is the adapter's final
            // index. With 20 items, that is position 19.
            if (mListView.getLastVisiblePosition() == (mListView.getAdapter().getCount() - 1))
                flag = true;
        } else if (mRecyclerview != null && mRecyclerview.getAdapter() != null) {
            // canScrollVertically(1) is false when the list can't move further down. That includes
            // content shorter than the view, which counts as the bottom.
            int centent = mRecyclerview.canScrollVertically(1) ? 0 : 1;
            if (centent == 1) {
                flag = true;
            }
        }
        return flag;
    }

    private boolean isPullUp() {
        boolean pullUp = false;
        if (mIsMove) {
            mIsMove = false;
            // Raw Y grows downward, so a start minus last of at least the slop means an upward
            // drag. With DOWN at y=800, last at y=760 and a slop of 24, 40 >= 24 gives true.
            if ((mYDown - mLastY) >= mTouchSlop) {
                pullUp = true;
            }
        }
        return pullUp;
    }

    private void loadData() {
        // With no listener nothing happens and isLoading stays false, so the footer is never
        // shown.
        if (mOnLoadListener != null) {
            // Loading is set before the callback, so a listener that finishes synchronously and
            // calls setLoading(false) leaves the view idle.
            setLoading(true);
            mPb.setVisibility(VISIBLE);
            // The progress bar and text are reset because setNoMoreData may have hidden or
            // replaced them on an earlier load.
            mTv.setText(getResources().getString(R.string.progress_dialog));
            // 接口回调加载数据
            mOnLoadListener.onLoad();
        }
    }

    /**
     * 设置加载状态，提供给外面调用，切换底部加载更多View
     */
    public void setLoading(boolean loading) {
        this.isLoading = loading;
        if (isLoading) {
            if (mListView != null)
                mListView.addFooterView(mListViewFooter);
            else if (mRecyclerview != null) {
                mHeaderAndFooterWrapper.addFootView(mListViewFooter);
                // The notify is posted to run after the current pass, because RecyclerView rejects
                // adapter notifications made inside scroll callbacks such as onScrolled.
                mRecyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                        mHeaderAndFooterWrapper.notifyDataSetChanged();
                    }
                });

            }
        } else {
            if (mListView != null && mListViewFooter != null) {
                mListView.removeFooterView(mListViewFooter);
            } else if (mRecyclerview != null) {
                mHeaderAndFooterWrapper.removeFootView();
                mRecyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                        mHeaderAndFooterWrapper.notifyDataSetChanged();
                    }
                });
            }
            // Zeroing the Y pair makes their difference 0, below any slop, so no pull-up is
            // detected until a new DOWN is recorded.
            mYDown = 0;
            mLastY = 0;
        }
    }

    public void setNoMoreData(){
        // Only the footer's contents change. isLoading stays as it is and the footer stays
        // attached until setLoading(false).
        mPb.setVisibility(GONE);
        mTv.setText(getResources().getString(R.string.no_data));
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        this.mOnLoadListener = loadListener;
    }

    // 加载更多的回调接口
    public interface OnLoadListener {
        /**
         * Called from touch or scroll handling after isLoading is set to true. The implementer
         * ends the load by calling setLoading(false).
         */
        void onLoad();
    }
}

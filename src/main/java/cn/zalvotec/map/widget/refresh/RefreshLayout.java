/*
 * Adds pull-up load-more to SwipeRefreshLayout for a ListView, a RecyclerView, or a RecyclerView
 * directly inside a CoordinatorLayout. The list is found during layout, and dispatchTouchEvent
 * records touch positions. Both finger lift and the list's scroll listener call canLoad, which
 * needs the list at its bottom, no load running, and an upward drag of at least the touch slop.
 * loadData then marks loading, shows the footer with a progress bar and calls OnLoadListener. The
 * caller must call setLoading(false) to remove the footer and allow the next load.
 */
package cn.zalvotec.map.widget.refresh;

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

import cn.zalvotec.device.widget.refresh.HeaderAndFooterWrapper;

import cn.zalvotec.map.R;

/**
 * Brief:带有上拉加载的刷新的layout，
 * 目前支持的view listView,recyclerview,(coordinatorLayout>[]>recyclerView)
 */
public class RefreshLayout extends SwipeRefreshLayout {
    /**
     * 是否正在加载
     */
    private boolean isLoading = false;

    /**
     * 最小的滑动距离
     */
    private int mTouchSlop;

    /**
     * initListView sets at most one of these, and that one decides whether the footer goes through
     * the ListView or through the adapter wrapper.
     */
    private ListView mListView;
    private RecyclerView mRecyclerview;

    /**
     * 底部的控件
     */
    private View mListViewFooter;
    /**
     * Both live inside the footer view. loadData shows the bar with a loading text, and
     * setNoMoreData hides the bar and swaps the text.
     */
    private ProgressBar mPb;
    private TextView mTv;

    private OnLoadListener mOnLoadListener;

    /**
     * Raw screen coordinates recorded by dispatchTouchEvent. Any move sets mIsMove and isPullUp
     * clears it, so one drag is counted at most once.
     */
    private int mXDown;
    private int mYDown;
    private int mLastY;
    private boolean mIsMove;
    private int mLastX;
    /**
     * The RecyclerView's adapter, read once in initListView. The footer is added and removed
     * through it.
     */
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

		/* 获取TouchSlop值作为最小移动值 */
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // The footer is inflated once with no parent and then reused. It is attached only while
        // loading.
        mListViewFooter = LayoutInflater.from(context).inflate(R.layout.widget_listview_footer, null, false);
        mPb = (ProgressBar) mListViewFooter.findViewById(R.id.pull_to_refresh_load_progress);
        mTv = (TextView) mListViewFooter.findViewById(R.id.pull_to_refresh_loadmore_text);
    }

    /**
     * Children are known only after layout, so the list is found here; this repeats on every
     * layout until a ListView or RecyclerView is found.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (mListView == null && mRecyclerview == null) {
            initListView();
        }
    }

    /**
     * 初始化ListView
     */
    private void initListView() {
        int childs = getChildCount();
        if (childs > 0) {
            // SwipeRefreshLayout adds its own progress circle as a child, so the content is looked
            // for at index 1. If that index is out of range, getChildAt returns null and no branch
            // matches.
            View childView = getChildAt(1);
            if (childView instanceof ListView) {
                mListView = (ListView) childView;

                //设置滚动监听器给ListView, 使得滚动的情况下也可以自动加载   
                mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                            int totalItemCount) {
                        // Checking here as well lets a load start while the list scrolls, not only
                        // when the finger lifts. isPullUp still needs a recorded move.
                        if (canLoad()) {
                            loadData();
                        }
                    }
                });
            } else if (childView instanceof RecyclerView) {
                mRecyclerview = (RecyclerView) childView;

                // The adapter must already be a HeaderAndFooterWrapper when the first layout finds
                // the list. Another adapter type fails this cast, and an adapter set later is
                // never picked up.
                mHeaderAndFooterWrapper = (HeaderAndFooterWrapper) mRecyclerview.getAdapter();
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
                // Only direct children are searched, and the first RecyclerView wins. If there is
                // none, childView is still the CoordinatorLayout and the cast below throws
                // ClassCastException.
                CoordinatorLayout parent = ((CoordinatorLayout) childView);
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    if (parent.getChildAt(i) instanceof RecyclerView) {
                        childView = parent.getChildAt(i);
                        break;
                    }
                }
                mRecyclerview = (RecyclerView) childView;

                mHeaderAndFooterWrapper = (HeaderAndFooterWrapper) mRecyclerview.getAdapter();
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

        // Recording here catches every event that reaches this layout, including those a child
        // list goes on to consume.
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mYDown = (int) ev.getRawY();
                mXDown = (int) ev.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                mIsMove = true;
                mLastY = (int) ev.getRawY();
                mLastX = (int) ev.getRawX();
                break;
            // Finger lift is the second trigger besides scrolling. It covers a drag at the bottom
            // of a list that cannot scroll any further.
            case MotionEvent.ACTION_UP:
                if (canLoad()) {
                    loadData();
                }
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        boolean onInterceptTouchEvent;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                onInterceptTouchEvent = super.onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // A horizontal travel of more than 10 raw pixels since the down event stops
                // interception, leaving sideways drags to the children. Example: down at x 100 and
                // last x 115 gives 15, so false. Last x 105 gives 5, so SwipeRefreshLayout
                // decides.
                if (Math.abs(mXDown - mLastX) > 10) {
                    onInterceptTouchEvent = false;
                } else {
                    onInterceptTouchEvent = super.onInterceptTouchEvent(ev);
                }
                break;

            default:
                onInterceptTouchEvent = super.onInterceptTouchEvent(ev);
                break;
        }
        return onInterceptTouchEvent;
    }

    /**
     * 是否可以加载更多, 条件是到了最底部, listview不在加载中, 且为上拉操作.
     */
    private boolean canLoad() {
        // isPullUp runs last, so short-circuiting means it clears mIsMove only when the list is at
        // the bottom and no load is running.
        return isBottom() && !isLoading && isPullUp();
    }

    /**
     * 判断是否到了最底部
     */
    private boolean isBottom() {
        if (mListView != null && mListView.getAdapter() != null) {
            return mListView.getLastVisiblePosition() == (mListView.getAdapter().getCount() - 1);
        } else if (mRecyclerview != null && mRecyclerview.getAdapter() != null) {
            // canScrollVertically(1) is false when no further downward scroll is possible. This
            // also holds when the content is shorter than the view.
            return !mRecyclerview.canScrollVertically(1);
        } else {
            return false;
        }
    }

    /**
     * 是否是上拉操作
     */
    private boolean isPullUp() {
        if (mIsMove) {
            mIsMove = false;
            // The value is positive when the finger moved up. Example: down at y 800, last move at
            // 760, slop 24 gives 40 >= 24, so it counts as a pull-up. A downward drag gives a
            // negative value.
            return (mYDown - mLastY) >= mTouchSlop;
        }
        return false;
    }

    /**
     * 如果到了最底部,而且是上拉操作.那么执行onLoad方法
     */
    private void loadData() {
        // With no listener nothing changes, so isLoading stays false and no footer appears.
        if (mOnLoadListener != null) {
            // 设置状态
            setLoading(true);
            mPb.setVisibility(View.VISIBLE);
            mTv.setText(getResources().getString(R.string.progress_dialog));
            // 接口回调
            mOnLoadListener.onLoad();
        }
    }

    /**
     * 正在加载状态
     *
     * @param loading 是否加载（true：正在进行的状态）
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
        if (isLoading) {
            if (mListView != null) {
                mListView.addFooterView(mListViewFooter);
            } else if (mRecyclerview != null) {
                // The notify is posted rather than called at once because loadData can run inside
                // onScrolled. There, RecyclerView rejects adapter change notifications made during
                // scroll or layout.
                mHeaderAndFooterWrapper.addFootView(mListViewFooter);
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
            // Zeroing both makes the pull-up distance 0, below the slop, until a new touch records
            // fresh positions.
            mYDown = 0;
            mLastY = 0;
        }
    }

    /**
     * 设置无更多数据
     */
    public void setNoMoreData() {
        // Only the footer contents change. isLoading is untouched, so the footer stays until
        // setLoading(false).
        mPb.setVisibility(View.GONE);
        mTv.setText(getResources().getString(R.string.no_data));
    }

    /**
     * 设置上拉加载监听器
     */
    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    /**
     * onLoad runs after isLoading is set and the footer is shown. No further load fires until
     * setLoading(false) is called.
     */
    public interface OnLoadListener {
        void onLoad();
    }

}

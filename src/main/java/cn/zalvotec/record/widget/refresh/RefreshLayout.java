/*
 * Turns a SwipeRefreshLayout into a pull-down-to-refresh and pull-up-to-load-more container for a
 * ListView or RecyclerView. dispatchTouchEvent records where each gesture starts and where it last
 * moved. Scroll listeners and the finger-up event then call canLoad, which checks three things:
 * the list is at its last item, no load is running, and the finger moved up far enough. When all
 * three hold, loadData shows a shared footer view and calls OnLoadListener.onLoad. The caller must
 * then call setLoading(false) to remove the footer and allow the next load.
 */
package cn.zalvotec.record.widget.refresh;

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
import cn.zalvotec.record.R;

/**
 * 下拉刷新, 上拉加载更多
 */
public class RefreshLayout extends SwipeRefreshLayout {

    /**
     * 判断是否“正在加载中”的变量
     */
    private boolean isLoading = false;
    private ProgressBar mPb;
    private TextView mTv;
    private ListView mListView;
    private RecyclerView mRecyclerview;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private View mListViewFooter;

    /**
     * Raw screen coordinates of the latest ACTION_DOWN and ACTION_MOVE, so down and move positions
     * share one frame even if the child scrolls.
     */
    private int mYDown;
    private int mXDown;
    private int mLastY;
    private int mLastX;
    private int mTouchSlop;
    /**
     * Set on every move and cleared by isPullUp, so each gesture can start at most one pull-up
     * check.
     */
    private boolean mIsMove;
    private OnLoadListener mOnLoadListener;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Inflated once with no parent and reused as the footer for both list types; the progress
        // bar and text live inside it.
        mListViewFooter = LayoutInflater.from(context).inflate(R.layout.record_widget_listview_footer, null, false);
        mPb = (ProgressBar) mListViewFooter.findViewById(R.id.pull_to_refresh_load_progress);
        mTv = (TextView) mListViewFooter.findViewById(R.id.pull_to_refresh_loadmore_text);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Lookup runs on each layout until a ListView or RecyclerView is found, so only one scroll
        // listener is added.
        if (null == mListView && null == mRecyclerview) {
            initListView();
        }
    }

    /**
     * 初始化ListView或RecyclerView
     */
    private void initListView() {
        int childs = getChildCount();
        if (childs > 0) {
            // SwipeRefreshLayout adds its own progress circle as a child, so the scrolling content
            // is expected at index 1.
            View childView = getChildAt(1);
            if (childView instanceof ListView) {
                mListView = (ListView) childView;
                mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        if (canLoad()) {
                            loadData();
                        }
                    }
                });
            }else if(childView instanceof RecyclerView){
                mRecyclerview = (RecyclerView) childView;
                // The RecyclerView's adapter must already be a HeaderAndFooterWrapper when the
                // first layout runs, because setLoading adds and removes the footer through it.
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
            }else if(childView instanceof CoordinatorLayout){
                CoordinatorLayout parent = (CoordinatorLayout) childView;
                int childCount = parent.getChildCount();
                // Only direct children are searched, and the first RecyclerView found is used.
                for (int i = 0; i < childCount; i++) {
                    if(parent.getChildAt(i) instanceof RecyclerView){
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
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mYDown = (int) event.getRawY();
                mXDown = (int) event.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                // Checking on finger-up lets a pull on a list that is already at its bottom start
                // a load, even when no scroll callback fires.
                if (canLoad()) {
                    loadData();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mIsMove = true;
                mLastY = (int) event.getRawY();
                mLastX = (int) event.getRawX();
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        boolean onInterceptTouchEvent;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                onInterceptTouchEvent = super.onInterceptTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Horizontal drift over 10 px from the down point leaves the gesture to the child
                // instead of starting a refresh, e.g. down at x=100 and move to x=115 gives 15 >
                // 10, so nothing is intercepted.
                if (Math.abs(mXDown - mLastX) > 10) {
                    onInterceptTouchEvent = false;
                } else {
                    onInterceptTouchEvent = super.onInterceptTouchEvent(event);
                }
                break;
            default:
                onInterceptTouchEvent = super.onInterceptTouchEvent(event);
                break;
        }
        return onInterceptTouchEvent;
    }

    /**
     * 是否可以加载更多, 条件是到了最底部, listview不在加载中, 且为上拉操作.
     */
    private boolean canLoad() {
        // isPullUp runs last because it clears mIsMove; short-circuiting keeps the move flag when
        // the list is not at the bottom or is already loading.
        return isBottom() && !isLoading && isPullUp();
    }

    /**
     * 判断是否到了最底部
     */
    private boolean isBottom() {
        if (mListView != null && mListView.getAdapter() != null) {
            // The adapter count includes footer views the ListView wraps in, e.g. 20 rows with the
            // last visible position 19 gives 19 == 20 - 1, which is the bottom. An empty adapter
            // gives -1 == -1.
            return mListView.getLastVisiblePosition() == (mListView.getAdapter().getCount() - 1);
        }else if(mRecyclerview != null && mRecyclerview.getAdapter() != null){
            // canScrollVertically(1) is false once no further downward scrolling is possible,
            // which counts as the bottom.
            if (!mRecyclerview.canScrollVertically(1)){
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是上拉操作, 每次移动只判断一次
     */
    private boolean isPullUp() {
        if (mIsMove) {
            mIsMove = false;
            // A pull-up means the finger rose at least one touch slop, e.g. down at y=800 and last
            // at y=760 with a slop of 24 gives 40 >= 24.
            return (mYDown - mLastY) >= mTouchSlop;
        }
        return false;
    }

    /**
     * 如果到了最底部,而且是上拉操作.那么执行onLoad方法
     */
    private void loadData() {
        if (mOnLoadListener != null) {
            //设置状态
            setLoading(true);
            // The footer is reset to its loading look because setNoMoreData may have hidden the
            // bar and changed the text.
            mPb.setVisibility(View.VISIBLE);
            mTv.setText(getResources().getString(R.string.progress_dialog));
            mOnLoadListener.onLoad();
        }
    }

    /**
     * @param loading 加载状态,如果是正在加载,显示footerView,反之,隐藏
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
        if (isLoading) {
            if (mListView != null) {
                mListView.addFooterView(mListViewFooter);
            }else if(mRecyclerview != null){
                mHeaderAndFooterWrapper.addFootView(mListViewFooter);
                // The notify is posted because this can run inside a RecyclerView scroll callback,
                // where changing the adapter directly is rejected.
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
            }else if(mRecyclerview != null){
                mHeaderAndFooterWrapper.removeFootView();
                mRecyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                        mHeaderAndFooterWrapper.notifyDataSetChanged();
                    }
                });
            }
            // Zeroing the stored positions makes the next pull-up check depend on a fresh gesture
            // rather than the one that started this load.
            mYDown = 0;
            mLastY = 0;
        }
    }
    /**
     * Only changes the footer's content; the loading flag and the footer's presence are left as
     * they are.
     */
    public void setNoMoreData(){
        mPb.setVisibility(View.GONE);
        mTv.setText(getResources().getString(R.string.no_data));
    }
    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    /**
     * Called on the UI thread from touch or scroll handling; the implementer must later call
     * setLoading(false), or canLoad stays false.
     */
    public interface OnLoadListener {
        void onLoad();
    }
}

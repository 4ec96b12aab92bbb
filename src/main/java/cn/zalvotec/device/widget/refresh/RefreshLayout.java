/*
 * Adds pull-up paging to SwipeRefreshLayout. On the first layout that finds one, it attaches a
 * scroll listener to a ListView or RecyclerView child, or to the first RecyclerView inside a
 * CoordinatorLayout child. dispatchTouchEvent records the down point and the latest move point,
 * and both the scroll listeners and the finger lift ask canLoad. canLoad needs the list at its
 * bottom, no load running and an upward drag of at least the touch slop. loadData then shows the
 * shared footer, sets isLoading and calls the OnLoadListener, and the caller must later call
 * setLoading(false) to remove the footer and clear the stored y coordinates.
 */
package cn.zalvotec.device.widget.refresh;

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

import cn.zalvotec.device.R;

public class RefreshLayout extends SwipeRefreshLayout {

    private ListView mListView;
    private RecyclerView mRecyclerview;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private View mListViewFooter;
    private OnLoadListener mOnLoadListener;
    /**
     * Blocks repeated loads: while it is true, canLoad fails, so scroll callbacks that keep firing
     * at the bottom do not call onLoad again.
     */
    private boolean isLoading = false;

    private int mLastX; // 上次事件点的x坐标
    private int mLastY; // 上次事件点的y坐标
    private boolean mIsMove; // 标志是move事件还是up事件

    private int mXDown; // down事件点的x坐标
    private int mYDown; // down事件点的y坐标
    private int mTouchSlop; // 系统控件滑动门限
    private ProgressBar mPb;
    private TextView mTv;

    /**
     * 判断是上拉还是下拉
     * @return isPullUp
     */
    private boolean isPullUp() {
        // Reading the result also clears mIsMove, so after one check every later check returns
        // false until another ACTION_MOVE arrives.
        boolean isPullUp = false;
        if (mIsMove) { // 保证move在up事件前肯定会执行,所以此标志位的精准性能够得到保证

            mIsMove = false;

            // Upward drags make mYDown larger than mLastY; for example, down at y=800, last move
            // at y=760 and a slop of 24 give 40 >= 24, which counts as a pull-up.
            if (mYDown - mLastY >= mTouchSlop) {
                isPullUp = true;
            } else {
                isPullUp = false;
            }

        }
        return isPullUp;
    }

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop(); // 获取系统控件滑动门限
        // One footer view is inflated without a parent and reused for every load; its progress bar
        // and text are looked up once here.
        mListViewFooter = LayoutInflater.from(context).inflate(R.layout.widget_listview_footer, null, false);
        mPb = mListViewFooter.findViewById(R.id.pull_to_refresh_load_progress);
        mTv = mListViewFooter.findViewById(R.id.pull_to_refresh_loadmore_text);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Lookup runs on the first layout pass, when children exist. Once a ListView or
        // RecyclerView has been found, later layouts skip it, so only one scroll listener is
        // added.
        if (mListView == null && mRecyclerview == null) {
            initListView();
        }
    }

    /**
     * 获取ListView对象和RecycleView，只能指定SwiperRefreshLayout的Child为ListView或者RecycleView
     */
    private void initListView() {
        int childs = getChildCount();
        if (childs > 0) {
            // Only the child at index 1 is examined; if it is none of the handled types, both list
            // fields stay null and the lookup runs again on the next layout.
            View childView = getChildAt(1);
            if (childView instanceof ListView) {
                mListView = (ListView) childView;
                // 设置滚动监听器
                mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        if (canLoad()) {
                            // 加载数据
                            loadData();
                        }
                    }
                });
            } else if (childView instanceof RecyclerView) {
                mRecyclerview = (RecyclerView) childView;
                // The adapter is cast to HeaderAndFooterWrapper, which setLoading later uses to
                // add and remove the footer.
                mHeaderAndFooterWrapper = (HeaderAndFooterWrapper) mRecyclerview.getAdapter();
                mRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        if (canLoad()) {
                            // 加载数据
                            loadData();
                        }
                        super.onScrolled(recyclerView, dx, dy);
                    }
                });
            } else if (childView instanceof CoordinatorLayout) {
                CoordinatorLayout parent = (CoordinatorLayout) childView;
                int childCount = parent.getChildCount();
                // Takes the first direct child of the CoordinatorLayout that is a RecyclerView.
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
                            // 加载数据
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
        // getAction is compared unmasked, so secondary-pointer events carry other values and fall
        // through to the default branch.
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 获取系统坐标
                mYDown = (int) ev.getRawY();
                mXDown = (int) ev.getRawX();
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:
                // Checking on lift lets a load start even when no further scroll callback arrives,
                // for example when the list already sits at its bottom.
                if (canLoad()) {
                    // 加载数据
                    loadData();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mIsMove = true; // 赋值操作保证是否是move事件
                // 获取系统坐标
                mLastY = (int) ev.getRawY();
                mLastX = (int) ev.getRawX();
                break;
            default:
                break;
        }
        // Every event still goes to super, so the refresh gesture and the child's own touch
        // handling keep working.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                return super.onInterceptTouchEvent(event);
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                // mLastX is already current here because dispatchTouchEvent records it before
                // super calls this method; a move more than 10 pixels sideways from the down point
                // (say x=100 to x=115) is never intercepted and stays with the child.
                if (Math.abs(mXDown - mLastX) > 10) {
                    return false;
                } else {
                    return super.onInterceptTouchEvent(event);
                }
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * 判断是否可以加载更多,条件是到了最底部,listview不再加载且为上拉操作
     */
    private boolean canLoad() {
        // isPullUp runs last and only when the other checks pass, because it consumes the move
        // flag.
        return isBottom() && !isLoading && isPullUp();
    }

    /**
     * 判断是否到了最底部
     */
    private boolean isBottom() {
        boolean isBottom = false;
        if (mListView != null && mListView.getAdapter() != null) {
            // For example, 20 adapter items with last visible position 19 count as the bottom.
            isBottom = mListView.getLastVisiblePosition() == (mListView.getAdapter().getCount() - 1);
        } else if (mRecyclerview != null && mRecyclerview.getAdapter() != null ) {
            // canScrollVertically(1) is false when nothing lies further down, which includes
            // content shorter than the view.
            isBottom = !mRecyclerview.canScrollVertically(1);
        }

        return isBottom;
    }

    /**
     * 加载下一页数据
     */
    private void loadData() {
        if (mOnLoadListener != null) {
            // true设置为加载中效果或隐藏底部布局
            setLoading(true);

            // Restores the progress state, because setNoMoreData may have hidden the bar and
            // changed the text.
            mPb.setVisibility(View.VISIBLE);
            mTv.setText(getResources().getString(R.string.progress_dialog));
            // 加载下一页数据
            mOnLoadListener.onLoad();
        }
    }

    /**
     * 设置加载状态, 恢复上拉状态
     *
     * @param loading
     */
    public void setLoading(boolean loading) {
        isLoading = loading;

        if (isLoading) {
            // 设置选项在ListView底部可见
            if (mListView != null) {
                mListView.addFooterView(mListViewFooter);
            } else if (mRecyclerview != null) {
                mHeaderAndFooterWrapper.addFootView(mListViewFooter);
                // The notify is posted because setLoading(true) can run from inside onScrolled,
                // and RecyclerView rejects adapter notifications while it is scrolling or
                // computing a layout.
                mRecyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                        mHeaderAndFooterWrapper.notifyDataSetChanged();
                    }
                });
            }
        } else {
            // 恢复底部布局为隐藏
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
            // Clearing the stored y values makes mYDown - mLastY zero, so the next load needs a
            // fresh down and move.
            mYDown = 0;
            mLastY = 0;
        }
    }

    /**
     * 设置没有更多数据,隐藏进度条并显示提示文字
     */
    public void setNoMoreData() {
        mPb.setVisibility(View.GONE);
        mTv.setText(getResources().getString(R.string.no_data));
    }

    /**
     * 设置加载更多的监听器
     *
     * @param loadListener
     */
    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    /**
     * 加载下一页数据的监听器
     */
    public interface OnLoadListener {
        void onLoad();
    }
}

package com.telvovex.posonline.qianlidun.custom;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 上下两页的容器：第一页滑到底后继续上拉显示第二页，第二页滑到顶后继续下拉回到第一页。
 * 松手后自动滑到最近的一页；滑动的比例（0 第一页，1 第二页）交给 OnMoveLenListener。
 */
public class ScrollViewContainer extends RelativeLayout {

    /** 自动滑动每步的时间间隔，毫秒 */
    private static final long STEP_MS = 10;

    private int mViewHeight;
    private View topView;
    private View bottomView;
    /** 0 显示第一页，1 显示第二页 */
    private int mCurrentViewIndex = 0;
    /** 两页向上移动的距离，0 到 mViewHeight */
    private float mMoveLen;
    private float mLastY;
    private boolean isDragging = false;
    private int mTargetIndex;
    private OnMoveLenListener mOnMoveLenListener;
    public MyTimer mTimer;

    public interface OnMoveLenListener {
        void moveLen(float moveLen);
    }

    public ScrollViewContainer(Context context) {
        super(context);
        init();
    }

    public ScrollViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mTimer = new MyTimer(new Handler(), new Runnable() {
            @Override
            public void run() {
                float step = Math.max(mViewHeight / 20f, 1);
                float target = mTargetIndex == 0 ? 0 : mViewHeight;
                if (Math.abs(target - mMoveLen) <= step) {
                    mMoveLen = target;
                    mCurrentViewIndex = mTargetIndex;
                    mTimer.cancel();
                } else {
                    mMoveLen += target > mMoveLen ? step : -step;
                }
                moved();
            }
        });
    }

    public void setOnMoveLenListener(OnMoveLenListener listener) {
        mOnMoveLenListener = listener;
    }

    private void moved() {
        requestLayout();
        if (mOnMoveLenListener != null && mViewHeight > 0) {
            mOnMoveLenListener.moveLen(mMoveLen / mViewHeight);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (topView == null || bottomView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                isDragging = false;
                mTimer.cancel();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                boolean pullUp = mCurrentViewIndex == 0 && (mMoveLen > 0 || (dy < 0 && !topView.canScrollVertically(1)));
                boolean pullDown = mCurrentViewIndex == 1 && (mMoveLen < mViewHeight || (dy > 0 && !bottomView.canScrollVertically(-1)));
                if (pullUp || pullDown) {
                    if (!isDragging) {
                        isDragging = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    mMoveLen = Math.max(0, Math.min(mViewHeight, mMoveLen - dy));
                    moved();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    isDragging = false;
                    if (mCurrentViewIndex == 0) {
                        mTargetIndex = mMoveLen > mViewHeight / 3f ? 1 : 0;
                    } else {
                        mTargetIndex = mMoveLen < mViewHeight * 2 / 3f ? 0 : 1;
                    }
                    mTimer.schedule(STEP_MS);
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() < 2) {
            super.onLayout(changed, l, t, r, b);
            return;
        }
        topView = getChildAt(0);
        bottomView = getChildAt(1);
        mViewHeight = getMeasuredHeight();
        int width = getMeasuredWidth();
        int top = (int) -mMoveLen;
        topView.layout(0, top, width, top + topView.getMeasuredHeight());
        bottomView.layout(0, top + mViewHeight, width, top + mViewHeight + bottomView.getMeasuredHeight());
    }

    /**
     * 在主线程按固定间隔重复执行一个任务
     */
    public class MyTimer {
        private Handler handler;
        private Runnable task;
        private long period;
        private boolean running = false;
        private Runnable loop = new Runnable() {
            @Override
            public void run() {
                if (running) {
                    task.run();
                    if (running) {
                        handler.postDelayed(this, period);
                    }
                }
            }
        };

        public MyTimer(Handler handler, Runnable task) {
            this.handler = handler;
            this.task = task;
        }

        public void schedule(long period) {
            cancel();
            this.period = period;
            running = true;
            handler.postDelayed(loop, period);
        }

        public void cancel() {
            running = false;
            handler.removeCallbacks(loop);
        }

        public void cancelAll() {
            cancel();
            handler.removeCallbacksAndMessages(null);
        }
    }
}

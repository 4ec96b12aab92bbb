/*
 * Reports which page a horizontally snapping list settles on, and lets callers jump to a page in
 * code. The helper adds a scroll listener when it is attached. When scrolling stops, the listener
 * reads the first fully visible item and sends it to the listener if it differs from prePosition.
 * moveToPosition uses the same prePosition to work out how far to scroll. Call
 * attachToRecyclerView first, because moveToPosition needs the stored RecyclerView. The list must
 * use a LinearLayoutManager and a DeviceChangeAdapter.
 */
package com.telvovex.posonline.qianlidun.utils;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;

import com.telvovex.posonline.qianlidun.adapter.DeviceChangeAdapter;

public class ScalePagerSnapHelper extends PagerSnapHelper {

    /**
     * Last position reported or moved to, shared by the idle check and moveToPosition. It starts
     * at 0, so settling on item 0 before any move triggers no callback.
     */
    private int prePosition;
    private OnSelectedPositionChangedListener mOnSelectedPositionChangedListener;
    @Nullable
    private RecyclerView mRecyclerView;

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        // Stored so moveToPosition can scroll the same list later.
        this.mRecyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//在停止滑动的状态下才去判断
                    LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                    int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();//获取现在所在位置
                    // A value of -1 means no item is fully visible. Comparing with prePosition
                    // stops a repeat callback when the list settles on the page it was already on.
                    if (firstCompletelyVisibleItemPosition != -1&&firstCompletelyVisibleItemPosition!=prePosition){
                        prePosition = firstCompletelyVisibleItemPosition;
                        mOnSelectedPositionChangedListener.onSelectedPositionChanged(firstCompletelyVisibleItemPosition);
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        super.attachToRecyclerView(recyclerView);
    }

    public void setOnSelectedPositionChangedListener(OnSelectedPositionChangedListener onSelectedPositionChangedListener) {
        mOnSelectedPositionChangedListener = onSelectedPositionChangedListener;
    }

    public void moveToPosition(int position) {
        int mItemWidth = ((DeviceChangeAdapter) (mRecyclerView.getAdapter())).mItemWidth;
        // The scroll distance is the page difference times the item width. Going from 1 to 3 with
        // 300 px items scrolls 600 px, and going back gives a negative value.
        int detX = (position - prePosition) * mItemWidth;
        mRecyclerView.scrollBy(detX,0);
        // Updated at once, so if the list settles on this position the idle check does not report
        // it again.
        prePosition=position;
    }

    public interface OnSelectedPositionChangedListener{
        void onSelectedPositionChanged(int position);
    }
}

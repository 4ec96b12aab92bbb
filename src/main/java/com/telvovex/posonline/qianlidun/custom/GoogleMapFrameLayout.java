/*
 * Frame layout that notifies one registered click listener on every move step of a touch gesture,
 * then passes the event on to normal dispatch, so outside code learns that the content inside is
 * being dragged.
 */
package com.telvovex.posonline.qianlidun.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * @desc 拖动时通过监听器通知外部
 */
public class GoogleMapFrameLayout extends FrameLayout {

    private View.OnClickListener mListener;

    public GoogleMapFrameLayout(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    public GoogleMapFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoogleMapFrameLayout(Context context) {
        super(context);
    }

    public void setOnDrawMapListen(OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //拖拽时event.getAction() == MotionEvent.ACTION_MOVE成立
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            mListener.onClick(this);
        }
        // Calling super keeps the children receiving every event.
        return super.dispatchTouchEvent(ev);
    }
}

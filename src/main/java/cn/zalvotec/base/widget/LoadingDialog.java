/*
 * Shows a loading indicator as a view added directly to the WindowManager. show inflates the
 * layout when no view exists, starts a rotation on its inner image and adds it at screen centre.
 * dismiss, or a long press on the view, removes it and clears the reference, so the next show
 * builds a fresh view. isShow is true only after an addView that did not throw and before the next
 * dismiss.
 */
package cn.zalvotec.base.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import cn.zalvotec.base.R;

/**
 * @comment 顶层加载
 */
public class LoadingDialog {

    private View mView;
    private WindowManager mWm;
    private WindowManager.LayoutParams mParams;
    private Context mContext;

    public LoadingDialog(Context context) {
        mContext = context;
        mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams();
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.format = PixelFormat.TRANSLUCENT;
        // A non-focusable window lets key input go to the window beneath it.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 不可聚焦
        mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
    }

    public void show() {
        // Any exception from inflating or adding the view is swallowed here, leaving isShow
        // unchanged.
        try {
            // The view is built only when missing; dismiss nulls it, so each show after a dismiss
            // inflates it again and restarts the animation.
            if (mView == null) {
                mView = View.inflate(mContext, R.layout.widget_loading_dialog, null);
                Animation rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_rotate);
                // Linear interpolation keeps the spin at a constant speed through each cycle.
                rotateAnimation.setInterpolator(new LinearInterpolator());
                mView.findViewById(R.id.iv_loading_outside).startAnimation(rotateAnimation);
                mView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        dismiss();
                        return true;
                    }
                });
            }
            if (mView.getParent() != null) {
                WindowManager parent = (WindowManager) mView.getParent();
                parent.removeView(mView);
            }
            mWm.addView(mView, mParams);
            isShow = true;
        } catch (Exception e) {
        }
    }

    public void dismiss() {
        if (mView != null) {
            if (mView.getParent() != null) {
                // removeViewImmediate detaches the view synchronously before the reference is
                // cleared.
                mWm.removeViewImmediate(mView);
            }
            mView = null;
            isShow = false;
        }
    }

    /**
     * Set true only after addView returns and set false in dismiss.
     */
    private boolean isShow = false;

    public boolean isShow() {
        return isShow;
    }
}

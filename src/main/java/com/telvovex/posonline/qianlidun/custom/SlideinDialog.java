package com.telvovex.posonline.qianlidun.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * 从屏幕一侧滑入的对话框：宽、高、停靠位置和进出动画由调用者设置
 */
public class SlideinDialog extends Dialog {

    public SlideinDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setWidth(int width) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        window.setAttributes(params);
    }

    public void setHeight(int height) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = height;
        window.setAttributes(params);
    }

    /** 停靠的一侧，如 Gravity.LEFT、Gravity.RIGHT */
    public void setGravity(int gravity) {
        getWindow().setGravity(gravity);
    }

    /** 进出动画的样式 */
    public void setWindowAnimations(int resId) {
        getWindow().setWindowAnimations(resId);
    }
}

package com.telvovex.posonline.qianlidun.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕的宽和高（像素）
 */
public class ScreenUtil {
    private int screenWidth;
    private int screenHeight;

    public ScreenUtil(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }
}

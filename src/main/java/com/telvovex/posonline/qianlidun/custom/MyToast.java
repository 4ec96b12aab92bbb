package com.telvovex.posonline.qianlidun.custom;

import cn.zalvotec.base.network.RequestT;
import cn.zalvotec.base.utils.ToastHelper;

/**
 * 旧版的全局提示，可在任意线程调用（交给 ToastHelper）
 */
public class MyToast {

    public static void makeText(String text) {
        ToastHelper.showToast(text);
    }

    public static void makeText(int resId) {
        makeText(RequestT.sApplicationContext.getString(resId));
    }

    /** 几段文字连起来显示 */
    public static void makeText(int[] resIds) {
        StringBuilder sb = new StringBuilder();
        for (int resId : resIds) {
            sb.append(RequestT.sApplicationContext.getString(resId));
        }
        makeText(sb.toString());
    }

    public static void makeTextShowLong(boolean isLong, boolean isCenter, String text) {
        makeText(text);
    }
}

/*
 * Gates each MobclickAgent call (page start and end, resume and pause, and custom events) behind
 * one shared static flag, so setting the flag to false turns every method here into a no-op.
 */
package cn.zalvotec.base.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Description 友盟event统计
 * cn.zalvotec.base.utils
 */

public class UmengStatisticUtil {


    /**
     * Process-wide, public and mutable, and read on each call; it starts true, so statistics are
     * sent until setUmengOnEventOpenOrNot(false) is called.
     */
    public static boolean isUmengOpenStatistic = true;

    public static void setUmengOnEventOpenOrNot(boolean open) {
        isUmengOpenStatistic = open;
    }

    public static void setPageStart(String strClassName) {
        if (isUmengOpenStatistic) {
            MobclickAgent.onPageStart(strClassName);
        }
    }

    public static void setPageEnd(String strClassName) {
        if (isUmengOpenStatistic)
            MobclickAgent.onPageEnd(strClassName);
    }

    public static void setPageOnresume(Context mContext) {
        if (isUmengOpenStatistic) {
            MobclickAgent.onResume(mContext);
        }
    }

    public static void setPageOnpause(Context mContext) {
        if (isUmengOpenStatistic) {
            MobclickAgent.onPause(mContext);
        }
    }

    public static void setUmengOnEvent(Context mContext, String strId, String strName) {
        if (isUmengOpenStatistic) {
            MobclickAgent.onEvent(mContext, strId, strName);
        }
    }

}

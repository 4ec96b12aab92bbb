package com.zalvotec.individualandstudent.util;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名称登记界面，之后可按名称关闭（删除成员后关闭成员信息与成员管理界面）
 */
public class DestroyActivityUtil {

    private static Map<String, Activity> destoryMap = new HashMap<>();

    /**
     * 登记需要关闭的界面
     */
    public static void addDestoryActivity(Activity activity, String activityName) {
        destoryMap.put(activityName, activity);
    }

    /**
     * 关闭登记的界面
     */
    public static void destoryActivity(String activityName) {
        Activity activity = destoryMap.remove(activityName);
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}

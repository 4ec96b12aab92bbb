/*
 * Stand-in for the Baidu navigation SDK (not served): the guidance settings (road-condition bar,
 * voice mode, live traffic, engine parameters). The stand-in's text guidance has no bar, voice or
 * traffic to apply them to, so they are accepted and have no effect.
 */
package com.baidu.navisdk.adapter;

import android.os.Bundle;

public class BNaviSettingManager {

    public static void setShowTotalRoadConditionBar(int mode) {
    }

    public static void setVoiceMode(int mode) {
    }

    public static void setRealRoadCondition(int mode) {
    }

    public static void setNaviSdkParam(Bundle param) {
    }
}

/*
 * Stand-in for the Baidu navigation SDK (not served): the navigation engine of the older API. It
 * has no road network, no voice and no key server: init makes the engine ready when it is given a
 * storage folder (the key check answers that no key can be checked here), and launchNavigator
 * accepts a route of a start and an end node, keeps it for the guidance screen and tells the
 * listener to open that screen (see IBNRouteGuideManager for what the guidance shows).
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class BaiduNaviManager {
    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();
    private static boolean sInited;
    private List<BNRoutePlanNode> mRoute = new ArrayList<>();

    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    public interface TTSPlayStateListener {
        void playStart();

        void playEnd();
    }

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    public static boolean isNaviInited() {
        return sInited;
    }

    public void init(Activity activity, String sdcardPath, String appFolderName, NaviInitListener listener,
                     BNOuterTTSPlayerCallback ttsCallback, Handler ttsHandler, TTSPlayStateListener ttsStateListener) {
        listener.initStart();
        listener.onAuthResult(1, "no key server in this stand-in");
        if (sdcardPath == null || appFolderName == null) {
            BNOuterLogUtil.log("init failed: no folder");
            listener.initFailed();
            return;
        }
        sInited = true;
        listener.initSuccess();
    }

    /** Plans the route from the first node to the last; the guidance screen reads it back. */
    public void launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean isGPSNav,
                                RoutePlanListener listener) {
        if (!sInited || nodes == null || nodes.size() < 2) {
            listener.onRoutePlanFailed();
            return;
        }
        mRoute = new ArrayList<>(nodes);
        BNOuterLogUtil.log("route of " + nodes.size() + " nodes");
        listener.onJumpToNavigator();
    }

    /** The nodes of the last route that launchNavigator accepted (start first, end last). */
    public List<BNRoutePlanNode> getRoutePlanNodes() {
        return mRoute;
    }
}

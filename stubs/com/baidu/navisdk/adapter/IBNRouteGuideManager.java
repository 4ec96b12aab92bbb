/*
 * Stand-in for the Baidu navigation SDK (not served): the turn-by-turn guidance. It has no road
 * network and no voice: the guidance view names the destination and the straight distance to it.
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.view.View;

public interface IBNRouteGuideManager {

    /** Starts guiding from start to end; returns the view that shows the guidance. */
    View onCreate(Activity activity, BNRoutePlanNode start, BNRoutePlanNode end);

    /** Moves the destination of the running guidance; false when nothing is being guided. */
    boolean resetEndNodeInNavi(BNRoutePlanNode end);

    /** Ends the guidance. */
    void onDestroy();
}

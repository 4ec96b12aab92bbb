/*
 * Stand-in for the Baidu search SDK (not served). It has no road network: a driving route is planned
 * from its input as two legs along the meridian and the parallel (north-south, then east-west), each
 * leg split into way points; the distance is the length of the legs. The result arrives on the main
 * thread, as the SDK's does.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {
    private static final int POINTS_PER_LEG = 5;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (option == null || option.from == null || option.to == null || destroyed) {
            return false;
        }
        LatLng from = option.from.location;
        LatLng to = option.to.location;
        LatLng corner = new LatLng(to.latitude, from.longitude);
        List<DrivingRouteLine.DrivingStep> steps = new ArrayList<>();
        steps.add(new DrivingRouteLine.DrivingStep(leg(from, corner)));
        steps.add(new DrivingRouteLine.DrivingStep(leg(corner, to)));
        int distance = (int) Math.round(DistanceUtil.getDistance(from, corner) + DistanceUtil.getDistance(corner, to));
        final DrivingRouteResult result = new DrivingRouteResult(
                Collections.singletonList(new DrivingRouteLine(distance, steps)));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !destroyed) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }

    private static List<LatLng> leg(LatLng a, LatLng b) {
        List<LatLng> points = new ArrayList<>();
        for (int i = 0; i <= POINTS_PER_LEG; i++) {
            double f = (double) i / POINTS_PER_LEG;
            points.add(new LatLng(a.latitude + (b.latitude - a.latitude) * f, a.longitude + (b.longitude - a.longitude) * f));
        }
        return points;
    }
}

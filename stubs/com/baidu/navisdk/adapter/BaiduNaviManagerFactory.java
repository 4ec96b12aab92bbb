/*
 * Stand-in for the Baidu navigation SDK (not served): hands out the one guidance manager of the
 * process. The guidance is a plain text view (destination and straight distance, see
 * IBNRouteGuideManager).
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Locale;

public class BaiduNaviManagerFactory {
    private static final Guide GUIDE = new Guide();

    public static IBNRouteGuideManager getRouteGuideManager() {
        return GUIDE;
    }

    private static class Guide implements IBNRouteGuideManager {
        private BNRoutePlanNode start;
        private BNRoutePlanNode end;
        private TextView view;

        @Override
        public View onCreate(Activity activity, BNRoutePlanNode start, BNRoutePlanNode end) {
            this.start = start;
            this.end = end;
            view = new TextView(activity);
            view.setGravity(Gravity.CENTER);
            show();
            return view;
        }

        @Override
        public boolean resetEndNodeInNavi(BNRoutePlanNode end) {
            if (view == null) {
                return false;
            }
            this.end = end;
            show();
            return true;
        }

        @Override
        public void onDestroy() {
            view = null;
        }

        private void show() {
            double metres = DistanceUtil.getDistance(new LatLng(start.getLatitude(), start.getLongitude()),
                    new LatLng(end.getLatitude(), end.getLongitude()));
            view.setText(String.format(Locale.US, "%.6f,%.6f\n%.1f km", end.getLatitude(), end.getLongitude(), metres / 1000));
        }
    }
}

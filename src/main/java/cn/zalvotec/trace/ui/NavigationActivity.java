package cn.zalvotec.trace.ui;

import android.os.Bundle;
import android.view.View;

import cn.zalvotec.base.base.BaseActivity;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;

/**
 * 应用内导航: guides from the start to the end of "trace_key_latlng"
 * ("startLat,startLng;endLat,endLng", BD-09).
 */
public class NavigationActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String latlng = getIntent().getStringExtra("trace_key_latlng");
        String[] points = latlng == null ? new String[0] : latlng.split(";");
        if (points.length < 2) {
            finish();
            return;
        }
        setContentView(BaiduNaviManagerFactory.getRouteGuideManager().onCreate(this, node(points[0]), node(points[1])));
    }

    private static BNRoutePlanNode node(String latlng) {
        String[] s = latlng.split(",");
        // BNRoutePlanNode takes longitude first, then latitude.
        return new BNRoutePlanNode(Double.parseDouble(s[1]), Double.parseDouble(s[0]), null, null, 3);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onDestroy() {
        BaiduNaviManagerFactory.getRouteGuideManager().onDestroy();
        super.onDestroy();
    }
}

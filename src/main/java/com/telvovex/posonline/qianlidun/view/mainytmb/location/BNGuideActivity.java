package com.telvovex.posonline.qianlidun.view.mainytmb.location;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;

import java.util.List;

/**
 * 导航诱导界面：显示导航引擎已规划的路线（起点由 NavigationActivity.ROUTE_PLAN_NODE 传入，终点是路线的最后一个点）
 */
public class BNGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NavigationActivity.activityList.add(this);
        BNRoutePlanNode start = (BNRoutePlanNode) getIntent().getSerializableExtra(NavigationActivity.ROUTE_PLAN_NODE);
        List<BNRoutePlanNode> route = BaiduNaviManager.getInstance().getRoutePlanNodes();
        if (start == null || route.isEmpty()) {
            finish();
            return;
        }
        setContentView(BaiduNaviManagerFactory.getRouteGuideManager().onCreate(this, start, route.get(route.size() - 1)));
    }

    @Override
    protected void onDestroy() {
        BaiduNaviManagerFactory.getRouteGuideManager().onDestroy();
        NavigationActivity.activityList.remove(this);
        super.onDestroy();
    }
}

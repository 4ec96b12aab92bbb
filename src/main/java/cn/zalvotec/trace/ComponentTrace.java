/*
 * Offers trace navigation as a CC component: one action opens NavigationActivity with a coordinate
 * string, another moves the destination of the running Baidu navigation, and every call, even with
 * an unknown action, reports success.
 */
package cn.zalvotec.trace;

import android.content.Context;
import android.content.Intent;

import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.trace.ui.NavigationActivity;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;

public class ComponentTrace implements IComponent {

    @Override
    public String getName() {
        return "component_trace_ytmb";
    }

    @Override
    public boolean onCall(CC cc) {
        // Read before dispatch; trace_reset_end_point expects it as latitude,longitude text.
        String latlng = (String) cc.getParamItem("trace_key_latlng");
        switch (cc.getActionName()) {
            case "trace_route_plan":
                Context context = cc.getContext();
                Intent intent = new Intent(context,
                        NavigationActivity.class);
                intent.putExtra("trace_key_latlng", latlng);
                // Needed because the CC context may not be an Activity, and starting an activity
                // from any other context needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;

            case "trace_reset_end_point":
                String s[] = latlng.split(",");
                double latitude = Double.parseDouble(s[0]);//纬度
                double longitude = Double.parseDouble(s[1]);//经度
                LogUtil.e("重设导航点 latitude"+latitude +" :longitude "+longitude);
                // Example: "39.9,116.4" gives latitude 39.9 and longitude 116.4; the node
                // constructor takes longitude first, hence the swapped order.
                BNRoutePlanNode node = new BNRoutePlanNode(longitude, latitude, null,
                        null, 3);
                //重设
                BaiduNaviManagerFactory.getRouteGuideManager().resetEndNodeInNavi(node);
                break;
        }
        CC.sendCCResult(cc.getCallId(), CCResult.success());
        // The result is sent above before returning, and false tells CC that no asynchronous
        // result will follow.
        return false;
    }
}

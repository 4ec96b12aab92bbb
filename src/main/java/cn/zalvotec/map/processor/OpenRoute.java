/*
 * Opens RouteActivity with the device from the call's parameters and reports success.
 */
package cn.zalvotec.map.processor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.zalvotec.base.bean.Device;
import cn.zalvotec.map.ui.RouteActivity;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;

public class OpenRoute implements IActionProcessor {

    @Override
    public String getActionName() {
        return "map_open_route";
    }

    @Override
    public boolean onActionCall(final CC cc) {
        Context context = cc.getContext();
        Device device = cc.getParamItem("map_key_selected_device");
        Intent intent = new Intent(context, RouteActivity.class);
        // A null device is still put into the extra, and the activity starts either way.
        intent.putExtra("map_key_selected_device", device);
        // Starting an activity from a non-Activity context requires NEW_TASK, while an Activity
        // context launches into its own task.
        if(!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        CC.sendCCResult(cc.getCallId(), CCResult.success());
        return false;
    }
}

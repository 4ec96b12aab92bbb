/*
 * Opens TrailReplayActivity2 with the call's device and a trail mode, or reports an error when no
 * device is given.
 */
package cn.zalvotec.map.processor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.zalvotec.base.bean.Device;
import cn.zalvotec.map.ui.TrailReplayActivity2;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;

public class OpenTrailReplay implements IActionProcessor {

    @Override
    public String getActionName() {
        return "map_open_trail_replay";
    }

    @Override
    public boolean onActionCall(final CC cc) {
        Context context = cc.getContext();
        // The intent is built before the null check but is used only when a device exists.
        Intent intent = new Intent(context, TrailReplayActivity2.class);
        Device device = cc.getParamItem("map_key_selected_device");
        if(device == null){
            CC.sendCCResult(cc.getCallId(), CCResult.error("device is null"));
        }else{
            intent.putExtra("map_key_selected_device", device);
            // The mode defaults to 0 when the caller omits it and is forwarded unchanged.
            int model = cc.getParamItem("map_key_trail_model", 0);
            intent.putExtra("map_key_trail_model", model);
            // Only a non-Activity context needs NEW_TASK to start an activity.
            if(!(context instanceof Activity)){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            CC.sendCCResult(cc.getCallId(), CCResult.success());
        }
        return false;
    }
}

/*
 * Opens RealtimeActivity for the device passed in the call, then reports success.
 */
package cn.zalvotec.map.processor;

import android.content.Context;
import android.content.Intent;

import cn.zalvotec.base.bean.Device;
import cn.zalvotec.map.ui.RealtimeActivity;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;

public class OpenRealtime implements IActionProcessor {

    @Override
    public String getActionName() {
        return "map_open_realtime";
    }

    @Override
    public boolean onActionCall(final CC cc) {
        Context context = cc.getContext();
        Device device = cc.getParamItem("map_key_selected_device");
        // A missing device skips the launch without notice, yet success is still sent below.
        if(device != null){
            Intent intent = new Intent(context, RealtimeActivity.class);
            intent.putExtra("map_key_selected_device", device);
            // NEW_TASK is added whatever the context type, so the launch also works from a
            // non-Activity context such as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        }
        CC.sendCCResult(cc.getCallId(), CCResult.success());
        return false;
    }
}

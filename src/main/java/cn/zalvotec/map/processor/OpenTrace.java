/*
 * Opens TraceActivity for the call's device and reports success, or reports an error without
 * launching when the device is missing.
 */
package cn.zalvotec.map.processor;

import android.content.Context;
import android.content.Intent;

import cn.zalvotec.base.bean.Device;
import cn.zalvotec.map.ui.TraceActivity;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;

public class OpenTrace implements IActionProcessor{
    @Override
    public String getActionName() {
        return "map_open_trace";
    }

    @Override
    public boolean onActionCall(final CC cc) {
        Context context = cc.getContext();
        Device device = cc.getParamItem("map_key_selected_device");
        if(device != null){
            Intent intent = new Intent(context, TraceActivity.class);
           intent.putExtra("map_key_selected_device", device);
           // NEW_TASK is always set, so any context, including the application context, can start
           // the activity.
           intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           context.startActivity(intent);
            CC.sendCCResult(cc.getCallId(), CCResult.success());
        }else{
            // The error result ends the call, so the caller is not left waiting.
            CC.sendCCResult(cc.getCallId(), CCResult.error("device is null"));
        }
        return false;
    }
}

/*
 * Registers an IComponent named "component_obd" with the CC framework. For the "device_open_obd"
 * action it opens OBDActivity and passes along the Device received under
 * "map_key_selected_device". Every call is answered with success within onCall.
 */
package cn.zalvotec.obd;

import android.content.Context;
import android.content.Intent;

import cn.zalvotec.base.bean.Device;
import cn.zalvotec.obd.ui.OBDActivity;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;

public class ComponentOBD implements IComponent {

    @Override
    public String getName() {
        return "component_obd";
    }

    @Override
    public boolean onCall(CC cc) {
        Context context = cc.getContext();

        switch (cc.getActionName()){
            case "device_open_obd":{
                Device mDevice = (Device)cc.getParamItem("map_key_selected_device");
                if(mDevice != null){
                    Intent mIntent = new Intent(context, OBDActivity.class);
                    mIntent.putExtra("map_key_selected_device",mDevice);
                    // NEW_TASK is required because the CC context may not be an Activity, and
                    // starting an activity from a non-Activity context without this flag throws.
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mIntent);
                }
                break;
            }
            default:
                break;
        }

        // Success is reported even when no device was supplied or the action name is unknown, so
        // callers cannot tell whether a screen opened.
        CC.sendCCResult(cc.getCallId(), CCResult.success());
        return false;
    }
}

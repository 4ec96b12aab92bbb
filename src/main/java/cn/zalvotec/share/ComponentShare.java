/*
 * Registers a component under the name "component_share" for the CC router. For action
 * "share_device_position", it opens ShareActivity with the selected Device passed through as an
 * intent extra.
 */
package cn.zalvotec.share;

import android.content.Context;
import android.content.Intent;

import cn.zalvotec.base.bean.Device;
import cn.zalvotec.share.ui.ShareActivity;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;

public class ComponentShare implements IComponent {

    @Override
    public String getName() {
        return "component_share";
    }

    @Override
    public boolean onCall(CC cc) {
        Context context = cc.getContext();
        switch (cc.getActionName()) {
            case "share_device_position":
                Device device = (Device) cc.getParamItem("map_key_selected_device");
                Intent intent = new Intent(context, ShareActivity.class);
                intent.putExtra("map_key_selected_device",device);
                // NEW_TASK is required because the caller's context may not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            default:
                break;
        }
        // Success is reported for every action, including unknown ones, and returning false tells
        // CC the result was already sent during this call.
        CC.sendCCResult(cc.getCallId(), CCResult.success());
        return false;
    }

}

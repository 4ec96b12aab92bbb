/*
 * Registers as a CC component and, for the action recode_open_recode, opens RecordActivity with
 * the Device from the call's parameters. Every call, unknown actions included, is answered with
 * success.
 */
package cn.zalvotec.record;

import android.content.Context;
import android.content.Intent;

import cn.zalvotec.base.bean.Device;
import cn.zalvotec.record.ui.RecordActivity;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;

public class ComponentRecord implements IComponent {
    @Override
    public String getName() {
        return "component_record";
    }

    @Override
    public boolean onCall(CC cc) {
        switch (cc.getActionName()) {
            case "recode_open_recode":
                Context context = cc.getContext();
                Device device = (Device) cc.getParamItem("map_key_selected_device");
                Intent intent = new Intent(context, RecordActivity.class);
                intent.putExtra("map_key_selected_device", device);
                // The call's context may not be an Activity, and starting an activity from such a
                // context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            default:
                break;
        }
        CC.sendCCResult(cc.getCallId(), CCResult.success());
        // The result has already been sent above, so nothing is left pending.
        return false;
    }
}

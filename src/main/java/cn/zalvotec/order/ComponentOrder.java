/*
 * Registers as a CC component that, on the "order_open_order" action, opens the device order
 * screen with the selected device passed along, then reports success to the caller.
 */
package cn.zalvotec.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.zalvotec.base.bean.Device;
import cn.zalvotec.order.ui.DeviceOrderActivity;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;

public class ComponentOrder implements IComponent {
    @Override
    public String getName() {
        return "component_order";
    }

    @Override
    public boolean onCall(CC cc) {
        Context context = cc.getContext();
        switch (cc.getActionName()) {
            case "order_open_order":
                Device device = (Device) cc.getParamItem("map_key_selected_device");
                Intent intent = new Intent(context, DeviceOrderActivity.class);
                intent.putExtra("map_key_selected_device", device);
                // Starting an activity from a context that is not an Activity, such as the
                // application, needs the new task flag.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);

                break;
            default:
                break;
        }
        // Success is sent for every action, including unknown names that fall to the default
        // branch.
        CC.sendCCResult(cc.getCallId(), CCResult.success());
        // False tells CC no result will follow later, since it was already sent just above.
        return false;
    }
}

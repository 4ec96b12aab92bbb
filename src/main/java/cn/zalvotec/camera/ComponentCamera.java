/*
 * Registers with CC as "component_camera" and handles the single action "camera_capture" by
 * starting CaptureActivity, passing the CC call id in the "call_id" extra.
 */
package cn.zalvotec.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.zalvotec.camera.ui.CaptureActivity;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.IComponent;

/**
 * description: Camera Component<br>
 */

public class ComponentCamera implements IComponent {

    @Override
    public String getName() {
        return "component_camera";
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean onCall(CC cc) {
        switch (cc.getActionName()) {
            case "camera_capture":
                Context context = cc.getContext();
                Intent intent = new Intent(context, CaptureActivity.class);
                intent.putExtra("call_id", cc.getCallId());
                // A context that is not an Activity has no task to launch into, so NEW_TASK is
                // added in that case.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
        }
        // Any other action name returns false without starting anything.
        return false;
    }

}

/*
 * Registers a component with the CC router under the name "component_app", so other modules can
 * close or open the main screen by action name without referring to MainActivity directly.
 */
package com.telvovex.posonline.qianlidun;

import android.content.Context;
import android.content.Intent;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;
import com.telvovex.posonline.qianlidun.ui.MainActivity;

public class ComponentApp implements IComponent {


    @Override
    public String getName() {
        return "component_app";
    }

    @Override
    public boolean onCall(CC cc) {
        String actionName = cc.getActionName();
        Context context = cc.getContext();

        switch (actionName) {
            case "app_close_main":
                MainActivity.finishSelf();
                break;

            case "app_open_main":
                Intent intent = new Intent(context, MainActivity.class);
                // The flag lets startActivity work when the caller's context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;

            default:
                break;
        }

        // Every action, including an unknown one, reports success. The result is sent before
        // returning, and false tells CC that no later result will follow.
        CC.sendCCResult(cc.getCallId(), CCResult.success());
        return false;
    }
}

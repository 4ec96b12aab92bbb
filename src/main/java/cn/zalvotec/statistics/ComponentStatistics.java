package cn.zalvotec.statistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.zalvotec.base.bean.Device;
import cn.zalvotec.statistics.ui.StatisticsActivity;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;

/**
 * description: Statistics Component<br>
 */
public class ComponentStatistics implements IComponent {

    @Override
    public String getName() {
        return "component_statistics";
    }

    @Override
    public boolean onCall(CC cc) {
        switch (cc.getActionName()) {
            case "statistics_open_travel":     //骑行统计
                Context context = cc.getContext();
                Device device = (Device) cc.getParamItem("map_key_selected_device");
                Intent intent = new Intent(context, StatisticsActivity.class);
                intent.putExtra("map_key_selected_device", device);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                break;
            default:
                break;
        }
        CC.sendCCResult(cc.getCallId(), CCResult.success());
        return false;
    }
}

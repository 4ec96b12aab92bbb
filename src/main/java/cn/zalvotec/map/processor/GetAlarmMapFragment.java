/*
 * Builds an AlarmMapFragment, passes it the string parameter stored under the latlog key, and
 * sends the fragment back as a successful CC result.
 */
package cn.zalvotec.map.processor;

import cn.zalvotec.map.ui.AlarmMapFragment;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;

public class GetAlarmMapFragment implements IActionProcessor{
    @Override
    public String getActionName() {
        return "map_get_alarm_map_fragment";
    }

    @Override
    public boolean onActionCall(final CC cc) {
        AlarmMapFragment fragment = new AlarmMapFragment();
        String latlog = cc.getParamItem("msg_key_latlog");
        fragment.setAlarm(latlog);
        CC.sendCCResult(cc.getCallId(), CCResult.success("map_key_alarm_fragment", fragment));
        // Returns false because the result was already sent synchronously above.
        return false;
    }
}

/*
 * Creates a MainMapFragment with no parameters and returns it as a successful CC result.
 */
package cn.zalvotec.map.processor;

import cn.zalvotec.map.ui.MainMapFragment;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;

public class GetMainMapFragment implements IActionProcessor{
    @Override
    public String getActionName() {
        return "map_get_agent_map_fragment";
    }

    @Override
    public boolean onActionCall(final CC cc) {
        MainMapFragment mainMapFragment = new MainMapFragment();
        CC.sendCCResult(cc.getCallId(), CCResult.success("map_key_agent_fragment", mainMapFragment));
        // Returns false because the result is sent synchronously above.
        return false;
    }
}

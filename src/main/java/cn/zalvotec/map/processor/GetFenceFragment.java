/*
 * Builds a FenceFragment, hands it the FenceBean from the call's parameters, and returns the
 * fragment as a successful CC result under its result key.
 */
package cn.zalvotec.map.processor;

import cn.zalvotec.base.bean.FenceBean;
import cn.zalvotec.map.ui.FenceFragment;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;

public class GetFenceFragment implements IActionProcessor{
    @Override
    public String getActionName() {
        return "map_get_fance_map_fragment";
    }

    @Override
    public boolean onActionCall(final CC cc) {
        FenceFragment fenceFragment = new FenceFragment();
        FenceBean fenceBean = cc.getParamItem("fence_key_device_fence_digital");
        fenceFragment.setData(fenceBean);
        CC.sendCCResult(cc.getCallId(), CCResult.success("map_key_fence_fragment", fenceFragment));
        // False signals that the result was already sent before returning.
        return false;
    }
}

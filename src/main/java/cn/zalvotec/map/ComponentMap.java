package cn.zalvotec.map;

import cn.zalvotec.map.processor.GetAlarmMapFragment;
import cn.zalvotec.map.processor.GetFenceFragment;
import cn.zalvotec.map.processor.GetMainMapFragment;
import cn.zalvotec.map.processor.IActionProcessor;
import cn.zalvotec.map.processor.OpenRealtime;
import cn.zalvotec.map.processor.OpenRoute;
import cn.zalvotec.map.processor.OpenTrace;
import cn.zalvotec.map.processor.OpenTrailReplay;
import cn.zalvotec.map.processor.SearchAddress;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * The map component: each action is handled by the processor of that name. An unknown action is
 * answered here with an error.
 */
public class ComponentMap implements IComponent {

    private final Map<String, IActionProcessor> mProcessors = new HashMap<>();

    public ComponentMap() {
        add(new GetMainMapFragment());
        add(new GetAlarmMapFragment());
        add(new GetFenceFragment());
        add(new SearchAddress());
        add(new OpenRealtime());
        add(new OpenTrace());
        add(new OpenTrailReplay());
        add(new OpenRoute());
    }

    private void add(IActionProcessor processor) {
        mProcessors.put(processor.getActionName(), processor);
    }

    @Override
    public String getName() {
        return "component_map";
    }

    @Override
    public boolean onCall(CC cc) {
        IActionProcessor processor = mProcessors.get(cc.getActionName());
        if (processor != null) {
            return processor.onActionCall(cc);
        }
        CC.sendCCResult(cc.getCallId(), CCResult.error("unsupported action: " + cc.getActionName()));
        return false;
    }
}

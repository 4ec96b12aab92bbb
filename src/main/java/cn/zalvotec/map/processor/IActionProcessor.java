/*
 * Defines one named CC action: its name and the handler that receives calls to it.
 */
package cn.zalvotec.map.processor;

import com.billy.cc.core.component.CC;

public interface IActionProcessor {

    String getActionName();

    boolean onActionCall(CC cc);
}

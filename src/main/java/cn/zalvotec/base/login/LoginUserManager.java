package cn.zalvotec.base.login;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.zalvotec.base.bean.User;

/**
 * The login component ({@link Login#NAME}): keeps the current login user and the observers that
 * asked for it, and calls every observer when the user changes.
 */
public class LoginUserManager implements IComponent {

    private static User sLoginUser;
    /** Observer component name to the action it is called with. */
    private static final Map<String, String> sObservers = new ConcurrentHashMap<>();

    public static void refreshLoginUser(User user) {
        sLoginUser = user;
        for (Map.Entry<String, String> observer : sObservers.entrySet()) {
            notifyObserver(observer.getKey(), observer.getValue());
        }
    }

    private static void notifyObserver(String componentName, String actionName) {
        CC.obtainBuilder(componentName)
                .setActionName(actionName)
                .addParam(Login.KEY_USER, sLoginUser)
                .build()
                .call();
    }

    @Override
    public String getName() {
        return Login.NAME;
    }

    @Override
    public boolean onCall(CC cc) {
        String componentName = cc.getParamItem(Login.KEY_OBSERVER_COMPONENT_NAME);
        switch (cc.getActionName()) {
            case Login.ACTION_ADD_LOGIN_OBSERVER:
                String actionName = cc.getParamItem(Login.KEY_OBSERVER_ACTION_NAME);
                sObservers.put(componentName, actionName);
                break;
            case Login.ACTION_DEL_LOGIN_OBSERVER:
                sObservers.remove(componentName);
                break;
        }
        CC.sendCCResult(cc.getCallId(), CCResult.success(Login.KEY_USER, sLoginUser));
        return false;
    }
}

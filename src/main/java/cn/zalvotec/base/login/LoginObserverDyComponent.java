package cn.zalvotec.base.login;

import android.os.Handler;
import android.os.Looper;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IDynamicComponent;

import cn.zalvotec.base.bean.User;

/**
 * A dynamic component that registers its observer with the login component ({@link Login#NAME})
 * while started, and hands it the new login user each time the login component calls.
 */
public class LoginObserverDyComponent implements IDynamicComponent {

    private static final String ACTION_REFRESH_LOGIN_USER = "action_refresh_login_user";

    private final ILoginObserver mObserver;
    private final String mName;

    public LoginObserverDyComponent(ILoginObserver observer) {
        mObserver = observer;
        mName = "login_observer_" + observer.getClass().getName() + "@" + System.identityHashCode(observer);
    }

    public void start() {
        CC.registerComponent(this);
        CC.obtainBuilder(Login.NAME)
                .setActionName(Login.ACTION_ADD_LOGIN_OBSERVER)
                .addParam(Login.KEY_OBSERVER_COMPONENT_NAME, mName)
                .addParam(Login.KEY_OBSERVER_ACTION_NAME, ACTION_REFRESH_LOGIN_USER)
                .build()
                .call();
    }

    public void stop() {
        CC.obtainBuilder(Login.NAME)
                .setActionName(Login.ACTION_DEL_LOGIN_OBSERVER)
                .addParam(Login.KEY_OBSERVER_COMPONENT_NAME, mName)
                .build()
                .call();
        CC.unregisterComponent(this);
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public boolean onCall(CC cc) {
        final User user = cc.getParamItem(Login.KEY_USER);
        if (mObserver.isRefreshLoginUserRunOnMainThread() && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mObserver.refreshLoginUser(user);
                }
            });
        } else {
            mObserver.refreshLoginUser(user);
        }
        CC.sendCCResult(cc.getCallId(), CCResult.success());
        return false;
    }

    public interface ILoginObserver {
        void refreshLoginUser(User loginUser);

        boolean isRefreshLoginUserRunOnMainThread();
    }
}

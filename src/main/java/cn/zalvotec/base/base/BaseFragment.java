package cn.zalvotec.base.base;

import android.support.v4.app.Fragment;

import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.login.LoginObserverDyComponent;

/**
 * Same login-observer hooks as BaseActivity; listening stops in onDestroy.
 */
public class BaseFragment extends Fragment implements LoginObserverDyComponent.ILoginObserver {

    private LoginObserverDyComponent mLoginObserverDyComponent;

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopListenLoginState();
    }

    @Override
    public void refreshLoginUser(User loginUser) {
    }

    @Override
    public boolean isRefreshLoginUserRunOnMainThread() {
        return false;
    }

    protected void startListenLoginState() {
        if (mLoginObserverDyComponent == null) {
            mLoginObserverDyComponent = new LoginObserverDyComponent(this);
        }
        mLoginObserverDyComponent.start();
    }

    protected void stopListenLoginState() {
        if (mLoginObserverDyComponent != null) {
            mLoginObserverDyComponent.stop();
        }
    }
}

/*
 * Backs the login and account screens with LiveData. login and modifyPsw start requests and
 * publish their results and a loading flag on the main thread. The account-list methods delegate
 * straight to UserDatabase. The login flow follows the same host-redirect, single-retry and
 * default-host fallback as ComponentUser's silent login, but it delivers the outcome through
 * mUserData. On success it updates ComponentUser.sUser, the saved auto_login_key JSON and the
 * account table.
 */
package cn.zalvotec.user.data;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import cn.zalvotec.base.base.BaseModel;
import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.network.AndroidSchedulers;
import cn.zalvotec.base.network.RequestT;
import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.base.utils.NetworkUtil;
import cn.zalvotec.base.utils.SPUtil;
import cn.zalvotec.base.utils.ToastHelper;
import cn.zalvotec.user.ComponentUser;
import cn.zalvotec.user.R;
import cn.zalvotec.user.data.local.UserDatabase;
import cn.zalvotec.user.data.local.entiry.UserBean;
import cn.zalvotec.user.data.remote.LoginRequest;
import cn.zalvotec.user.data.remote.ModifyPswRequest;

import com.google.gson.Gson;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserRepository {

    /**
     * Each call returns these same LiveData instances, so an observer attached once also receives
     * the results of later retries and calls.
     */
    private MutableLiveData<User> mUserData = new MutableLiveData<>();
    private MutableLiveData<Boolean> mIsLoading = new MutableLiveData<>();
    private MutableLiveData<BaseModel> mModifyPsw = new MutableLiveData<>();
    private Context mContext;
    /**
     * Set after the first failure on a host and reset on every host switch, giving each host one
     * retry.
     */
    boolean defailTwice = false;

    public UserRepository(Context context) {
        mContext = context;
    }

    /**
     * 登录
     */
    @SuppressLint("CheckResult")
    public LiveData<User> login(Map<String, String> params) {
        new NetworkUtil();
        // When offline, no request is made and the loading flag is untouched, so observers receive
        // no new value.
        if (!NetworkUtil.checkNetwork(mContext)) {
            ToastHelper.showToast(mContext.getResources().getString(R.string.toast_cannot_connect_the_network));
            return mUserData;
        }
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.addParams(params);
        // setValue must run on the main thread, so login must be called from it; the callbacks use
        // observeOn for the same reason.
        mIsLoading.setValue(true);
        loginRequest.request()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<User>() {
                    @Override
                    public void accept(User userModel) {
                        if (userModel.IsSuccess && userModel.ExtraData != null) {
                            if (userModel.ExtraData.ApiUrl == null ||
                                    userModel.ExtraData.ApiUrl.isEmpty()) {
                                loginSuccess(userModel);
                            } else {
                                // the server points to another api host: switch to it and log in again
                                if (!RequestT.sBaseUrl.equalsIgnoreCase(userModel.ExtraData.ApiUrl)) {
                                    defailTwice = false;
                                    SPUtil.putString("qipa_url", userModel.ExtraData.ApiUrl);
                                    RequestT.init(userModel.ExtraData.ApiUrl, mContext);
                                    // The recursive call publishes into the same mUserData, so the
                                    // original observer still gets the final outcome.
                                    login(params);
                                } else {
                                    loginSuccess(userModel);
                                }
                            }
                        } else if (!userModel.IsSuccess) {
                            // retry once, then fall back to the default host before giving up
                            if (defailTwice) {
                                // The failed model, with its Msg, is published only after a second
                                // failure on the default host.
                                if (RequestT.sBaseUrl.equalsIgnoreCase("http://webapi.tracker.example:81/")) {
                                    mIsLoading.setValue(false);
                                    mUserData.setValue(userModel);
                                } else {
                                    defailTwice = false;
                                    RequestT.init("http://webapi.tracker.example:81/", mContext);
                                    login(params);
                                }
                            } else {
                                login(params);
                                defailTwice = true;
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On an exception only the loading flag is cleared; mUserData receives
                        // nothing.
                        LogUtil.e(throwable.getMessage());
                        mIsLoading.setValue(false);
                    }
                });

        return mUserData;
    }

    private void loginSuccess(User userModel) {
        mIsLoading.setValue(false);
        mUserData.setValue(userModel);
        // Relies on ComponentUser.sUser already holding the user with the typed password. That
        // password is copied into ExtraData, so the saved JSON and table row keep it for later
        // silent logins.
        userModel.ExtraData.password = ComponentUser.sUser.password;
        ComponentUser.sUser = userModel.ExtraData;
        String account = ComponentUser.sUser.Account;
        String password = ComponentUser.sUser.password;
        String role = ComponentUser.sUser.Role;
        String userId = ComponentUser.sUser.UserId;
        // The demo account is not remembered; other accounts are stored in lower case, matching
        // the case-insensitive comparisons elsewhere.
        if (!"demoaccount".equalsIgnoreCase(account)) {
            UserBean userBean = new UserBean(account.toLowerCase(), password, userId, role);
            insertUser(userBean);
        }
        Gson gson = new Gson();
        String json = gson.toJson(userModel.ExtraData);
        SPUtil.putString("auto_login_key", json);
    }

    /**
     * 是否显示加载框
     */
    public LiveData<Boolean> isLoading() {
        return mIsLoading;
    }

    /**
     * 获取用户列表
     */
    public LiveData<List<UserBean>> getUserList() {
        return UserDatabase.getInstance(mContext).getUserList();
    }

    /**
     * 插入账号
     */
    public void insertUser(UserBean userBean) {
        UserDatabase.getInstance(mContext).insertUser(userBean);
    }

    /**
     * 删除账号
     */
    public void deleteUser(UserBean userBean) {
        UserDatabase.getInstance(mContext).deleteUser(userBean);
    }

    /**
     * 修改密码
     */
    @SuppressLint("CheckResult")
    public LiveData<BaseModel> modifyPsw(String newPsw) {
        ModifyPswRequest request = new ModifyPswRequest();
        Map<String, String> params = new HashMap<>();
        // The old password comes from the cached user, and the new one is sent both as the new
        // password and as its confirmation.
        params.put("Account", ComponentUser.sUser.Account);
        params.put("OldPassword", ComponentUser.sUser.password);
        params.put("NewPassword", newPsw);
        params.put("ConfirmPassword", newPsw);

        request.addParams(params);
        mIsLoading.setValue(true);
        request.request()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel>() {
                    @Override
                    public void accept(BaseModel baseModel) throws Exception {
                        mIsLoading.setValue(false);
                        mModifyPsw.setValue(baseModel);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mIsLoading.setValue(false);
                        LogUtil.e(throwable.getMessage());
                        // A request error is turned into a BaseModel carrying a network-error
                        // message, so observers handle only one result type.
                        BaseModel baseModel = new BaseModel();
                        baseModel.Msg = mContext.getResources().getString(R.string.text_network_error);
                        mModifyPsw.setValue(baseModel);
                    }
                });
        return mModifyPsw;
    }
}

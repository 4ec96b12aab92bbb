/*
 * Serves the user component's actions to other components over the CC bus. onCall switches on the
 * action name. It returns false when it has already sent its result, and true only for the silent
 * login, whose callbacks answer later. The current user is held in the static sUser and mirrored
 * as JSON under the auto_login_key preference. Logout and open-login clear both, while get-user
 * and the silent login rebuild the user from that JSON. A silent login posts the saved
 * credentials, follows any server redirect to another API host and retries failures. On success it
 * stores the user in preferences, in LoginUserManager and in the local account table.
 */
package cn.zalvotec.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.login.LoginUserManager;
import cn.zalvotec.base.network.RequestT;
import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.base.utils.Md5Util;
import cn.zalvotec.base.utils.SPUtil;
import cn.zalvotec.user.data.local.UserDatabase;
import cn.zalvotec.user.data.local.entiry.UserBean;
import cn.zalvotec.user.data.remote.LoginRequest;
import cn.zalvotec.user.ui.LoginActivity;
import cn.zalvotec.user.ui.MainFragment;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;
import com.google.gson.Gson;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComponentUser implements IComponent {

    /**
     * Created lazily on the first onCall and shared by every branch and by the silent login, which
     * can only start from onCall.
     */
    private Gson mGson;
    /**
     * Static so that UserRepository and other callers read the same current user; it is null after
     * logout or open-login until it is reloaded.
     */
    public static User sUser;
    /**
     * Records whether the silent login has already retried once on the current host; it is reset
     * whenever the host changes, so each new host gets its own retry.
     */
    boolean defailTwice = false;

    @Override
    public String getName() {
        return "component_user";
    }

    /**
     * Branches that break fall through to the plain success result at the end; branches that
     * return false have already sent their own result for the call id.
     */
    @Override
    public boolean onCall(CC cc) {
        if (mGson == null) {
            mGson = new Gson();
        }
        switch (cc.getActionName()) {
            case "user_get_main_fragment":
                MainFragment mainFragment = new MainFragment();
                CC.sendCCResult(cc.getCallId(), CCResult.success("user_key_main_fragment", mainFragment));
                return false;
            case "user_login_without_interface":
                // the result is sent asynchronously once the login request completes
                loginWithoutInterface(cc);
                return true;
            case "user_open_login":
                // Clearing the cached user and the saved JSON first keeps user_get_user and the
                // silent login from reusing the previous account.
                sUser = null;
                SPUtil.putString("auto_login_key", "");
                openLogin(cc);
                break;
            case "user_logout":
                // Stops the message service through another component before the session is wiped;
                // all notifications are then cancelled.
                CC.obtainBuilder("component_msg")
                        .setActionName("msg_stop_msg_service")
                        .build().call();
                SPUtil.putString("auto_login_key", "");
                sUser = null;
                NotificationManager mNotificationManager = (NotificationManager) cc.getContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.cancelAll();
                openLogin(cc);
                break;
            case "user_get_user":
                // Reloads from preferences when nothing is cached or the cached user has no
                // AgentID; the result sent may still be null.
                if (sUser == null || sUser.AgentID == null) {
                    String data = SPUtil.getString("auto_login_key", "");
                    sUser = mGson.fromJson(data, User.class);
                }
                CC.sendCCResult(cc.getCallId(), CCResult.success("user_key_user", sUser));
                return false;
            case "user_get_login_users":

                // Returns every saved account except the current one, compared ignoring case. For
                // example, with saved "alice" and "bob" and current "Alice", only bob is returned.
                // When no user can be loaded, all saved accounts are returned.
                List<UserBean> users = UserDatabase.getInstance(cc.getContext()).getUsers();
                ArrayList<User> userList = new ArrayList<>();
                if (sUser == null) {
                    String data = SPUtil.getString("auto_login_key", "");
                    sUser = mGson.fromJson(data, User.class);
                }
                for (UserBean bean : users) {
                    if (sUser == null || !bean.account.equalsIgnoreCase(sUser.Account)) {
                        userList.add(new User(bean.account, bean.password));
                    }
                }
                CC.sendCCResult(cc.getCallId(), CCResult.success("user_key_users", userList));
                return false;
            default:
                break;
        }
        CC.sendCCResult(cc.getCallId(), CCResult.success());
        return false;
    }

    private void openLogin(CC cc) {
        Context context = cc.getContext();
        Intent intent = new Intent(context, LoginActivity.class);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressLint("CheckResult")
    private void loginWithoutInterface(CC cc) {
        // Precondition: auto_login_key must hold a saved user, because user.Account is read
        // without a null check.
        String data = SPUtil.getString("auto_login_key", "");
        User user = mGson.fromJson(data, User.class);
        Map<String, String> params = new HashMap<>();
        params.put("Account", user.Account);
        params.put("password", Md5Util.encode(user.password));
        params.put("loginType", "1");
        params.put("ver", "20160502");
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.addParams(params);

        // There is no observeOn, so both callbacks run on a computation thread.
        loginRequest.request().subscribeOn(Schedulers.computation()).subscribe(new Consumer<User>() {
            @Override
            public void accept(User userModel) throws Exception {
                if (userModel.IsSuccess && userModel.ExtraData != null) {
                    if (userModel.ExtraData.ApiUrl == null || userModel.ExtraData.ApiUrl.isEmpty()) {
                        // Copies the saved plain password into the stored user so that the next
                        // silent login can hash and send it again.
                        userModel.ExtraData.password = user.password;
                        loginSuccess(userModel.ExtraData, cc);
                    } else {
                        // the server points to another api host: switch to it and log in again
                        if (!RequestT.sBaseUrl.equalsIgnoreCase(userModel.ExtraData.ApiUrl)) {
                            defailTwice = false;
                            SPUtil.putString("qipa_url", userModel.ExtraData.ApiUrl);
                            RequestT.init(userModel.ExtraData.ApiUrl, cc.getContext());
                            loginWithoutInterface(cc);
                        } else {
                            userModel.ExtraData.password = user.password;
                            loginSuccess(userModel.ExtraData, cc);
                        }
                    }
                } else if (!userModel.IsSuccess) {
                    // retry once, then fall back to the default host before giving up
                    if (defailTwice) {
                        // Trace from another host: the first failure retries and sets the flag,
                        // and the second failure switches to the default host and resets the flag.
                        // Two more failures there clear the saved login and send an error, for at
                        // most four attempts.
                        if (RequestT.sBaseUrl.equalsIgnoreCase("http://webapi.tracker.example:81/")) {
                            LogUtil.e("无界面登录失败:" + userModel.Msg);
                            SPUtil.putString("auto_login_key", "");
                            CC.sendCCResult(cc.getCallId(), CCResult.error(userModel.Msg));
                        } else {
                            defailTwice = false;
                            RequestT.init("http://webapi.tracker.example:81/", cc.getContext());
                            loginWithoutInterface(cc);
                        }
                    } else {
                        loginWithoutInterface(cc);
                        defailTwice = true;
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A request exception is reported to the caller as success, without a user, and
                // the saved login is kept.
                LogUtil.e("无界面登录异常:" + throwable.getMessage());
                CC.sendCCResult(cc.getCallId(), CCResult.success());
            }
        });
    }

    /**
     * Updates the cache, the saved JSON and LoginUserManager, then answers the pending call.
     */
    private void loginSuccess(User userModel, CC cc) {
        sUser = userModel;
        LogUtil.e("无界面登录成功,刷新登录信息：" + userModel.Account);
        Gson gson = new Gson();
        String json = gson.toJson(userModel);
        SPUtil.putString("auto_login_key", json);
        LoginUserManager.refreshLoginUser(userModel);
        // The demo account is never added to the account table; the account is stored in lower
        // case.
        if (!"demoaccount".equalsIgnoreCase(userModel.Account)) {
            UserBean userBean = new UserBean(userModel.Account.toLowerCase(), userModel.password,
                    userModel.UserId, userModel.Role);
            UserDatabase.getInstance(cc.getContext()).insertUser(userBean);
        }
        CC.sendCCResult(cc.getCallId(), CCResult.success());
    }
}

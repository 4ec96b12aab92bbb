/*
 * Runs the login screen: it pre-fills remembered credentials, may auto-login from saved
 * preferences, validates the account with a background task, then fetches the user's devices and
 * opens the main screen. MyAsyncTask carries both steps: type 1 checks the credentials, and type 2
 * loads the device list once a manual login succeeds. Results go into the static fields of
 * MyApplication and into SPUtils preferences, which later launches read back. The API address can
 * switch mid-login: a successful response may name its own ApiUrl, which triggers a second login
 * there. A failing attempt falls back once to the built-in HttpUtil.baseUrl_src address.
 */
package com.telvovex.posonline.qianlidun.view.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zalvotec.camera.ui.CaptureActivity;
import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.adapter.PopAdapter;
import com.telvovex.posonline.qianlidun.application.MyApplication;
import com.telvovex.posonline.qianlidun.base.BaseActivity;
import com.telvovex.posonline.qianlidun.biz.DeviceListBiz;
import com.telvovex.posonline.qianlidun.biz.MultiInterfaceBiz;
import cn.zalvotec.base.widget.LoadingDialog;
import com.telvovex.posonline.qianlidun.custom.MyToast;
import com.telvovex.posonline.qianlidun.dao.LastOperationSql;
import com.telvovex.posonline.qianlidun.dao.acount.AccountDao;
import com.telvovex.posonline.qianlidun.dao.pushmsg.PushMsgDao;
import com.telvovex.posonline.qianlidun.entity.Device;
import com.telvovex.posonline.qianlidun.entity.NoticeType;
import com.telvovex.posonline.qianlidun.entity.OrderResult;
import com.telvovex.posonline.qianlidun.entity.User;
import com.telvovex.posonline.qianlidun.util.HttpUtil;
import com.telvovex.posonline.qianlidun.util.LogUtil;
import com.telvovex.posonline.qianlidun.util.Md5Utils;
import com.telvovex.posonline.qianlidun.util.NetworkUtil;
import com.telvovex.posonline.qianlidun.util.SPUtils;
import com.telvovex.posonline.qianlidun.util.Tools;
import com.telvovex.posonline.qianlidun.view.register.RegistFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    private EditText editLoginAcount;
    private EditText editLoginPassword;
    private Button btnLogining;
    private ImageView iv_pop;
    private ListView mLv;
    private PopupWindow mPopWindow;

    private CheckBox cb_remeber;
    private TextView tv_register_account;
    private HttpUtil http;

    private TextView tvSaomiaoErweima;

    public LoadingDialog mDialog;

    /**
     * Defaults to true so a plain launch may auto-login; when any extras are present it takes the
     * "xiaxian" boolean, which is false if that key is absent.
     */
    private boolean isOffLine = true;
    private TextView tv_verson;
    private String currentLanguage;
    private ArrayList<User> mDatas = new ArrayList<>();
    private AccountDao mAccountDao;
    /**
     * Set in onCreate; when true, no loading dialog is shown, handleLoginSuccess skips the device
     * query, and a rejected login broadcasts instead of showing a toast.
     */
    private boolean isAutoLogin = false;
    private MyAsyncTask mTask;
    /**
     * Counts device-list attempts: it starts at 1 and is raised before each retry, so an empty
     * list is re-queried at 2 and 3 and abandoned at 4, giving three requests in all.
     */
    private int mRequestAcount = 1;
    /**
     * Lets a null login result fall back to the default address only once; the second null result
     * ends in loginError(true).
     */
    private int urlErrorAcount = 1;
    /**
     * Same one-shot fallback as urlErrorAcount, but for a response whose IsSuccess is false.
     */
    private int urlAcount = 1;
    String mWebApiUrl = "";
    /**
     * Raw address currently in use, taken from the saved API_URL; a server-supplied ApiUrl equal
     * to it causes no second login.
     */
    private String mNativeTempUrl = "";
    /**
     * Becomes true when the second login against the server-supplied address starts; it makes
     * type-1 requests prefix that address and silences error toasts.
     */
    private boolean mWebApiUrlIsLogin = false;
    /**
     * Built-in address captured before any saved value overwrites HttpUtil.baseUrl, kept as the
     * fallback target.
     */
    private String mHttpUtilTempUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Resources resources = this.getResources();
        Configuration config = resources.getConfiguration();
        // The language code also partitions saved accounts, since AccountDao reads and inserts by
        // currentLanguage.
        currentLanguage = config.locale.getLanguage();
        String IS_CHANGE_LANGUAGE = SPUtils.getString(LoginActivity.this, "is_change_language", "");
        if (!IS_CHANGE_LANGUAGE.equals(currentLanguage)) {//判断语言是否有变化，有变化了，更改数据库中存的记录
            LastOperationSql sql = new LastOperationSql(this);
            sql.deleteObject();
        }
        // Stored right after the comparison, so the records are cleared only on the first start
        // after the language changes.
        SPUtils.putString(LoginActivity.this, "is_change_language", currentLanguage);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isOffLine = bundle.getBoolean("xiaxian");
        }
        String terName = SPUtils.getString(this, "TER_NAME", "");
        mHttpUtilTempUrl = HttpUtil.baseUrl_src;
        String apiUrl = SPUtils.getString(this, "API_URL", "");
        // The raw value is kept for later comparison, while the static base URL gets the
        // normalised form, for example "abc" becomes "abc/api/".
        if (!TextUtils.isEmpty(apiUrl)) {
            mNativeTempUrl = apiUrl;
            HttpUtil.baseUrl = initHttpUtilUrl(apiUrl);
        }
        // autoLogin runs before initView, but it touches no views; the task's onPostExecute is
        // posted to the main thread and runs only after onCreate has bound the views.
        if (SPUtils.getBoolean(getApplicationContext(), "ISCHECKED", false)
                && isOffLine
                && !TextUtils.isEmpty(terName)) {//判断是否自动登录,
            isAutoLogin = true;
            autoLogin();
        } else {
            isAutoLogin = false;
        }

        initView();
        initData();
        initListener();
    }

    private void initView() {

        cb_remeber = (CheckBox) findViewById(R.id.checkbox_rember_passoword);

        tvSaomiaoErweima = (TextView) findViewById(R.id.tv_saomiao_erweima);

        editLoginAcount = (EditText) findViewById(R.id.edit_login_acount);//登录账号
        editLoginPassword = (EditText) findViewById(R.id.edit_login_password);//登录密码
        btnLogining = (Button) findViewById(R.id.btn_logining);//登录按钮
        tv_register_account = ((TextView) findViewById(R.id.tv_register_account));
        iv_pop = ((ImageView) findViewById(R.id.iv_pop));
        tv_verson = (TextView) findViewById(R.id.tv_verson);
        try {
            tv_verson.setText(Tools.getCurrentVersion(this));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Always checked at start, so a login persists the password unless the user unticks the
        // box.
        cb_remeber.setChecked(true);
        String accout = SPUtils.getString(getApplicationContext(), "account", "");
        String password = SPUtils.getString(getApplicationContext(), "password", "");
        // Focus moves to the password field only when an account was remembered.
        if (!TextUtils.isEmpty(accout)) {
            editLoginAcount.setText(accout);
            editLoginPassword.requestFocus();
            if (!TextUtils.isEmpty(password)) {
                editLoginPassword.setText(password);
                editLoginPassword.setSelection(editLoginPassword.getText().toString().length());
            }
        }
        // 点击空白区域 自动隐藏软键盘
        findViewById(R.id.rootview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Must run after initData, because mLv is created there and is dereferenced here.
     */
    private void initListener() {
        iv_pop.setOnClickListener(new View.OnClickListener() {
            // 显示或隐藏PopWindow
            @Override
            public void onClick(View v) {
                // Dropping the reference after dismiss makes showPopwindow build a fresh window
                // next time.
                if (null != mPopWindow && mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                    mPopWindow = null;
                } else {
                    showPopwindow();
                }
            }
        });
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("dianji");
                // Re-reads the accounts so the clicked position maps to current records; the bound
                // check covers a list that shrank since the adapter was built.
                mDatas = mAccountDao.getAllAccount(currentLanguage);
                if (position < mDatas.size()) {
                    editLoginAcount.setText(mDatas.get(position).getAccount());
                    editLoginPassword.setText(mDatas.get(position).getPassword());
                    editLoginPassword.setSelection(editLoginPassword.getText().toString().length());
                }
                mPopWindow.dismiss();
                mPopWindow = null;
            }
        });
        tvSaomiaoErweima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转扫码页
                Intent intent = new Intent(LoginActivity.this, CaptureActivity.class);
                // Request code 102 is the one onActivityResult matches for the scan result.
                startActivityForResult(intent, 102);
                overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
            }
        });
        btnLogining.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String username = editLoginAcount.getText().toString().trim();
                String password = editLoginPassword.getText().toString().trim();

                // 将imei清空
                SPUtils.putString(LoginActivity.this, "IMEI_NUMBER", "");
                SPUtils.putString(LoginActivity.this, "TER_ID", "");
                SPUtils.putString(LoginActivity.this, "TER_NAME", "");
                SPUtils.putString(LoginActivity.this, "TER_TYPE_NAME", "");
                SPUtils.putString(LoginActivity.this, "TER_owner_Id", "");
                SPUtils.putString(LoginActivity.this, "TER_class_Id", "");
                MyApplication.isFromLoginActivity = true;
                if (judgeInlocal(username, password)) {
                    // Disabled to stop a second submit; every failure path in onPostExecute and
                    // loginError enables it again.
                    btnLogining.setEnabled(false);
                    MyApplication.userName = username;
                    MyApplication.passWord = password;
                    // Only this first task is kept in mTask; retries and follow-up tasks started
                    // later are not referenced, so onDestroy cancels only this one.
                    mTask = new MyAsyncTask(MyApplication.userName, MyApplication.passWord, 1);
                    mTask.execute();
                }
            }
        });
        tv_register_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegistFragmentActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * On finger lift this toggles the soft keyboard unless the window's soft input mode is already
     * SOFT_INPUT_STATE_VISIBLE.
     */
    private void setKeyboard(MotionEvent event) {
        // 抬起手指时，若软键盘未设为显示，则切换软键盘
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (params.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Builds the account drop-down in code rather than from the layout; the adapter gets a
     * snapshot of account names taken now, so accounts inserted later do not appear until the
     * activity is recreated.
     */
    private void initData() {
        mAccountDao = new AccountDao(this);
        mDatas = mAccountDao.getAllAccount(currentLanguage);
        ArrayList<String> accountList = new ArrayList<String>();
        for (int i = 0; i < mDatas.size(); i++) {
            accountList.add(mDatas.get(i).getAccount());
        }
        mLv = new ListView(this);
        mLv.setDividerHeight(0);
        mLv.setEnabled(true);
        mLv.setAdapter(new PopAdapter(this, accountList));
    }

    /**
     * A manual login still needs the device list, so it chains a type-2 task; an auto-login opens
     * the main screen, dismisses any popup and finishes.
     */
    private void handleLoginSuccess() {
        if (!isAutoLogin) {// 非自动登录还需要查询机器
            new MyAsyncTask(2).execute();
        } else {
            startActivity(new Intent(this, MultiInterfaceBiz.getMainActivityClass()));
            overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
            if (null != mPopWindow) {
                mPopWindow.dismiss();
                mPopWindow = null;
            }
            finish();
        }
    }

    /**
     * Nulling the field lets onPreExecute create a new dialog for the next task; calling this
     * twice does nothing harmful.
     */
    private void setDialogDismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private void insertUserIntoDB(String username, String password) {
        ArrayList<String> accountList = new ArrayList<String>();
        for (int i = 0; i < mDatas.size(); i++) {
            accountList.add(mDatas.get(i).getAccount());
        }
        // Stored under the current language so the same account appears in getAllAccount for this
        // language only.
        mAccountDao.insert(username, password, currentLanguage);
    }

    /**
     * Type 1 validates credentials and returns an OrderResult or null; type 2 returns the device
     * list from DeviceListBiz.
     */
    private class MyAsyncTask extends AsyncTask<String, String, Object> {

        private String username;
        private String password;
        private int type;

        public MyAsyncTask(String username, String password, int type) {
            this.username = username;
            this.password = password;
            this.type = type;
        }

        /**
         * Leaves username and password null, so this constructor is only meant for type 2.
         */
        public MyAsyncTask(int type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A dialog left open by an earlier task in the chain is reused, because the check only
            // creates one when the field is null.
            if (mDialog == null && !isAutoLogin) {
                mDialog = new LoadingDialog(LoginActivity.this);
                mDialog.show();
            }
            // Runs before every request, including chained retries.
            NetworkUtil networkUtil = new NetworkUtil();
            networkUtil.checkNetworkState(LoginActivity.this);
        }

        @Override
        protected Object doInBackground(String... params) {
            try {
                if (type == 1) {
                    // Assigned to the shared field, so the later type-2 task and onDestroy use the
                    // client of the most recent login task.
                    http = new HttpUtil(MyApplication.context);
                    String startUrl = "";
                    // Only the second login carries an explicit address prefix; otherwise the path
                    // is added to an empty prefix.
                    if (mWebApiUrlIsLogin) {
                        startUrl = initHttpUtilUrl(mWebApiUrl);
                    }
                    // The password goes out as Md5Utils.encode of the trimmed input, and sysId
                    // comes from Tools.getSysId.
                    String url = startUrl + "auth/GetUserValidate?account=" + username + "&password=" + Md5Utils.encode(password)
                            + "&loginType=1&ver=20160502&sysId=" + Tools.getSysId(MyApplication.context);
                    String result = http.executeVolley("get", url, null);
                    // A null reply skips to the final return null, which onPostExecute treats as a
                    // network or parameter failure.
                    if (null != result) {
                        JSONObject obj = new JSONObject(result);
                        OrderResult result1 = new OrderResult();
                        result1.setIsSuccess(obj.optBoolean("IsSuccess"));
                        // A rejected response keeps only IsSuccess false; ExtraData and Msg are
                        // copied only on success.
                        if (result1.IsSuccess) {
                            JSONObject extraData = obj.optJSONObject("ExtraData");
                            // ExtraData may be an object or a plain value; for a plain "123" this
                            // builds {"UserId":"123","UIStyle":""}, which has no Account, so
                            // onPostExecute ends in the account-exception toast.
                            if (extraData != null) {
                                result1.setExtraData(extraData.toString());
                            } else {
                                JSONObject extraJson = new JSONObject();
                                extraJson.put("UserId", obj.optString("ExtraData"));
                                extraJson.put("UIStyle", "");
                                result1.setExtraData(extraJson.toString());
                            }
                            result1.setMsg(obj.optString("Msg"));
                        }
                        return result1;
                    }
                } else if (type == 2) {
                    DeviceListBiz dlBiz = new DeviceListBiz();

                    // Reuses the http client created by the last type-1 task.
                    return dlBiz.getDeviceList(http, null, 1, 2, "VirSortField", "", null, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                if (type == 1) {
                    if (result == null) {//表示调用该接口参数错误或者网络异常
                        btnLogining.setEnabled(true);
                        setDialogDismiss();
                        // The first null result resets the base URL to the built-in default, saves
                        // it and retries with the same credentials. mWebApiUrlIsLogin is left as
                        // it is, so a retry during the second login still prefixes the
                        // server-supplied address.
                        if (urlErrorAcount == 1) {
                            HttpUtil.baseUrl = mHttpUtilTempUrl;
                            mNativeTempUrl = mHttpUtilTempUrl;
                            SPUtils.putString(MyApplication.context, "API_URL", mHttpUtilTempUrl);
                            LogUtil.e("mWebApiUrl-31", "mWebApiUrl=" + mWebApiUrl + ",mWebApiUrlIsLogin=" + mWebApiUrlIsLogin + ",mHttpUtilTempUrl=" + mHttpUtilTempUrl);
                            new MyAsyncTask(MyApplication.userName, MyApplication.passWord, 1).execute();
                            urlErrorAcount++;
                        } else {
                            loginError(true);
                        }
                    } else {
                        OrderResult loginreturn = (OrderResult) result;
                        if (!loginreturn.IsSuccess) {
                            // The first rejection falls back to the default address and retries;
                            // any later rejection reports an error.
                            if (urlAcount == 1) {
                                HttpUtil.baseUrl = mHttpUtilTempUrl;
                                mNativeTempUrl = mHttpUtilTempUrl;
                                SPUtils.putString(MyApplication.context, "API_URL", mHttpUtilTempUrl);
                                LogUtil.e("mWebApiUrl-3", "mWebApiUrl=" + mWebApiUrl + ",mWebApiUrlIsLogin=" + mWebApiUrlIsLogin + ",mHttpUtilTempUrl=" + mHttpUtilTempUrl);
                                new MyAsyncTask(MyApplication.userName, MyApplication.passWord, 1).execute();
                                urlAcount++;
                            } else {
                                loginError(false);
                            }
                            // If the rejected attempt was the second login, the first login had
                            // already succeeded, so the flow continues as a success.
                            if (mWebApiUrlIsLogin) {
                                handleLoginSuccess();
                            }
                        } else {
                            JSONObject ExtraData = new JSONObject(loginreturn.ExtraData);
                            username = ExtraData.optString("Account");//登录帐号
                            // optString returns "" for a missing key and the text "null" for a
                            // JSON null, so both count as no account.
                            if (username.isEmpty() || username.equals("null") || username == null) {
                                MyToast.makeText(R.string.account_exception);
                                setDialogDismiss();
                                btnLogining.setEnabled(true);
                                return;
                            } else {
                                SPUtils.putString(getApplicationContext(), "account", username);
                            }
                            // When unchecked, only the flag is cleared; onCreate reads that flag
                            // to decide on auto-login.
                            if (cb_remeber.isChecked()) {
                                SPUtils.putString(getApplicationContext(), "password", password);
                                SPUtils.putBoolean(getApplicationContext(), "ISCHECKED", true);//记住用户名和密码的标志
                                SPUtils.putString(getApplicationContext(), "token", loginreturn.Msg);//记录token
                                SPUtils.putString(getApplicationContext(), "USER_ID_for_push_thread", ExtraData.optString("UserId"));//记录UserId
                                // optInt yields 0 when UIStyle is the empty string built in
                                // doInBackground.
                                SPUtils.putInt(getApplicationContext(), "USER_TYPE", ExtraData.optInt("UIStyle"));//记录accountType
                            } else {
                                SPUtils.putBoolean(getApplicationContext(), "ISCHECKED", false);//记住用户名和密码的标志
                            }

                            if (isAutoLogin && loginreturn.Msg.equals(MyApplication.token)) {
                            }


                            MyApplication.userName = username;
                            MyApplication.passWord = password;

                            String userId = ExtraData.optString("UserId");
                            // A user id is required before any global session state is set;
                            // without one the login is abandoned.
                            if (userId.isEmpty() || userId.equals("null") || userId == null) {
                                MyToast.makeText(R.string.account_exception);
                                setDialogDismiss();
                                btnLogining.setEnabled(true);
                                return;
                            }
                            MyApplication.role = ExtraData.optString("Role");
                            SPUtils.putString(getApplicationContext(), "user_role", MyApplication.role);
                            MyApplication.userId = userId;
                            MyApplication.accountType = ExtraData.optInt("UIStyle");
                            // The token is the response's Msg field.
                            MyApplication.token = loginreturn.Msg;
                            insertUserIntoDB(username, password);
                            mWebApiUrl = ExtraData.optString("ApiUrl");
                            LogUtil.e("mWebApiUrl-1", mWebApiUrl + ",mWebApiUrlIsLogin=" + mWebApiUrlIsLogin);
                            // Loads the unread notices for this account before either branch
                            // continues.
                            getPushMsgFromDB();
                            // A second login starts only when ApiUrl is present, is not "null",
                            // differs from the raw address in use, and none has started yet.
                            // Saving it to API_URL means the next launch already uses it, so it
                            // matches and no switch happens. The new task builds its own URL from
                            // mWebApiUrl, so it does not depend on setting baseUrl after execute.
                            if (!TextUtils.isEmpty(mWebApiUrl) && !mWebApiUrl.equals("null") && !mWebApiUrl.equals(mNativeTempUrl) && !mWebApiUrlIsLogin) {
                                mWebApiUrlIsLogin = true;
                                new MyAsyncTask(MyApplication.userName, MyApplication.passWord, 1).execute();
                                SPUtils.putString(MyApplication.context, "API_URL", mWebApiUrl);
                                HttpUtil.baseUrl = initHttpUtilUrl(mWebApiUrl);
                                LogUtil.e("mWebApiUrl-2", mWebApiUrl + ",mWebApiUrlIsLogin=" + mWebApiUrlIsLogin);
                            } else {
                                handleLoginSuccess();
                            }
                        }
                    }
                } else if (type == 2) {
                    // A null device list only restores the button and dismisses the dialog; the
                    // user stays on this screen.
                    if(result != null) {
                        List<Device> list = (List<Device>) result;
                        if (list.size() > 1) {
                            // The key is built per user, so the multi-device flag is kept
                            // separately for each account.
                            SPUtils.putBoolean(LoginActivity.this, MyApplication.userId + "more_than_one", true);
                        } else {
                            SPUtils.putBoolean(LoginActivity.this, MyApplication.userId + "more_than_one", false);
                        }
                        SPUtils.putBoolean(LoginActivity.this, "isFirstCheckMoreDevice", false);
                        // The first device becomes the current one and is mirrored into
                        // preferences, which also re-enables auto-login through TER_NAME.
                        if (list.size() != 0) {
                            MyApplication.device = list.get(0);
                            MyApplication.terId = list.get(0).getTerId();
                            MyApplication.imeiNumber = list.get(0).getImeiNo();
                            MyApplication.terName = list.get(0).getTerName().trim();
                            MyApplication.terTypeName = list.get(0).getTerTypeName().trim();
                            MyApplication.ownerId = list.get(0).getOwnerId();
                            MyApplication.classId = list.get(0).getClassId();
                            SPUtils.putString(LoginActivity.this, "IMEI_NUMBER", MyApplication.imeiNumber);//将imei参数保存到手机
                            SPUtils.putString(LoginActivity.this, "TER_ID", MyApplication.terId + "");
                            SPUtils.putString(LoginActivity.this, "TER_NAME", MyApplication.terName);
                            SPUtils.putString(LoginActivity.this, "TER_TYPE_NAME", MyApplication.terTypeName);
                            SPUtils.putString(LoginActivity.this, "TER_owner_Id", MyApplication.ownerId);
                            SPUtils.putString(LoginActivity.this, "TER_class_Id", MyApplication.classId);

                            // Updates text views registered globally in MyApplication.tvList; the
                            // one with id tv_device_name gets a label prefix before the name.
                            for (int i = 0; i < MyApplication.tvList.size(); i++) {
                                TextView tv = MyApplication.tvList.get(i);
                                if (tv != null) {
                                    if (tv.getId() != R.id.tv_device_name) {
                                        tv.setText(MyApplication.terName);
                                    } else {
                                        tv.setText(getResources().getString(R.string.current_device_text) + MyApplication.terName);
                                    }
                                }
                            }
                            startActivity(new Intent(LoginActivity.this, MultiInterfaceBiz.getMainActivityClass()));
                            overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
                            setDialogDismiss();
                            btnLogining.setEnabled(true);
                            if (null != mPopWindow) {
                                mPopWindow.dismiss();
                                mPopWindow = null;
                            }
                            finish();
                            return;
                        } else {
                            // Empty list: for example a first empty reply raises the count to 2
                            // and retries, and the reply after the third request raises it to 4
                            // and gives up.
                            mRequestAcount++;
                            if (mRequestAcount <= 3) {
                                new MyAsyncTask(2).execute();
                            } else {
                                // After three empty replies the user is told no device is bound,
                                // yet the main screen still opens.
                                MyToast.makeText(getResources().getString(R.string.account_no_device));
                                LogUtil.e("TAG", "device实体类为空");
                                startActivity(new Intent(LoginActivity.this, MultiInterfaceBiz.getMainActivityClass()));
                                overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
                                btnLogining.setEnabled(true);
                                setDialogDismiss();
                                if (null != mPopWindow) {
                                    mPopWindow.dismiss();
                                    mPopWindow = null;
                                }
                                finish();
                            }
                        }
                        return;
                    } else {
                        setDialogDismiss();
                        btnLogining.setEnabled(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                btnLogining.setEnabled(true);
                setDialogDismiss();
                return;
            }
        }

        /**
         * isNUll means no response at all. A rejected auto-login, outside a second login, waits
         * one second, broadcasts passwordError and closes. Otherwise no response shows
         * api_address_fail and a rejection shows zmnotnull; both toasts are skipped during a
         * second login, and the UI is reset.
         */
        private void loginError(boolean isNUll) {
            if (!isNUll && isAutoLogin && !mWebApiUrlIsLogin) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent("com.telvovex.posonline.qianlidun.view.MyBroadcastReceiver");
                        intent.putExtra("passwordError", true);
                        sendBroadcast(intent);
                        finish();
                    }
                }, 1000);
                return;
            } else {
                if (isNUll && !mWebApiUrlIsLogin) {
                    MyToast.makeText(getResources().getString(R.string.api_address_fail));
                } else {
                    if (!mWebApiUrlIsLogin) {
                        MyToast.makeText(getResources().getString(R.string.zmnotnull));
                    }
                }
                setDialogDismiss();
                btnLogining.setEnabled(true);
            }
        }
    }


    /**
     * 判断输入的账号和密码
     */
    protected boolean judgeInlocal(String username, String password) {
        // The inputs arrive trimmed, so whitespace-only input fails this check and shows the
        // zmnotnull toast.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {

            return true;
        } else {
            MyToast.makeText(getResources().getString(R.string.zmnotnull));
            return false;
        }
    }


    /**
     * Restores the session from preferences; USER_TYPE defaults to MyApplication.TYPE_STUDENT. It
     * proceeds only when both account and password were saved. It opens the main screen right away
     * without waiting for the result, while this activity stays alive to handle the login reply.
     * The task runs on THREAD_POOL_EXECUTOR, so it does not queue behind other serial AsyncTasks.
     */
    private void autoLogin() {
        MyApplication.userName = SPUtils.getString(getApplicationContext(), "account", null);
        MyApplication.passWord = SPUtils.getString(getApplicationContext(), "password", null);
        MyApplication.userId = SPUtils.getString(getApplicationContext(), "USER_ID_for_push_thread", null);
        MyApplication.terTypeName = SPUtils.getString(getApplicationContext(), "TER_TYPE_NAME", null);
        MyApplication.ownerId = SPUtils.getString(getApplicationContext(), "TER_owner_Id", null);
        MyApplication.classId = SPUtils.getString(getApplicationContext(), "TER_class_Id", null);
        MyApplication.accountType = SPUtils.getInt(getApplicationContext(), "USER_TYPE", MyApplication.TYPE_STUDENT);
        MyApplication.token = SPUtils.getString(getApplicationContext(), "token", null);
        MyApplication.role = SPUtils.getString(getApplicationContext(), "user_role", "");

        if (null != MyApplication.userName && null != MyApplication.passWord) {
            getPushMsgFromDB();
            new MyAsyncTask(MyApplication.userName, MyApplication.passWord, 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            startActivity(new Intent(this, MultiInterfaceBiz.getMainActivityClass()));
            overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
        }
    }

    /**
     * Rebuilds the global unread-notice list from the database by account name, keeping only
     * entries whose isRead is 0; it clears the old list first, so an account with no notices ends
     * with an empty list.
     */
    private void getPushMsgFromDB() {
        PushMsgDao pushMsgDao = new PushMsgDao(this);
        ArrayList<NoticeType> list = pushMsgDao.getAllPushMsgByUserId(MyApplication.userName);
        MyApplication.noticeList.clear();
        for (int i = 0; i < list.size(); i++) {
            NoticeType notice = list.get(i);
            if (notice.getIsRead() == 0) {
                MyApplication.noticeList.add(notice);
            }
        }
    }


    /**
     * Aborts the pending HTTP request and the tracked task so no result arrives after teardown,
     * then closes any dialog still attached to this window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTask != null) {
            if (http != null) {
                http.cancleHttpRequest();
            }
            mTask.cancel(true);
        }
        setDialogDismiss();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

        // Back sends the user to the home screen instead of closing the login screen; any open
        // account popup is dismissed first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (null != mPopWindow) {
                mPopWindow.dismiss();
                mPopWindow = null;
            }
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory("android.intent.category.HOME");
            startActivity(intent);
        }

        // All keys return false, and super.onKeyDown is never called.
        return false;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner reports success with result code 1 and returns the text under
        // SCAN_CODE_VALUE, which replaces the account; the password is cleared for fresh entry.
        if (resultCode == 1 && requestCode == 102) {

            String result = (String) data.getStringExtra("SCAN_CODE_VALUE");

            editLoginAcount.setText(result);
            editLoginPassword.setText("");
            editLoginPassword.setFocusable(true);
            editLoginPassword.setFocusableInTouchMode(true);
            editLoginPassword.requestFocus();

        }
    }

    /**
     * 后台服务器api地址，确保以/结尾，并以api/结尾
     */
    private String initHttpUtilUrl(String apiUrl) {
        // Trace: "abc" becomes "abc/" and then "abc/api/"; "abc/api" becomes "abc/api/" unchanged
        // after that; a bare "null" becomes "null/", is stripped to "", and then becomes "api/".
        if (!apiUrl.endsWith("/")) {
            apiUrl += "/";
        }
        if (apiUrl.endsWith("null/")) {
            apiUrl = apiUrl.replace("null/", "");
        }
        if (!apiUrl.endsWith("api/")) {
            apiUrl += "api/";
        }
        return apiUrl;
    }

    /**
     * The popup is created once, sized to the account field's laid-out width, and reused until
     * dismissed; the isFinishing check avoids showing it on a closing window. The transparent
     * ColorDrawable gives the window a background so outside touches can dismiss it.
     */
    private void showPopwindow() {
        if (!isFinishing()) {
            if (mPopWindow == null) {
                editLoginAcount.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int width = editLoginAcount.getWidth();
                mPopWindow = new PopupWindow(mLv, width, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            }

            mPopWindow.setOutsideTouchable(true);

            mPopWindow.setBackgroundDrawable(new ColorDrawable(0));

            mPopWindow.showAsDropDown(editLoginAcount);
        }
    }
}

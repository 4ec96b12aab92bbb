/*
 * Login screen: the user types or picks an account and password, or scans a code whose value
 * becomes the account, and login is handed to LoginViewModel. Saved accounts arrive from
 * getUserList, are reversed, and the same list feeds both the popup and mAccountPasswordList, so
 * popup positions index straight into that list. Typing an account refills its saved password, and
 * the clear icons follow both text and focus. On a successful loginResult the main page is opened
 * through a CC component call and this activity finishes; a failure shows the result's Msg.
 */
package cn.zalvotec.user.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.base.utils.ToastHelper;
import cn.zalvotec.user.ComponentUser;
import cn.zalvotec.user.R;
import cn.zalvotec.user.data.UserRepository;
import cn.zalvotec.user.data.local.entiry.UserBean;
import cn.zalvotec.user.viewmodel.LoginViewModel;
import cn.zalvotec.user.widget.PopupAccountList;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponentCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 登录页
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener, PopupAccountList.OnPopItemClickListener {
    /**
     * The clear icons are visible only while their field has focus and holds text; both the text
     * watchers and the focus listeners below keep this rule.
     */
    private View mIvCleanAccount, mIvCleanPsw;
    private EditText mAccountView, mPasswordView;
    private LoginViewModel mLoginViewModel;
    /**
     * Mirrors the list shown in the popup in the same order, so a popup position from onItemClick
     * or onPopItemClick picks the matching saved entry.
     */
    private List<UserBean> mAccountPasswordList = new ArrayList<>();
    private PopupAccountList mAccountList;
    /**
     * Ensures the main page is opened at most once, even if loginResult delivers success more than
     * once.
     */
    private boolean mainpage_opened = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        addListener(R.id.tv_login, R.id.iv_pop, R.id.cb_password_visible, R.id.tv_i_try_to_use, R.id.iv_clean_account, R.id.iv_clean_psw, R.id.iv_qrcode);
        subscribeUI();
    }

    /**
     * On API 23 and above camera access is a runtime permission; request code 1 is the case
     * handled in onRequestPermissionsResult.
     */
    private void checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            // Marshmallow+ Permission APIs
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        1);
            } else {
                openCamera();
            }
        } else {
            openCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // grantResults can be empty when the request is interrupted, so the length is
                // checked before reading the first result.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 获取到了相机权限
                    openCamera();
                } else {
                    // 没有获得权限，给提示
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.user_permission_location_rationale))
                            .setMessage(getString(R.string.user_permission_location_rationale_again))
                            .setPositiveButton(getString(R.string.user_confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //打开系统设置页面
                                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                    startActivity(intent);
                                }
                            })
                            .show();
                }
                break;
        }
    }

    private void openCamera() {
        // cancelOnDestroyWith drops the call if this activity is destroyed, and the callback runs
        // on the main thread so it can update the fields directly.
        CC.obtainBuilder("component_camera")
                .cancelOnDestroyWith(this)
                .setActionName("camera_capture")
                .build()
                .callAsyncCallbackOnMainThread(new IComponentCallback() {
                    @Override
                    public void onResult(CC cc, CCResult result) {
                        if (result.isSuccess()) {
                            Object account = result.getDataItem("camera_key_scan_code_value");
                            if (account != null) {
                                String tempAccount = account.toString();
                                // Setting the account runs the account watcher, which may fill a
                                // saved password; the next line then clears it, so a scanned
                                // account always starts with an empty password.
                                mAccountView.setText(tempAccount);
                                mPasswordView.setText("");
                            }
                        }
                    }
                });
    }

    @Override
    protected boolean enableSliding() {
        return false;
    }

    private void initView() {
        findViewById(R.id.tv_i_try_to_use).setVisibility(View.GONE);
        mAccountView = findViewById(R.id.et_account);
        mPasswordView = findViewById(R.id.password);
        mIvCleanAccount = findViewById(R.id.iv_clean_account);
        mIvCleanPsw = findViewById(R.id.iv_clean_psw);

        // The popup lists the saved accounts; this activity is registered as its delete listener
        // through setOnPopItemClickListener.
        mAccountList = new PopupAccountList(this, LoginActivity.this);
        mAccountList.setOnPopItemClickListener(this);

        mAccountView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each account change first clears the password, then copies the password of any
                // saved entry whose account matches, ignoring case; if several match, the last one
                // in the list wins. For example, typing "Bob" when "bob" is saved with password
                // "x" fills in "x". Programmatic setText calls trigger this as well.
                mPasswordView.setText("");
                for (UserBean userBean : mAccountPasswordList) {
                    if (userBean.account.equalsIgnoreCase(s.toString())) {
                        mPasswordView.setText(userBean.password);
                    }
                }

                // Checking focus keeps the icon hidden when the text is changed in code while
                // another field is being edited.
                if (s.length() > 0 && mAccountView.isFocused()) {
                    mIvCleanAccount.setVisibility(View.VISIBLE);
                } else {
                    mIvCleanAccount.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mPasswordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0 && mPasswordView.isFocused()) {
                    mIvCleanPsw.setVisibility(View.VISIBLE);
                } else {
                    mIvCleanPsw.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The focus listeners cover the case the watchers miss: the icon must hide when focus
        // leaves and show again when focus returns to a field that holds text.
        mAccountView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !mAccountView.getText().toString().isEmpty()) {
                    mIvCleanAccount.setVisibility(View.VISIBLE);
                } else {
                    mIvCleanAccount.setVisibility(View.GONE);
                }
            }
        });
        mPasswordView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !mPasswordView.getText().toString().isEmpty()) {
                    mIvCleanPsw.setVisibility(View.VISIBLE);
                } else {
                    mIvCleanPsw.setVisibility(View.GONE);
                }
            }
        });
    }

    private void subscribeUI() {
        // The repository gets the application context rather than this activity, and
        // ViewModelProviders returns the same LoginViewModel for this activity each time it is
        // asked.
        LoginViewModel.Factory factory = new LoginViewModel.Factory(new UserRepository(getApplicationContext()));
        mLoginViewModel = ViewModelProviders.of(this, factory)
                .get(LoginViewModel.class);

        mLoginViewModel.loginResult().observe(this, new Observer<User>() {
            @Override
            public void onChanged(@Nullable User userBaseModel) {
                // A null result is ignored; a failed one shows its Msg, such as the message
                // LoginRequest.onRequestError puts into the User it builds.
                if (userBaseModel != null && userBaseModel.IsSuccess) {
                    LogUtil.e("登录成功，跳转主页");

                    if (mainpage_opened) {
                        mainpage_opened = false;
                        CC.obtainBuilder("component_app")
                                .setActionName("app_open_main")
                                .build().call();
                    }

                    finish();
                } else if (userBaseModel != null) {
                    ToastHelper.showToast(userBaseModel.Msg);
                }

            }
        });

        mLoginViewModel.isLoading().observe(this, new Observer<Boolean>() {

            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // Shows or hides the inherited loading dialog as the view model reports that work
                // has started or ended.
                if (aBoolean) {
                    mLoadingDialog.show();
                } else {
                    mLoadingDialog.dismiss();
                }
            }
        });

        mLoginViewModel.getUserList().observe(this, new Observer<List<UserBean>>() {

            @Override
            public void onChanged(@Nullable List<UserBean> userBeans) {
                // The copy is cleared first so each emission replaces the list instead of adding
                // to it; an empty or null list leaves the fields as they are.
                mAccountPasswordList.clear();
                if (userBeans != null && userBeans.size() > 0) {
                    // The emitted list is reversed in place before both the popup and the copy get
                    // it, so the two share one order and the entry that was last in the emitted
                    // list appears first.
                    Collections.reverse(userBeans);
                    mAccountList.setData(userBeans);

                    //抽取账号密码，保存起来
                    mAccountPasswordList.addAll(userBeans);

                    UserBean userBean = userBeans.get(0);
                    // Setting the account triggers the account watcher; the password is then set
                    // explicitly from the same entry, and the cursor is moved to the end of the
                    // account text.
                    mAccountView.setText(userBean.account);
                    mAccountView.setSelection(userBean.account.length());
                    mPasswordView.setText(userBean.password);
                }
            }
        });
    }

    @Override
    public void addListener(@IdRes int... ids) {
        // The password checkbox gets a checked-change listener instead of a click listener, so its
        // id must be passed here for the visibility toggle to work; every other id gets this
        // activity as its click listener.
        View.OnClickListener l = this;
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == R.id.cb_password_visible) {
                ((CheckBox) findViewById(R.id.cb_password_visible)).setOnCheckedChangeListener(this);
            } else {
                findViewById(ids[i]).setOnClickListener(l);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The account is checked before the password, so only one message appears at a time, and
        // login starts only when both fields hold text.
        if (id == R.id.tv_login) {
            Editable account = mAccountView.getText();
            String accountValue = String.valueOf(account);

            //按下登录的时候，判断用户名是否为空。如果为空则提示用户名不能为空
            if (accountValue.isEmpty()) {
                ToastHelper.showToast(getResources().getString(R.string.toast_username_cannot_be_null));
            } else {
                //否则再判断密码是否为空，如果为空则提示密码不能为空
                String psw = String.valueOf(mPasswordView.getText());
                if (psw.isEmpty()) {
                    ToastHelper.showToast(getResources().getString(R.string.toast_psw_cannot_be_null));
                } else {
                    //如果用户和密码都不能为空，保存用户和密码到组件的user。再执行网络login
                    ComponentUser.sUser = new User(accountValue, psw);
                    mLoginViewModel.login();
                }
            }
        } else if (id == R.id.iv_pop) {
            // The keyboard is closed before the popup is shown below the account field.
            closeKeyboard();
            mAccountList.showPopup(mAccountView);
        } else if (id == R.id.tv_i_try_to_use) {
            // Logs in with a fixed account name; MainFragment compares the user's account with the
            // same name to show the experience-account label instead.
            ComponentUser.sUser = new User("demo_account", "PASSWORD_PLACEHOLDER");
            mLoginViewModel.login();
        } else if (id == R.id.iv_qrcode) {
            checkCameraPermission();
        } else if (id == R.id.iv_clean_account) {
            // Clearing the account also clears the password, because the account watcher empties
            // it and finds no saved match for empty text.
            mAccountView.setText("");
        } else if (id == R.id.iv_clean_psw) {
            mPasswordView.setText("");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Changing the input type can move the cursor, so each branch puts the selection back
        // after the last character.
        if (isChecked) {
            //设置editText的输入格式为可见的密码输入格式
            mPasswordView.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            //设置光标位置
            Editable etable = mPasswordView.getText();
            Selection.setSelection(etable, etable.length());
        } else {
            //设置editText的输入格式为隐藏的密码输入格式
            mPasswordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            //设置光标位置
            Editable etable = mPasswordView.getText();
            Selection.setSelection(etable, etable.length());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Setting the account runs the watcher first; the password is then set from the same
        // entry, focus and the cursor go to the end of the password, and the popup closes.
        mAccountView.setText(mAccountPasswordList.get(position).account);
        mPasswordView.setText(mAccountPasswordList.get(position).password);

        mPasswordView.requestFocus();
        mPasswordView.setSelection(mPasswordView.getText().toString().length());
        mAccountList.dismiss();
    }

    @Override
    public void onPopItemClick(int position) {
        // mAccountPasswordList is not changed here; it is rebuilt only when getUserList delivers a
        // new list after the deletion.
        mLoginViewModel.deleteUser(mAccountPasswordList.get(position));
        mAccountView.setText("");
        mPasswordView.setText("");
    }
}

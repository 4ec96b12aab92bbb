/*
 * Lets the user change their password. The current User is fetched from the component_user CC
 * component, and its stored password is what the old-password field is checked against. Confirm
 * first requires the new and confirm fields to match, then applies judgeInlocal's local rules, and
 * only then calls the ViewModel. On success it updates the in-memory user, saves it to the local
 * UserDatabase, returns RESULT_OK and finishes; the settings screen treats that result as a signal
 * to log out.
 */
package cn.zalvotec.user.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.base.base.BaseModel;
import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.utils.ToastHelper;
import cn.zalvotec.user.R;
import cn.zalvotec.user.data.UserRepository;
import cn.zalvotec.user.data.local.UserDatabase;
import cn.zalvotec.user.data.local.entiry.UserBean;
import cn.zalvotec.user.viewmodel.ModifyPswViewModel;

import com.billy.cc.core.component.CC;

import java.util.regex.Pattern;

public class ModifyPSWActivity extends BaseActivity implements View.OnClickListener

        , CompoundButton.OnCheckedChangeListener {
    private EditText mEtOldPsw;
    private EditText mEtnewPsw;
    private EditText mEtConfirmPsw;
    private User mUser;
    private ModifyPswViewModel mModifyPswViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_psw);
        // The same User object is compared in judgeInlocal and updated on success, so both steps
        // rely on this call returning a User.
        mUser = (User) CC.obtainBuilder("component_user").setActionName("user_get_user").build().call().getDataItem("user_key_user");
        initView();
        addListener(R.id.cb_old_psw, R.id.cb_new_psw, R.id.cb_confirm_psw, R.id.btn_confirm, R.id.rl_return);
        subscribe();
    }

    private void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.change_password_text);

        mEtOldPsw = (EditText) findViewById(R.id.et_old_psw);
        mEtnewPsw = (EditText) findViewById(R.id.et_new_psw);
        mEtConfirmPsw = (EditText) findViewById(R.id.et_confirm_psw);
    }

    /**
     * Builds the ViewModel through its Factory with a repository on the application context. It
     * mirrors the loading flag onto the inherited loading dialog while this activity is active.
     */
    private void subscribe() {
        ModifyPswViewModel.Factory factory = new ModifyPswViewModel.Factory(new UserRepository(getApplicationContext()));
        mModifyPswViewModel = ViewModelProviders.of(this, factory).get(ModifyPswViewModel.class);
        mModifyPswViewModel.isLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean) mLoadingDialog.show();
                else mLoadingDialog.dismiss();
            }
        });

    }

    @Override
    public void addListener(@IdRes int... ids) {
        for (int id : ids) {
            if (id == R.id.cb_new_psw || id == R.id.cb_old_psw || id == R.id.cb_confirm_psw) {
                ((CheckBox) findViewById(id)).setOnCheckedChangeListener(this);
                continue;
            }
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_return) {
            finish();
        } else if (i == R.id.btn_confirm) {
            final String oldPsw = mEtOldPsw.getText().toString();
            final String newPsw = mEtnewPsw.getText().toString();
            String confirmPsw = mEtConfirmPsw.getText().toString();
            // The match check runs before judgeInlocal, so a mismatched confirmation is reported
            // even when the old password is also wrong.
            if (!newPsw.equals(confirmPsw)) {
                ToastHelper.showToast(getString(R.string.modify_psw_psw_not_same));
            } else if (judgeInlocal(oldPsw, newPsw)) {
                // A new observer is attached on every confirm press that passes validation.
                mModifyPswViewModel.modifyPsw(newPsw).observe(this, new Observer<BaseModel>() {
                    @Override
                    public void onChanged(@Nullable BaseModel baseModel) {
                        if (baseModel.IsSuccess) {
                            // Updating mUser means a further change from this screen validates the
                            // old password against the new value.
                            mUser.password = newPsw;
                            ToastHelper.showToast(getString(R.string.prelogin));
                            // The account is stored lowercased, for example Admin becomes admin.
                            UserBean userBean = new UserBean(mUser.Account.toLowerCase(),
                                    mUser.password, mUser.UserId, mUser.Role);
                            UserDatabase.getInstance(ModifyPSWActivity.this).insertUser(userBean);
                            // The settings screen reacts to RESULT_OK by logging the user out.
                            ModifyPSWActivity.this.setResult(RESULT_OK);
                            ModifyPSWActivity.this.finish();
                        } else {
                            ToastHelper.showToast(baseModel.Msg);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        EditText editText = null;
        if (id == R.id.cb_old_psw) {
            editText = mEtOldPsw;
        } else if (id == R.id.cb_new_psw) {
            editText = mEtnewPsw;
        } else if (id == R.id.cb_confirm_psw) {
            editText = mEtConfirmPsw;
        }
        // Checked shows the text using the visible-password variation; unchecked restores the
        // masked class-text password type. In both branches the cursor is placed at the end, so
        // typing continues after the existing text.
        if (isChecked) {
            editText.setInputType(
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            //设置光标位置
            Editable etable = editText.getText();
            Selection.setSelection(etable, etable.length());

        } else {
            editText.setInputType(
                    InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
            //设置光标位置
            Editable etable = editText.getText();
            Selection.setSelection(etable, etable.length());
        }
    }

    /**
     * 先判断输入框是否满足正则
     */
    protected boolean judgeInlocal(String original_psw, String password) {
        boolean result = false;
        String pattern = "^[a-zA-Z0-9_]+$";
        boolean isMatch = Pattern.matches(pattern, password);
        if (original_psw.isEmpty()) {
            ToastHelper.showToast(getString(R.string.modify_psw_psw_not_null));
        } else if (!original_psw.equals(mUser.password)) {
            ToastHelper.showToast(getString(R.string.falsepassword));
            // Only the old-password field is cleared on a wrong old password; the new and confirm
            // fields keep their text.
            mEtOldPsw.setText("");
        } else if (TextUtils.isEmpty(password)) {
            ToastHelper.showToast(getString(R.string.modify_psw_psw_not_null));
        } else if (password.length() < 6 || password.length() > 32) {
            ToastHelper.showToast(getString(R.string.lengthno));
        } else if (password.equals(original_psw)) {
            ToastHelper.showToast(getString(R.string.modify_psw_psw_not_equal));
        } else if (!isMatch) {
            ToastHelper.showToast(getString(R.string.modify_psw_psw_match_regex));
        } else {
            result = true;
        }

        return result;
    }

}

/*
 * Shows the settings screen and routes its row clicks to a web page via the component_web CC
 * component, the password-change screen, closing, logout and a map-engine switch. The engine
 * choice is read once in onCreate from the is_bai_du preference into mIsBaiDu, and both the label
 * and the selection dialog use that value. A successful password change comes back through
 * onActivityResult and ends in the same logout path as the logout button. Changing the engine
 * stores the new flag, then asks component_app to close and reopen the main screen.
 */
package cn.zalvotec.user.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.base.utils.SPUtil;
import cn.zalvotec.base.utils.UmengStatisticUtil;
import cn.zalvotec.user.R;

import com.billy.cc.core.component.CC;

public class MainSettingActivity extends BaseActivity {

    private AlertDialog mTimeSelectDialog;
    private boolean mIsBaiDu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_setting);


        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.setting));

        this.addListener(R.id.rl_white_list, R.id.rl_return, R.id.btn_login_out,R.id.rl_change_map_engine,R.id.rl_modify_psw);


        TextView tv_map_type = findViewById(R.id.tv_map_type);
        // Defaults to true, so when nothing is stored yet the is_bai_du engine is both shown here
        // and preselected in the dialog.
        mIsBaiDu = SPUtil.getBoolean("is_bai_du", true);
        if (mIsBaiDu) {
            tv_map_type.setText("百度地图");
        } else {
            tv_map_type.setText("高德地图");
        }
    }

    @Override
    protected void setOrientation() {
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_white_list) {
            CC.obtainBuilder("component_web").setActionName("web_show_url")
                    .addParam("web_key_url", "http://www3.tracker-site.example:82/StaticPage/index.html")
                    .addParam("web_key_title", getString(R.string.white_list))
                    .build().call();
        } else if (i == R.id.rl_modify_psw) {
            Intent intent = new Intent(this, ModifyPSWActivity.class);
            // Request code 1011 is not checked in onActivityResult; any RESULT_OK coming back from
            // this screen triggers logout.
            startActivityForResult(intent, 1011);


        } else if (i == R.id.rl_return) {
            finish();


        } else if (i == R.id.btn_login_out) {
            UmengStatisticUtil.setUmengOnEvent(this, "VKLogoutEvent", "退出登录事件");
            loginout();


        } else if (i == R.id.rl_change_map_engine) {
            showTypeSelect();


        }
    }

    /**
     * Builds a new dialog on every call and keeps it in mTimeSelectDialog so the inner listeners
     * can dismiss it. The two checkboxes behave as a radio pair: each click forces itself on and
     * the other off, so exactly one stays checked. tv_filter_type_weixing being checked means the
     * is_bai_du engine.
     */
    private void showTypeSelect() {

        mTimeSelectDialog = new AlertDialog.Builder(this, R.style.AlertDialog).create();
        View dialogView = View.inflate(MainSettingActivity.this, R.layout.dialog_map_type, null);
        final CheckBox tv_filter_type_weixing = dialogView.findViewById(R.id.tv_filter_type_weixing);
        final CheckBox tv_filter_type_wifi = dialogView.findViewById(R.id.tv_filter_type_wifi);

        if (mIsBaiDu) {
            tv_filter_type_weixing.setChecked(true);
            tv_filter_type_wifi.setChecked(false);
        } else {
            tv_filter_type_weixing.setChecked(false);
            tv_filter_type_wifi.setChecked(true);
        }

        tv_filter_type_weixing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_filter_type_weixing.setChecked(true);
                tv_filter_type_wifi.setChecked(false);
            }
        });

        tv_filter_type_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_filter_type_weixing.setChecked(false);
                tv_filter_type_wifi.setChecked(true);
            }
        });

        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimeSelectDialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimeSelectDialog.dismiss();
                // Only a real change does anything beyond closing the dialog. For example, with
                // mIsBaiDu true and weixing still checked, true != true is false and nothing is
                // saved.
                if (tv_filter_type_weixing.isChecked() != mIsBaiDu) {
                    // the selection differs from the current engine, so switching to Baidu means it was not Baidu before
                    if (!mIsBaiDu) {
                        UmengStatisticUtil.setUmengOnEvent(MainSettingActivity.this, "VKChangeToBaiduEvent", "使用百度地图");
                    } else {
                        UmengStatisticUtil.setUmengOnEvent(MainSettingActivity.this, "VKChangeToGapdeEvent", "使用高德地图");
                    }
                    mLoadingDialog.show();
                    // The flag is written before the close and reopen calls run, so it is already
                    // stored when the main screen is opened again.
                    SPUtil.putBoolean("is_bai_du", tv_filter_type_weixing.isChecked());
                    CC.obtainBuilder("component_app").setActionName("app_close_main").build().call();
                    CC.obtainBuilder("component_app").setActionName("app_open_main").build().call();
                    finish();
                }
            }
        });
        mTimeSelectDialog.setView(dialogView);
        mTimeSelectDialog.show();
    }

    /**
     * Shared by the logout button and by a successful password change. It calls user_logout on
     * component_user, finishes this screen, then asks component_app to close the main screen.
     */
    private void loginout() {
        CC.obtainBuilder("component_user").setActionName("user_logout")
                .build().call();
        this.finish();
        CC.obtainBuilder("component_app").setActionName("app_close_main").build().call();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ModifyPSWActivity returns RESULT_OK only after the server accepted the new password, so
        // the user has to sign in again with it.
        if (resultCode == RESULT_OK)
            loginout();
    }

    @Override
    protected void onDestroy() {
        // The engine switch shows the inherited loading dialog just before finishing. Dismissing
        // it here keeps it from outliving this activity's window.
        if (mLoadingDialog.isShow()) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
    }


}

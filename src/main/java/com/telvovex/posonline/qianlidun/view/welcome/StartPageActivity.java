/*
 * Splash screen that waits a short delay and then opens either the guide or the login screen,
 * based on a stored flag. If it is not the root of its task, it finishes at once so the existing
 * activity stack is shown instead.
 */
package com.telvovex.posonline.qianlidun.view.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.base.BaseActivity;
import com.telvovex.posonline.qianlidun.ui.GuideActivity;
import com.telvovex.posonline.qianlidun.util.SPUtils;
import com.telvovex.posonline.qianlidun.view.login.LoginActivity;

/**
 *欢迎页面
 */
public class StartPageActivity extends BaseActivity {

    /**
     * Replaced by the SET_TIME extra when the launching intent carries one.
     */
    private int mDefaultStopTime = 500; // 默认加载页面的时间，单位毫秒
    public static final String SET_TIME = "set_Time";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A false result means another activity already sits below this one in the task. It
        // returns before inflating the layout or scheduling the jump.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_start_page);

        // Defaults to true, so when no value is stored the guide is shown.
        final boolean isRunYinDao = SPUtils.getBoolean(this, "IS_RUN_YIN_DAO_PAGE", true);//是否运行引导页，默认运行
        /*******若有接受数据（停留时间）则根据数据值修改停留时间******/
        Intent intent = getIntent();
        if (intent != null) {
            // getIntExtra returns the current value when the extra is absent, so a missing extra
            // keeps the 500 ms default.
            mDefaultStopTime = intent.getIntExtra(SET_TIME, mDefaultStopTime);
        }

        /**********延时后跳转到引导页或登录页**********/
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent ;
                if(isRunYinDao){
                    intent = new Intent(StartPageActivity.this, GuideActivity.class);//运行引导页
                    intent.putExtra("IS_RUN_YIN_DAO_PAGE",true);//将引导页信息传递到引导页
                }else {
                      intent = new Intent(StartPageActivity.this, LoginActivity.class);//直接运行登录界面
                }
                startActivity(intent);
                // Removes the splash from the back stack, so Back on the next screen does not
                // return to it.
                finish();
            }
        }, mDefaultStopTime);
    }


}

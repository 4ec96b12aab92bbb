/*
 * Shows the splash layout and initializes the web component's WebView. After one second it routes
 * to the guide on first run, to the main screen when a saved non-demo user exists, or to the login
 * screen otherwise, and then finishes itself in every case. A launch that is not the task root
 * finishes at once without showing anything.
 */
package com.telvovex.posonline.qianlidun.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.utils.SPUtil;

import com.billy.cc.core.component.CC;
import com.telvovex.posonline.qianlidun.R;

public class SplashActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Workaround to avoid multiple launches of the App
        if (!isTaskRoot()) {
            finish();
            return;
        } else {
            setContentView(R.layout.activity_splash);
            CC.obtainBuilder("component_web").setActionName("web_init_webview").build().call();
            // The decision runs on the main thread after a 1000 ms delay. is_first_run defaults to
            // true, so the guide opens when no value is stored.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isFirstRun = SPUtil.getBoolean("is_first_run", true);
                    if (isFirstRun) {
                        Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
                        startActivity(intent);
                    } else {
                        User user = (User) CC.obtainBuilder("component_user").setActionName("user_get_user").build().call().getDataItem("user_key_user");
                        // A user whose Account equals demoaccount, ignoring case, goes to login
                        // just like a missing user.
                        if (user != null && !user.Account.equalsIgnoreCase("demoaccount")) {
                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                            startActivity(intent);
                        } else {
                            CC.obtainBuilder("component_user").setActionName("user_open_login").build().call();
                        }
                    }
                    finish();
                }
            }, 1000L);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected boolean enableSliding() {
        return false;
    }
}

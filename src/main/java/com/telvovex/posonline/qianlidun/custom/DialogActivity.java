package com.telvovex.posonline.qianlidun.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.application.MyApplication;
import com.telvovex.posonline.qianlidun.view.mainytmb.main.MainMainFragment;

/**
 * 收到“下线”推送时弹出的提示：确认后退出当前账号回到登录页
 */
public class DialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setTitle(R.string.safetips)
                .setMessage(R.string.offline_dialog_text)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (MyApplication.currentMainActivity != null) {
                            MainMainFragment.exitAccount(MyApplication.currentMainActivity);
                        }
                        finish();
                    }
                })
                .show();
    }
}

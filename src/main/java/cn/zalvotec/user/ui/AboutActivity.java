/*
 * Shows the about screen with the title and the installed version name, and lets the user go back
 * or start an update check. The check runs through a CC component call, and a statistics event is
 * recorded with it.
 */
package cn.zalvotec.user.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.base.utils.UmengStatisticUtil;
import cn.zalvotec.user.R;

import com.billy.cc.core.component.CC;

public class AboutActivity extends BaseActivity {
    /**
     * Shown only when the package lookup below fails; otherwise it is replaced by the installed
     * versionName.
     */
    private String mCurrentVersion = "V1.0.0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_about);

        initView();
        addListener(R.id.rl_return, R.id.btn_check_version);
    }

    private void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);

        tv_title.setText(getString(R.string.about));

        try {
            //获取package manager的实例
            PackageManager packageManager = getPackageManager();
            //当前应用的包名
            String packageName = getPackageName();
            // Flags 0 asks for basic package information, which is enough to read versionName.
            PackageInfo packInfo = packageManager.getPackageInfo(packageName, 0);
            mCurrentVersion = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        TextView tv_version_number = (TextView) findViewById(R.id.tv_version_number);
        tv_version_number.setText("V" + mCurrentVersion);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_return) {
            finish();
        } else if (id == R.id.btn_check_version) {
            // Skips the call while the inherited loading dialog is showing, so repeated taps don't
            // start a second check during one that is running.
            if (!mLoadingDialog.isShow()) {
                CC.obtainBuilder("component_update")
                        .setActionName("update_check_and_update")
                        .setContext(this)
                        .build().call();
                UmengStatisticUtil.setUmengOnEvent(this, "VKClickUpdateAppEvent", "点击查看新版本事件");
            }
        }
    }
}

/*
 * Builds the about/settings screen. initView binds the header and rows, shows the running version,
 * shows a red badge when a stored update version is higher than the installed one, and wires row
 * taps to the guide screen, a help page and an update check. The check runs in the inner
 * MyAsyncTask, which shows a shared LoadingDialog, fetches the latest version in the background
 * and passes it to AppUpdateBiz. When no update is reported, the task re-runs initView to refresh
 * the badge and shows a toast.
 */
package com.telvovex.posonline.qianlidun.view.about;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.application.MyApplication;
import com.telvovex.posonline.qianlidun.base.BaseActivity;
import com.telvovex.posonline.qianlidun.biz.AppUpdateBiz;
import cn.zalvotec.base.widget.LoadingDialog;
import com.telvovex.posonline.qianlidun.custom.MyToast;
import com.telvovex.posonline.qianlidun.entity.AppUpdateEntity;
import com.telvovex.posonline.qianlidun.util.DensityUtil;
import com.telvovex.posonline.qianlidun.util.HttpUtil;
import com.telvovex.posonline.qianlidun.util.NetworkUtil;
import com.telvovex.posonline.qianlidun.util.SPUtils;
import com.telvovex.posonline.qianlidun.util.Tools;
import com.telvovex.posonline.qianlidun.util.WebViewUtil;
import com.telvovex.posonline.qianlidun.view.ContentActivity;
import com.telvovex.posonline.qianlidun.ui.GuideActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 关于界面
 */
public class AboutActivity extends BaseActivity {

    private TextView checkUpdate;
    private View updateLay, shareLay, userFeedback, white_help;
    private ImageView copyRight, shareApp;

    private View versionLay;
    private TextView version_now, versionBtn, tv_circle_red;


    private static final String FILE_NAME = "/share_pic_yt3.jpg";
    public static String TEST_IMAGE;

    //更新相关
    public HttpUtil mHttpUtil;
    /**
     * Created by the first update check and reused by later ones. It stays null until then, which
     * is why onDestroy checks it.
     */
    public LoadingDialog loadingDialog;

    private static final int MSG_TOAST = 1;
    private static final int MSG_ACTION_CCALLBACK = 2;
    private static final int MSG_CANCEL_NOTIFY = 3;

    private WebViewUtil mWebViewUtil = new WebViewUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
    }

    /**
     * Called from onCreate and again after each update check that ends without an update. Every
     * step must therefore tolerate repeating: views are looked up again, listeners are replaced
     * and the badge is recomputed from preferences.
     */
    public void initView() {
        //白名单设置
        Configuration config = MyApplication.context.getResources().getConfiguration();
        // Only the language code is kept, such as "zh" for Chinese locales. It decides below
        // whether the help row is shown.
        String mLocale = config.locale.getLanguage();

        //处理头布局
        RelativeLayout rl_head = (RelativeLayout) findViewById(R.id.about_head);
        // Before API 19 the header height is set to the value DensityUtil.dip2px(this, 48)
        // returns. From API 19 on, the height comes from the layout.
        if (Build.VERSION.SDK_INT < 19) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_head.getLayoutParams();
            lp.height = DensityUtil.dip2px(this, 48);
            rl_head.setLayoutParams(lp);
        }

        RelativeLayout headLayout = (RelativeLayout) findViewById(R.id.about_head);
        RelativeLayout leftBtn = (RelativeLayout) headLayout.findViewById(R.id.rl_regist_return);
        TextView middleText = (TextView) headLayout.findViewById(R.id.tv_title);

        //处理内容
        versionLay = findViewById(R.id.about_layout3);
        updateLay = findViewById(R.id.about_layout2);
        shareLay = findViewById(R.id.about_layout4);
        userFeedback = findViewById(R.id.about_layout5);
        white_help = (RelativeLayout) findViewById(R.id.about_layout6);

        if (mLocale.contains("zh")) {
            // 当语言环境为中文时，显示白名单帮助
            white_help.setVisibility(View.VISIBLE);
        } else {
            // 否则，隐藏白名单帮助
            white_help.setVisibility(View.GONE);
        }

        getResources().openRawResource(R.drawable.copyright);
        copyRight = (ImageView) findViewById(R.id.copy_right);
        versionBtn = (TextView) findViewById(R.id.version_diff);
        shareApp = (ImageView) findViewById(R.id.share_app);

        middleText.setText(R.string.set_text);
        checkUpdate = (TextView) findViewById(R.id.check_update);
        tv_circle_red = (TextView) findViewById(R.id.tv_circle_red);
        // Version number stored under "web_update_version". It is 0 when absent, so the badge
        // stays hidden until a value has been saved.
        int UPDATE_VERSION = SPUtils.getInt(this, "web_update_version", 0);

        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // Reduces the version name to digits. " V1.2.3 " trims to "V1.2.3", loses its ASCII
            // and full-width dots to give "V123", then drops "V" to give 123. With a stored 124,
            // 123 < 124 and the red badge shows.
            String string = versionName.trim().replaceAll("[.。]", "").replace("V", "");
            int mVersion = Integer.valueOf(string);

            if (mVersion < UPDATE_VERSION) {
                tv_circle_red.setVisibility(View.VISIBLE);
            } else {
                tv_circle_red.setVisibility(View.GONE);
            }

        } catch (PackageManager.NameNotFoundException e1) {//获取版本名失败
            // If the package lookup fails, the badge keeps whatever visibility it already had.
            e1.printStackTrace();
        }

        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AboutActivity.this.finish();
                overridePendingTransition(R.anim.oppsite_sliding_in,
                        R.anim.oppsite_sliding_out);
            }
        });

        version_now = (TextView) findViewById(R.id.version_now);
        try {
            String version = Tools.getCurrentVersion(AboutActivity.this);
            version_now.setText(version);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        versionLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens GuideActivity with the extra "showDiffer" set to true.
                Intent intent = new Intent(AboutActivity.this,
                        GuideActivity.class);
                intent.putExtra("showDiffer", true);
                startActivity(intent);

                overridePendingTransition(R.anim.sliding_in,
                        R.anim.sliding_out);
            }


        });


        //更新检查
        updateLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row stays disabled until onPostExecute turns it back on, so repeated taps
                // cannot start overlapping checks.
                updateLay.setClickable(false);
                //执行更新检查
                new MyAsyncTask(1).execute();
            }
        });

        shareLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        userFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //白名单帮助内容显示
        white_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the help page in ContentActivity, passing its address and title as the
                // "url" and "title" extras.
                Intent intent = new Intent(AboutActivity.this, ContentActivity.class);
                intent.putExtra("url", "http://help.example:82/StaticPage/index.html");
                intent.putExtra("title", "白名单设置帮助");
                startActivity(intent);
                overridePendingTransition(R.anim.open_enter, R.anim.close_exit);
            }
        });
    }

    private void initImagePath() {
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    && Environment.getExternalStorageDirectory().exists()) {
                TEST_IMAGE = Environment.getExternalStorageDirectory().getAbsolutePath() + FILE_NAME;
            } else {
                TEST_IMAGE = getApplication().getFilesDir().getAbsolutePath() + FILE_NAME;
            }
            File file = new File(TEST_IMAGE);
            if (!file.exists()) {
                file.createNewFile();
                Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                FileOutputStream fos = new FileOutputStream(file);
                pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            TEST_IMAGE = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending WebViewUtil work and closes the dialog only if an update check has
        // created it.
        mWebViewUtil.cancelAll();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    //异步处理
    public class MyAsyncTask extends AsyncTask<String, String, Object> {
        private int type;

        public MyAsyncTask(int type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(AboutActivity.this);
            }
            loadingDialog.show();

            //init 网络连接
            NetworkUtil mNetworkUtil = new NetworkUtil();
            mNetworkUtil.checkNetworkState(AboutActivity.this);
            // The HttpUtil is built once from the application context and kept on the activity, so
            // later checks reuse it.
            if (mHttpUtil == null) {
                mHttpUtil = new HttpUtil(AboutActivity.this.getApplicationContext());
            }
        }

        @Override
        protected Object doInBackground(String... params) {
            try {
                if (1 == type) {
                    // Any exception is printed and becomes a null result, which onPostExecute
                    // handles the same way as "no update".
                    return AppUpdateBiz.getLastAppVersion(AboutActivity.this, mHttpUtil);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                if (1 == type) {
                    if (result != null) {
                        AppUpdateEntity updateDetails = ((AppUpdateEntity) result);
                        // handleResult decides whether an update is offered. When it returns
                        // false, the view is rebuilt so the badge matches the stored version, and
                        // then the no-update toast appears.
                        boolean needUpdate = AppUpdateBiz.handleResult(AboutActivity.this, updateDetails);

                        if (!needUpdate) {
                            initView();
                            MyToast.makeText(getResources().getString(R.string.no_update));
                        }


                    } else {
                        initView();
                        MyToast.makeText(getResources().getString(R.string.no_update));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached after the success, null and caught-exception paths, so the row becomes
            // clickable again and the dialog shown in onPreExecute closes.
            updateLay.setClickable(true);
            loadingDialog.dismiss();
        }
    }

}

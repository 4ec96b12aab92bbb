/*
 * Base screen for the app's activities: it hides the title bar, asks for a translucent status bar,
 * and forces Simplified Chinese with a font scale of 1 on every resource lookup.
 * onSaveInstanceState writes the login fields held in static MyApplication members into the
 * bundle, and onCreate reads them back when they are lost. After that, onCreate closes the screen.
 * onResume and onPause forward to MobclickAgent and, below KitKat, resize the title bar. onDestroy
 * clears shared dialog state and hides the keyboard. The public helpers handle the soft keyboard,
 * input-manager references and view-tree walking for subclasses.
 */
package com.telvovex.posonline.qianlidun.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.telvovex.posonline.qianlidun.application.MyApplication;
import com.telvovex.posonline.qianlidun.entity.Device;
import com.telvovex.posonline.qianlidun.util.DensityUtil;
import com.telvovex.posonline.qianlidun.util.LogUtil;
import com.telvovex.posonline.qianlidun.util.NetworkUtil;
import com.telvovex.posonline.qianlidun.view.ContentActivity;
import com.telvovex.posonline.qianlidun.view.head.HeadRelativeLayout;
import com.telvovex.posonline.qianlidun.view.login.LoginActivity;
import com.telvovex.posonline.qianlidun.view.mainytmb.MainActivity;
import com.telvovex.posonline.qianlidun.view.welcome.StartPageActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BaseActivity extends FragmentActivity {

    /**
     * requestWindowFeature must run before any content view is set, so it comes before
     * super.onCreate and before anything a subclass does after calling super.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Failure to set the translucent flag is only printed, so the screen still opens without
        // it.
        try {
            //设置透明状态栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /**
         * 登录信息丢失（userName为空）时，从savedInstanceState恢复，并重启或关闭当前界面
         */
        // the guide (ui.GuideActivity) has a base class of its own now, so it never reaches this check
        if (!(this instanceof StartPageActivity) && !(this instanceof LoginActivity) &&
                !(this instanceof ContentActivity)) {
            // A null userName means the static session fields have been lost. Only screens other
            // than the start, login and content screens react to this.
            if (MyApplication.userName == null) {
                // These keys must match the ones written in onSaveInstanceState. When the bundle
                // is null, the fields stay null and the restart below still runs.
                if (savedInstanceState != null) {
                    MyApplication.userName = savedInstanceState.getString("userName");
                    MyApplication.passWord = savedInstanceState.getString("passWord");
                    MyApplication.userId = savedInstanceState.getString("userId");
                    MyApplication.accountType = savedInstanceState.getInt("accountType");
                    MyApplication.token = savedInstanceState.getString("token");
                    MyApplication.device = (Device) savedInstanceState.getSerializable("device");
                    MyApplication.terId = savedInstanceState.getInt("terId");
                    MyApplication.imeiNumber = savedInstanceState.getString("imeiNumber");
                    MyApplication.terName = savedInstanceState.getString("terName");
                    MyApplication.terTypeName = savedInstanceState.getString("terTypeName");
                    MyApplication.ownerId = savedInstanceState.getString("ownerId");
                    MyApplication.classId = savedInstanceState.getString("classId");
                    MyApplication.role = savedInstanceState.getString("role");
                }

                LogUtil.e("GetuiSdkDemo", "baseActivity符合条件重启");

                // The screen closes whether or not the fields were restored. MainActivity first
                // launches StartPageActivity with set_Time 2000 and then finishes 300 ms later
                // through a Handler. Every other screen finishes at once.
                if (this instanceof MainActivity) {
                    Intent intent = new Intent(this, StartPageActivity.class);
                    intent.putExtra("set_Time", 2000);
                    startActivity(intent);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            finish();
                        }
                    }, 300);
                } else {
                    finish();
                }

            }
        }

        // super.onCreate still runs after a finish has been requested, so subclasses continue
        // their own onCreate and should check isFinishing if that matters.
        super.onCreate(savedInstanceState);
    }


    /**
     * This goes through the overridden getResources, so the string always resolves in the
     * Simplified Chinese configuration.
     */
    public String getS(int resid) {
        return getResources().getString(resid);
    }


    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);

        try {
            //低于KITKAT时，把内容区第一个RelativeLayout(标题栏)的高度设为48dp
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
                View v = this.getWindow().getDecorView();
                if (v instanceof ViewGroup) {
                    ViewGroup vp = (ViewGroup) v;

                    // The path runs from the decor view to the android.R.id.content frame, then to
                    // the layout root, then to that root's first child. Only a RelativeLayout
                    // there is resized, to 48dp converted to pixels. A layout of any other shape,
                    // or a missing child, ends in the catch below.
                    ViewGroup mContent = (ViewGroup) ((ViewGroup) vp.findViewById(android.R.id.content)).getChildAt(0);
                    if (mContent.getChildAt(0) instanceof RelativeLayout) {
                        ViewGroup.LayoutParams lp = mContent.getChildAt(0).getLayoutParams();
                        lp.height = DensityUtil.dip2px(this, 48.0f);
                        mContent.getChildAt(0).setLayoutParams(lp);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Each key written here is read back in onCreate. The device field is stored through
        // putSerializable, so Device must stay serializable.
        outState.putString("userName", MyApplication.userName);
        outState.putString("passWord", MyApplication.passWord);
        outState.putInt("accountType", MyApplication.accountType);
        outState.putString("imeiNumber", MyApplication.imeiNumber);
        outState.putString("userId", MyApplication.userId);
        outState.putInt("terId", MyApplication.terId);
        outState.putString("terName", MyApplication.terName);
        outState.putString("terTypeName", MyApplication.terTypeName);
        outState.putString("ownerId", MyApplication.ownerId);
        outState.putString("classId", MyApplication.classId);
        outState.putString("token", MyApplication.token);
        outState.putString("role", MyApplication.role);
        outState.putSerializable("device", MyApplication.device);


        super.onSaveInstanceState(outState);
    }


    /**
     * 获取指定View中的所有子View（每一层都会额外加入一个新的GridView）
     */
    public List<View> getAllChildViews(View view) {
        // Each call puts a fresh GridView first, then every child followed by that child's own
        // recursive list. For a root with two leaf children the result is [GridView, child1,
        // GridView, child2, GridView], five entries. A non-ViewGroup input gives a one-item list.
        List<View> allchildren = new ArrayList<View>();
        allchildren.add(new GridView(BaseActivity.this));
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewchild = vp.getChildAt(i);
                allchildren.add(viewchild);
                allchildren.addAll(getAllChildViews(viewchild));
            }
        }
        return allchildren;
    }

    //InputMethodManager 内存泄露的解决办法
    public void fixInputMethodManagerLeak(Context destContext) {
        // A null context does nothing. Otherwise the three view fields are cleared in order.
        if (destContext == null) {
            return;
        }

        try {
            InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return;
            }

            // If any of these fields is absent, getDeclaredField throws and the catch ends the
            // method, so none of the later fields are cleared.
            Field curRootViewField = imm.getClass().getDeclaredField("mCurRootView");
            Field servedViewField = imm.getClass().getDeclaredField("mServedView");
            Field nextServedViewField = imm.getClass().getDeclaredField("mNextServedView");

            // 将InputMethodManager持有的View引用置空
            if (curRootViewField.isAccessible() == false) {
                curRootViewField.setAccessible(true);
            }
            if (curRootViewField.get(imm) != null) {
                curRootViewField.set(imm, null);
            }

            if (servedViewField.isAccessible() == false) {
                servedViewField.setAccessible(true);
            }
            if (servedViewField.get(imm) != null) {
                servedViewField.set(imm, null);
            }

            if (nextServedViewField.isAccessible() == false) {
                nextServedViewField.setAccessible(true);
            }
            if (nextServedViewField.get(imm) != null) {
                nextServedViewField.set(imm, null);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    public void closeKeyboard() {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive gates the hide call. The token comes from the decor view, so this works without
        // knowing which view has focus.
        if (imm.isActive())
            imm.hideSoftInputFromWindow(
                    getWindow().getDecorView().getWindowToken(), 0);

    }


    /**
     * 解决输入法挡住输入框的问题
     */
    public void setupInputLayout() {
        // The layout root must sit in a FrameLayout, because its params are cast to
        // FrameLayout.LayoutParams on every layout pass. The listener is never removed, so calling
        // this twice adds two listeners.
        final View rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        final View decorView = this.getWindow().getDecorView();

        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);

                //根视图高度与可见区域底部之差，即被输入法遮住的高度
                int screenHeight = decorView.getRootView().getHeight();
                // With a root height of 1920 px and a visible frame bottom of 1200 px, the
                // difference is 720. That becomes the bottom margin, which lifts the content above
                // the keyboard.
                int heightDifferent = screenHeight - rect.bottom;

                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootView.getLayoutParams();
                lp.setMargins(0, 0, 0, heightDifferent);
                rootView.requestLayout();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkUtil.dismiss();
        // HeadRelativeLayout.dialog is static, so it is set to null here when any screen is
        // destroyed.
        HeadRelativeLayout.dialog = null;
        closeKeyboard();
    }



    /**
     * 在获取资源时强制使用简体中文
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // The configuration is rebuilt only when the font scale is not 1 or the locale is not
        // zh_CN. setToDefaults sets fontScale back to 1 and the locale line then forces zh_CN, so
        // later calls skip the update.
        if (res.getConfiguration().fontScale != 1 || !Locale.SIMPLIFIED_CHINESE.equals(res.getConfiguration().locale)) {
            Configuration config = new Configuration();
            config.setToDefaults();
            config.locale = Locale.SIMPLIFIED_CHINESE;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;

    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored once finish has been requested, for example after the session
        // check in onCreate.
        if (isFinishing()) {
            return;
        }
        super.onBackPressed();
    }
}

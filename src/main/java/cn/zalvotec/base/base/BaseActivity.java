package cn.zalvotec.base.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.zalvotec.base.R;
import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.login.LoginObserverDyComponent;
import cn.zalvotec.base.utils.NetworkUtil;
import cn.zalvotec.base.utils.ScreenUtil;
import cn.zalvotec.base.utils.ToastHelper;
import cn.zalvotec.base.utils.UmengStatisticUtil;
import cn.zalvotec.base.widget.LoadingDialog;
import cn.zalvotec.base.widget.SlidingLayout;

/**
 * Base for activities: every subclass must implement onClick, and it observes login changes once
 * startListenLoginState is called.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, LoginObserverDyComponent.ILoginObserver {


    private LoginObserverDyComponent mLoginObserverDyComponent;
    public LoadingDialog mLoadingDialog;
    public boolean isResumed;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sliding activities skip setOrientation, so only non-sliding ones are locked to portrait.
        if (enableSliding()) {
            // The SlidingLayout is not kept in a field; bindActivity attaches it to this activity.
            SlidingLayout rootView = new SlidingLayout(this);
            rootView.bindActivity(this);
        } else {
            setOrientation();
        }
        // A missing network only shows a toast; creation still goes on.
        boolean hasNetwork = new NetworkUtil().checkNetwork(this);
        if (!hasNetwork) {
            ToastHelper.showToast(getString(R.string.check_net));
        }
        // Created for every activity so subclasses can show it without a null check; onDestroy
        // dismisses it if it is still showing.
        mLoadingDialog = new LoadingDialog(this);
        // Resets the configuration to defaults, so the system font scale does not enlarge text in
        // this app.
        setDefaultTextSize();
    }

    protected boolean enableSliding() {
        return true;
    }

    /**
     * Every id must exist in the current layout, otherwise findViewById returns null and this
     * throws; call it after setContentView.
     */
    protected void addListener(@IdRes int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    protected void setOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Called from every onResume. The steps depend on the API level: 23+ uses a transparent bar
     * with dark icons, 21-22 uses the primary dark colour, 19-20 adds a coloured view behind a
     * translucent bar, and older levels resize the first child of the content view.
     */
    protected void setStatus() {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                Window win = getWindow();
                View decorView = win.getDecorView();
                // Light status bar icons exist only from API 23, which is why this branch is
                // separate.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                win.setStatusBarColor(Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT >= 21) {
                View decorView = getWindow().getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            } else if (Build.VERSION.SDK_INT >= 19) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                ViewGroup decorViewGroup = (ViewGroup) window.getDecorView();
                View statusBarView = new View(window.getContext());
                int statusBarHeight = getStatusBarHeight(window.getContext());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
                params.gravity = Gravity.TOP;
                statusBarView.setLayoutParams(params);
                statusBarView.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                // This runs on each resume, so on API 19-20 another status bar view is added every
                // time.
                decorViewGroup.addView(statusBarView);
            } else {
                View decorView = getWindow().getDecorView();
                if (decorView instanceof ViewGroup) {
                    ViewGroup vp = (ViewGroup) decorView;
                    // This assumes the content view's first child is a ViewGroup; anything else
                    // throws, and the catch below swallows it.
                    ViewGroup mContent = (ViewGroup) ((ViewGroup) vp.findViewById(android.R.id.content)).getChildAt(0);
                    if (mContent.getChildAt(0) != null && mContent.getChildAt(0) instanceof RelativeLayout) {
                        ViewGroup.LayoutParams layoutParams = mContent.getChildAt(0).getLayoutParams();
                        layoutParams.height = ScreenUtil.dip2px(this, 48);
                        mContent.getChildAt(0).setLayoutParams(layoutParams);
                    } else if (mContent.getChildAt(0) != null && mContent.getChildAt(0) instanceof View && mContent.getChildAt(0).getLayoutParams().height == ScreenUtil.dip2px(this, 25)) {
                        ViewGroup.LayoutParams layoutParams = mContent.getChildAt(0).getLayoutParams();
                        layoutParams.height = ScreenUtil.dip2px(this, 0);//0dp
                        mContent.getChildAt(0).setLayoutParams(layoutParams);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the platform does not define the dimen, so the added view has no height.
     */
    private static int getStatusBarHeight(Context context) {
        int result = 0;
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() says whether an input method is active at all, not whether this window's
        // keyboard is showing; hiding is harmless either way.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @NonNull
    public static SpannableStringBuilder getSpannableStringBuilder(int c, String str, String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(str + text);
        ForegroundColorSpan span = new ForegroundColorSpan(c);
        builder.setSpan(span, str.length(), str.length() + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    public abstract void onClick(View v);

    @Override
    protected void onResume() {
        super.onResume();
        setStatus();
        // getClass() is never null, so the "_" fallback is never used.
        UmengStatisticUtil.setPageStart(this.getClass() != null ? this.getClass().getSimpleName() : "_");
        UmengStatisticUtil.setPageOnresume(this);
        // Set after the page start is recorded, so isResumed is true only between onResume and
        // onPause.
        isResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengStatisticUtil.setPageEnd(this.getClass() != null ? this.getClass().getSimpleName() : "_");
        UmengStatisticUtil.setPageOnpause(this);
        isResumed = false;
    }

    protected void setDefaultTextSize() {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        resources.updateConfiguration(configuration, displayMetrics);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the window of the dialog does not outlive the
        // activity.
        if (mLoadingDialog != null && mLoadingDialog.isShow()) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
        // Runs even if listening never started; stop is only called when the component exists.
        stopListenLoginState();
    }

    @Override
    public void refreshLoginUser(User loginUser) {
    }

    @Override
    public boolean isRefreshLoginUserRunOnMainThread() {
        return false;
    }

    /**
     * The component is created once and reused, so calling start again after stop restarts the
     * same observer.
     */
    protected void startListenLoginState() {
        if (mLoginObserverDyComponent == null) {
            mLoginObserverDyComponent = new LoginObserverDyComponent(this);
        }
        mLoginObserverDyComponent.start();
    }

    protected void stopListenLoginState() {
        if (mLoginObserverDyComponent != null) {
            mLoginObserverDyComponent.stop();
        }
    }

}

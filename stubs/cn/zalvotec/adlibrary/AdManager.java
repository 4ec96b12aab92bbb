package cn.zalvotec.adlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvotec.adlibrary.bean.AdInfo;

import java.util.List;

/**
 * Replacement for an ad-dialog library that no registry serves: a dialog over the activity with
 * the given pages in a ViewPager (picture and title each), a close button when closeable, shown
 * with an animation (-12: from the bottom up; other values fade in).
 */
public class AdManager {
    private static final int ANIM_DOWN_TO_UP = -12;

    private final Activity mActivity;
    private final List<AdInfo> mAdInfos;
    private boolean mOverScreen = true;
    private boolean mCloseable = true;
    private ViewPager.PageTransformer mTransformer;
    private OnImageClickListener mListener;
    private Dialog mDialog;

    public AdManager(Activity activity, List<AdInfo> adInfos) {
        mActivity = activity;
        mAdInfos = adInfos;
    }

    public AdManager setOverScreen(boolean overScreen) {
        mOverScreen = overScreen;
        return this;
    }

    public AdManager setPageTransformer(ViewPager.PageTransformer transformer) {
        mTransformer = transformer;
        return this;
    }

    public AdManager setDialogCloseable(boolean closeable) {
        mCloseable = closeable;
        return this;
    }

    public AdManager setOnImageClickListener(OnImageClickListener listener) {
        mListener = listener;
        return this;
    }

    public void showAdDialog(int animType) {
        int density = (int) mActivity.getResources().getDisplayMetrics().density;
        mDialog = new Dialog(mActivity, mOverScreen
                ? android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
                : android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.setCancelable(mCloseable);

        FrameLayout root = new FrameLayout(mActivity);
        root.setBackgroundColor(Color.parseColor("#99000000"));
        LinearLayout content = new LinearLayout(mActivity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        ViewPager pager = new ViewPager(mActivity);
        pager.setAdapter(new AdAdapter());
        if (mTransformer != null) {
            pager.setPageTransformer(true, mTransformer);
        }
        content.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 320 * density));

        if (mCloseable) {
            TextView close = new TextView(mActivity);
            close.setText("\u00D7");
            close.setTextSize(28);
            close.setTextColor(Color.WHITE);
            close.setGravity(Gravity.CENTER);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            content.addView(close, new LinearLayout.LayoutParams(48 * density, 48 * density));
        }

        mDialog.setContentView(root);
        mDialog.show();
        Animation animation = animType == ANIM_DOWN_TO_UP
                ? new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0)
                : new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        content.startAnimation(animation);
    }

    public interface OnImageClickListener {
        void onImageClick(View view, AdInfo advInfo);
    }

    private class AdAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mAdInfos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final AdInfo info = mAdInfos.get(position);
            LinearLayout page = new LinearLayout(mActivity);
            page.setOrientation(LinearLayout.VERTICAL);
            page.setGravity(Gravity.CENTER);
            ImageView image = new ImageView(mActivity);
            image.setImageResource(info.getActivityImgId());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onImageClick(v, info);
                    }
                }
            });
            page.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            TextView title = new TextView(mActivity);
            title.setText(info.getTitle());
            title.setTextColor(Color.WHITE);
            title.setGravity(Gravity.CENTER);
            page.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

/*
 * Shows a three-page swipeable help screen built from three inflated layouts, which an inline
 * PagerAdapter adds to and removes from the ViewPager. A page-change listener keeps three
 * indicator images in step with the selected page by swapping a highlighted bitmap and a plain
 * one. The is_first_run flag is cleared as soon as the screen is created. startLogin hands control
 * to the user_open_login action of component_user and closes this screen. The shared stream field
 * is reassigned for each bitmap decode.
 */
package com.telvovex.posonline.qianlidun.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.base.utils.SPUtil;

import com.billy.cc.core.component.CC;
import com.telvovex.posonline.qianlidun.R;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 第一次运行软件时帮助页面
 */
public class GuideActivity extends BaseActivity {

    private ViewPager pager;
    private InputStream is;
    private ImageView[] mPage = new ImageView[5];
    private View view1;
    private View view2;
    private View view3;
    private ImageButton startBtn;
    private View wpage3;
    private View view4;
    boolean isShowDiffer=false;


    private boolean hasUpdate = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the framework rejects window features requested
        // after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide_first_help);

        getIntent();

        getSharedPreferences("updateInfo",
                Context.MODE_PRIVATE);
        // Stores false under is_first_run as soon as the page opens, before the user reaches
        // the last page.
        SPUtil.putBoolean("is_first_run", false);
        pager = (ViewPager) findViewById(R.id.viewPager);
        pager.setOnPageChangeListener(new MyOnPageChangeListner());
        LayoutInflater mLi = LayoutInflater.from(this);

        final ArrayList<View> views = new ArrayList<View>();

        view1 = mLi.inflate(R.layout.first_run_help_page1,
                null);
        view2 = mLi.inflate(R.layout.first_run_help_page2,
                null);

        view3 = mLi.inflate(R.layout.first_run_help_page3,
                null);
        // Looked up on view3 rather than on the activity, because the page was inflated with no
        // parent and is not yet part of the window.
        startBtn = (ImageButton) view3.findViewById(R.id.btn_start);

        wpage3 = view3.findViewById(R.id.wpage3);
        views.add(view1);
        views.add(view2);
        views.add(view3);

        is = getResources().openRawResource(R.drawable.page_now);
        // The indicators live in the activity layout. The first starts highlighted and the next
        // two start plain, which matches the pager opening on page 0.
        mPage[0] = (ImageView) findViewById(R.id.page0);
        mPage[0].setImageBitmap(BitmapFactory.decodeStream(is));
        is = getResources().openRawResource(R.drawable.page);
        mPage[1] = (ImageView) findViewById(R.id.page1);
        mPage[1].setImageBitmap(BitmapFactory.decodeStream(is));
        is = getResources().openRawResource(R.drawable.page);
        mPage[2] = (ImageView) findViewById(R.id.page2);
        mPage[2].setImageBitmap(BitmapFactory.decodeStream(is));

        PagerAdapter adapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so an identity
                // comparison is enough to match them.
                return view == object;
            }

            @Override
            public int getCount() {
                return views.size();
            }

            // Removes the view from the pager but keeps it in views, so the same inflated page is
            // added again when the user swipes back to it.
            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(views.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(views.get(position));
                return views.get(position);
            }
        };

        pager.setAdapter(adapter);
    }

    // 开始学习
    public void startLogin(View v) {
        // Calls the user_open_login action of component_user, and the transition set on the next
        // line applies to the screen it opens.
        CC.obtainBuilder("component_user").setActionName("user_open_login").build().call();
        overridePendingTransition(R.anim.sliding_in,R.anim.sliding_out);
        // Finishing removes the help page from the back stack, so Back from the login screen does
        // not return here.
        finish();
    }

    /**
     * Worked example: selecting page 1 highlights mPage[1] and resets mPage[0] and mPage[2] to
     * plain, while selecting page 0 touches only mPage[0] and mPage[1].
     */
    class MyOnPageChangeListner implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int page) {
            is = getResources().openRawResource(R.drawable.page_now);
            mPage[page].setImageBitmap(BitmapFactory.decodeStream(is));
            // This guard and the one below keep page-1 and page+1 within indicators 0 to 2, where
            // 2 is the last of the three views added in onCreate.
            if (page != 0) {
                is = getResources().openRawResource(R.drawable.page);
                mPage[page - 1].setImageBitmap(BitmapFactory
                        .decodeStream(is));
            }
            if (page != 2) {
                is = getResources().openRawResource(R.drawable.page);
                mPage[page + 1].setImageBitmap(BitmapFactory
                        .decodeStream(is));
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Only slots 0 to 2 are assigned in onCreate, so slot 3 stays null and
        // releaseImageViewResouce returns at once for it.
        releaseImageViewResouce(mPage[0]);
        releaseImageViewResouce(mPage[1]);
        releaseImageViewResouce(mPage[2]);
        releaseImageViewResouce(mPage[3]);


    }

    @Override
    public void onClick(View v) {
    }

    public void releaseImageViewResouce(ImageView imageView) {
        if (imageView == null) return;
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bmpDrawable.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
            }
        }
    }


}

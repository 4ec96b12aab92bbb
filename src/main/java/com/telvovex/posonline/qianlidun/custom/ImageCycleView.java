/*
 * Shows a horizontally swiping banner of ad items that moves forward by itself every three
 * seconds, with a row of indicator dots and an optional title line. setImageResources builds one
 * dot per item, copies the list and gives it to an inner pager adapter whose page count is
 * effectively unbounded, so page positions are mapped back to items with modulo. A Handler-posted
 * runnable advances the pager one page; touching the pager cancels the pending advance, and
 * lifting the finger or the pager settling idle schedules a new one. Image loading and click
 * handling go to the caller's ImageCycleViewListener, and the page-change listener keeps the dots
 * and title in step with the shown page.
 */
package com.telvovex.posonline.qianlidun.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.util.DensityUtil;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class ImageCycleView extends LinearLayout {

    /**
     * Raw pager index from the last selection, which can be far larger than the item count;
     * notifyAgainImage puts the pager back on it.
     */
    public int mPosition;         //当前页位置
    private float mScale;                            // 屏幕密度
    private Context mContext;                        // 上下文内容
    private ViewPager mAdvPager = null;              // 滑动图片
    private ImageCycleAdapter mAdvAdapter;           // 图片适配器
    private ViewGroup mGroup;                        // 指示点容器
    private ImageView mImageView = null;             // 每一个指示点
    private ImageView[] mImageViews = null;          // 所有指示点
    private TextView titleTextView;                  // 标题文字
    private ArrayList<String> titleList = new ArrayList<String>();   // 所有标题集合
    private ArrayList<String> mAdentList = new ArrayList<String>(); // 广告集合
    /**
     * params sizes an unselected dot (4dp by 2dp) and params2 the selected dot (4dp square); the
     * instances left from the last loop pass in setImageResources are reused on every selection
     * change.
     */
    LinearLayout.LayoutParams params;
    LinearLayout.LayoutParams params2;
    private Handler mHandler = new Handler();        // Handler
    /**
     * startImageTimerTask always calls stopImageTimerTask first, so this is already true whenever
     * the runnable runs; the runnable therefore does not repost itself, and the next tick comes
     * from the pager reaching SCROLL_STATE_IDLE after the animated move.
     */
    private boolean isStop;                          // 是否停止

    public ImageCycleView(Context context) {
        super(context);
        init(context);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mScale = context.getResources().getDisplayMetrics().density;
        LayoutInflater.from(context).inflate(R.layout.ad_cycle_view, this);
        mAdvPager = (ViewPager) findViewById(R.id.adv_pager);
        mAdvPager.setOnPageChangeListener(new GuidePageChangeListener());
        // Every touch action other than ACTION_UP, cancel included, removes the pending advance; a
        // lift schedules a fresh three-second delay. Returning false leaves the swipe itself to
        // the pager.
        mAdvPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        startImageTimerTask();
                        break;
                    default:
                        stopImageTimerTask();
                        break;
                }
                return false;
            }
        });

        titleTextView = (TextView) findViewById(R.id.title);
        mGroup = (ViewGroup) findViewById(R.id.circles);
    }


    // 设置滚动的文字
    public void setImageTitle(ArrayList<String> title) {
        // Keeps the caller's list object itself, so the adapter constructor's padding with empty
        // strings lands in that list too.
        titleList = title;
        // Only the first title is shown here; later ones are set by onPageSelected.
        if (!title.isEmpty() && !title.get(0).isEmpty()) {
            titleTextView.setText(title.get(0));
            ;
            titleTextView.setVisibility(VISIBLE);
            ;
        } else {
            titleTextView.setVisibility(GONE);
        }
    }

    // 设置相关内容
    public void setImageResources(ArrayList<String> adList, ImageCycleViewListener imageCycleViewListener) {
        // A null or empty list makes the view invisible but still taking space, and keeps the
        // previous dots and adapter.
        if (adList != null && adList.size() > 0) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.INVISIBLE);
            return;
        }

        // 先移除
        mGroup.removeAllViews();
        // 广告数量
        final int count = adList.size();
        mImageViews = new ImageView[count];

        for (int i = 0; i < count; i++) {
            mImageView = new ImageView(mContext);
            int imageParams = (int) (mScale * 10 + 0.5f);
            // 5dp rounded to pixels, e.g. density 2.0 gives (int)(10 + 0.5) = 10 px of padding on
            // each side of a dot.
            int imagePadding = (int) (mScale * 5 + 0.5f);
            params = new LayoutParams(DensityUtil.dip2px(mContext, 4), DensityUtil.dip2px(mContext, 2));
            params.leftMargin = DensityUtil.dip2px(mContext, 3);
            params2 = new LayoutParams(DensityUtil.dip2px(mContext, 4), DensityUtil.dip2px(mContext, 4));
            params2.leftMargin = DensityUtil.dip2px(mContext, 3);

            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageView.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
            mImageViews[i] = mImageView;
            // The first dot starts selected, matching the pager's first page.
            if (i == 0) {
                mImageView.setLayoutParams(params2);
                mImageViews[i].setBackgroundResource(R.drawable.v_point_red);
            } else {
                mImageView.setLayoutParams(params);
                mImageViews[i].setBackgroundResource(R.drawable.v_point_gray);
            }
            mGroup.addView(mImageViews[i]);
        }

        // The copy must be filled before the adapter is built, because the adapter reads items and
        // pads titles from mAdentList.
        mAdentList.clear();
        mAdentList.addAll(adList);
        mAdvAdapter = new ImageCycleAdapter(mContext, adList, imageCycleViewListener);
        mAdvPager.setAdapter(mAdvAdapter);
        // Schedules auto-advance only when there is more than one item.
        startImageTimerTask();
    }

    // 开始轮播图任务
    public void startImageCycle() {
        startImageTimerTask();
    }

    // 停止轮播
    public void pushImageCycle() {
        stopImageTimerTask();
    }

    // 刷新轮播内容
    public void notifyAgainImage() {
        // The position is captured before setAdapter so the pager can be put back on the page it
        // showed after the pages are rebuilt.
        final int position = mPosition;
        mAdvPager.setAdapter(mAdvAdapter);
        mAdvPager.setCurrentItem(position);
    }

    // 开始轮播任务
    private void startImageTimerTask() {
        // Cancelling first means repeated starts never leave two posts of the runnable queued.
        stopImageTimerTask();
        // 图片滚动
        if (mAdentList.size() > 1) {
            // 3秒后滚动
            mHandler.postDelayed(mImageTimerTask, 3000);
        }
    }

    // 停止轮播任务
    private void stopImageTimerTask() {
        isStop = true;
        mHandler.removeCallbacks(mImageTimerTask);
    }

    // 轮播任务
    private Runnable mImageTimerTask = new Runnable() {
        public void run() {
            // mImageViews is null until setImageResources has built the dots; each run moves
            // exactly one page forward with the pager's default smooth scroll.
            if (mImageViews != null) {
                mAdvPager.setCurrentItem(mAdvPager.getCurrentItem() + 1);
                if (!isStop && mAdentList.size() > 1) {
                    mHandler.postDelayed(mImageTimerTask, 3000);
                }
            }
        }
    };

    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            // Idle is reached after every finished swipe or animated advance, so this call is what
            // keeps the three-second cycle running.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                startImageTimerTask();
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
            mPosition = index;
            // Maps the unbounded pager index back to an item, e.g. index 7 with 3 dots selects dot
            // 1.
            int newPosition = index % mImageViews.length;
            mImageViews[newPosition].setBackgroundResource(R.drawable.v_point_red);
            mImageViews[newPosition].setLayoutParams(params2);
            for (int i = 0; i < mImageViews.length; i++) {
                if (newPosition != i) {
                    mImageViews[i].setBackgroundResource(R.drawable.v_point_gray);
                    mImageViews[i].setLayoutParams(params);
                }
            }

            // 标题集合不为空
            if (titleList.size() > 0 && newPosition <= titleList.size() - 1) {
                Log.e("titleList", titleList.get(newPosition));
                titleTextView.setText(titleList.get(newPosition));
            }
        }
    }

    /**
     * Creates page views on demand, reuses those the pager discards, and delegates image loading
     * and clicks to the caller's listener.
     */
    private class ImageCycleAdapter extends PagerAdapter {

        /**
         * 图片视图缓存列表
         */
        private ArrayList<ImageView> mImageViewCacheList;

        /**
         * 图片资源列表
         */
        private ArrayList<String> mAdList;

        private Context mContext;

        private ImageCycleViewListener mImageCycleViewListener;

        public ImageCycleAdapter(Context context, ArrayList<String> adList, ImageCycleViewListener imageCycleViewListener) {
            mContext = context;
            mImageCycleViewListener = imageCycleViewListener;
            mImageViewCacheList = new ArrayList<ImageView>();
            //如果标题集合为空，按广告数量填充空标题
            if (titleList.isEmpty()) {
                for (String s:mAdentList){
                    titleList.add("");
                }
            }
        }

        @Override
        public int getCount() {
            // With Integer.MAX_VALUE pages the pager can keep moving forward without reaching a
            // last page; every position is reduced by modulo against the item count.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // E.g. position 5 with 3 items shows item 2.
            String imageUrl = mAdentList.get(position % mAdentList.size());
            // Reads the title two positions ahead, e.g. position 0 with 3 titles reads index 2; it
            // only decides whether the shared title line is shown, and its text is not set here.
            String Title = titleList.get((position + 2) % titleList.size());

            ImageView imageView = null;
            // Takes a view parked by destroyItem when one is available, otherwise creates one
            // 192dp tall.
            if (mImageViewCacheList.isEmpty()) {
                imageView = new ImageView(mContext);
                // 滑动图片高度 192dp
                imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(mContext,192)));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            } else {
                imageView = mImageViewCacheList.remove(0);
            }
            // 设置图片点击监听
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mImageCycleViewListener.onImageClick(position % mAdentList.size(), v);
                }
            });
            // titleTextView is shared by all pages, so each page the pager builds, including
            // off-screen neighbours, overwrites this visibility.
            if (!Title.isEmpty()) {
                // 显示标题
                titleTextView.setVisibility(VISIBLE);
            } else {
                titleTextView.setVisibility(GONE);
            }

            imageView.setTag(imageUrl);
            container.addView(imageView);
            // The view is already attached and tagged with its URL when the caller loads the image
            // into it.
            mImageCycleViewListener.displayImage(imageUrl, imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView view = (ImageView) object;
            // Removing the view and parking it for reuse keeps the number of ImageViews small
            // however far the pager travels.
            mAdvPager.removeView(view);
            mImageViewCacheList.add(view);
        }
    }

    /**
     * displayImage must load the given URL into the view; onImageClick receives the item index,
     * already reduced by modulo.
     */
    public interface ImageCycleViewListener {
        void displayImage(String imageURL, ImageView imageView);

        void onImageClick(int position, View imageView);
    }
}

/*
 * Builds the detail page of a UGC report as an abstract view: the constructor inflates a portrait
 * or landscape layout and looks up its child views, and a later bindData call fills the title and
 * rebuilds the item rows from the presenter's lists. User actions in those rows come back through
 * one lazily created SubDetailListener, which forwards them to the presenter. A global layout
 * listener tracks the report layout's measured width, re-lays out rows when it changes and calls
 * the onLayoutReady hook. setPresenter must come before bindData, since bindData does nothing
 * without a presenter.
 */
package com.baidu.navisdk.module.ugc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.module.ugc.ui.contract.ReportPresenter;
import com.baidu.navisdk.module.ugc.ui.contract.ReportRootView;
import com.baidu.navisdk.module.ugc.ui.widget.ReportItemView;
import com.baidu.navisdk.module.ugc.ui.widget.TipsDynamicView;
import com.baidu.navisdk.module.ugc.ui.widget.UgcCustomLinearScrollView;
import com.baidu.navisdk.module.ugc.ui.widget.UgcReportLayout;
import com.baidu.navisdk.module.ugc.utils.UgcHelper;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.jar.JarUtils;

/**
 * Subclasses reach the inflated view and context through the protected fields and may override
 * onLayoutReady.
 */
public abstract class UgcSubDetailView implements ReportRootView {

    private UgcReportLayout mReportLayout;
    private SubDetailListener mListener;
    protected View mContentView = null;
    protected Context mContext = null;
    private ReportPresenter mPresenter = null;

    private ImageView mTitleImage = null;
    private TextView mTitleText = null;
    private UgcCustomLinearScrollView mMainContentLayout = null;

    /**
     * The default 1 equals Configuration.ORIENTATION_PORTRAIT, but setParams always overwrites it
     * before initViews reads it.
     */
    private int mOrientation = 1;
    protected boolean mTipsDynamic;
    /**
     * Last nonzero width measured by the layout listener; it stays 0 until the first measured pass
     * and is handed to each ReportItemView when rows are built.
     */
    private int mLastWidth = 0;

    private Button mUploadBtn = null;
    private Button mNaviUploadBtn = null;

    /**
     * 子页面详情各项操作的回调
     */
    public static interface SubDetailListener {
        void onOptionSelected(int moduleId, int extraType);

        void onTextInput(String mLastText);

        void onVoiceRecorded(String path, int duration);

        void onPhotoAdded(String uid, String point);
    }

    /**
     * Parameters must be stored first because initViews reads mOrientation and casts mContext to
     * Activity, so the context has to be an Activity.
     */
    public UgcSubDetailView(Context mContext, int orientation, boolean tipsDynamic) {
        // 设置参数
        setParams(mContext, orientation, tipsDynamic);
        //初始化view
        initViews();
    }

    private void initViews() {

        // Any value other than portrait, including ORIENTATION_UNDEFINED, selects the landscape
        // layout.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mContentView = JarUtils.inflate((Activity) mContext, R.layout.nsdk_layout_ugc_report_sub_detail_view, null);
        } else {
            mContentView = JarUtils.inflate((Activity) mContext, R.layout.nsdk_layout_ugc_report_sub_detail_view_land, null);
        }

        // If inflation yields null every view field stays null, and the null checks in the other
        // methods then skip their work.
        if (mContentView != null) {
            mReportLayout = mContentView.findViewById(R.id.ugc_report_detail_layout);
            mReportLayout.setTipsDynamic(mTipsDynamic);
            mMainContentLayout = mContentView.findViewById(R.id.ugc_sub_main_content_layout);
            mTitleImage = mContentView.findViewById(R.id.ugc_sub_title_iv);
            mTitleText = mContentView.findViewById(R.id.ugc_sub_title_type_tv);
            mUploadBtn = mContentView.findViewById(R.id.ugc_sub_upload_btn);
            mNaviUploadBtn = mContentView.findViewById(R.id.ugc_navi_sub_upload_btn);
        }
    }

    /**
     * 设置Detail Item 详情
     */
    private void setupDetail() {
        if (mReportLayout != null) {

            // The listener is created once and reused across repeated bindData calls.
            createListener();

            populateItems();

        }
    }

    private void createListener() {
        if (mListener == null) {
            mListener = new SubDetailListener() {
                @Override
                public void onOptionSelected(int moduleId, int extraType) {
                    // Each callback drops the event while no presenter has been set.
                    if (mPresenter != null) {
                        mPresenter.selectOption(moduleId, extraType);
                    }
                }

                @Override
                public void onTextInput(String mLastText) {
                    if (mPresenter != null) {
                        mPresenter.setTextContent(mLastText);
                    }
                }

                @Override
                public void onVoiceRecorded(String path, int duration) {
                    if (mPresenter != null) {
                        mPresenter.setVoice(path, duration);
                    }
                }

                @Override
                public void onPhotoAdded(String uid, String point) {
                    if (mPresenter != null) {
                        mPresenter.setPhoto(uid, point);
                    }
                }

            };
        }
    }

    /**
     * Rows go into fixed slots: 0 additional types, 1 audio, 2 images, 3 tips; each ReportItemView
     * gets its own constant and the width last measured.
     */
    private void populateItems() {

        // Clearing first keeps a second bindData call from adding duplicate rows.
        mReportLayout.clearItems();

        // The additional-type row needs a non-empty list and is also skipped when isRoadBuildShown
        // returns true.
        if (mPresenter.getAdditionalTypeList() != null && mPresenter.getAdditionalTypeList().size() != 0
                && !isRoadBuildShown()) {
            mReportLayout.addItem(new ReportItemView(mContext, mPresenter, 2000, mListener, mLastWidth, mOrientation), 0);
        }

        if (mPresenter.getAudioList() != null && mPresenter.getAudioList().size() != 0) {
            mReportLayout.addItem(new ReportItemView(mContext, mPresenter, 2001, mListener, mLastWidth, mOrientation), 1);
        }

        if (mPresenter.getImageList() != null && mPresenter.getImageList().size() != 0) {
            mReportLayout.addItem(new ReportItemView(mContext, mPresenter, 2002, mListener, mLastWidth, mOrientation), 2);
        }

        // The tips row is always added at slot 3, which is the slot refreshTips reads back.
        mReportLayout.addItem(new TipsDynamicView(mContext, mPresenter, mTipsDynamic, mPresenter.getModuleType(), mListener, mOrientation), 3);

    }

    // 道路施工类型(6、7)且已选中时，不显示附加类型项
    private boolean isRoadBuildShown() {
        boolean isRoadBuild = (mPresenter.getModuleType() == 6
                || mPresenter.getModuleType() == 7);
        // Example: module type 6 with road build selected returns true and row 0 is omitted; type
        // 5 returns false whatever the selection.
        if (isRoadBuild && mPresenter.isRoadBuildSelected()) {
            return true;
        }
        return false;
    }

    @Override
    public void setUploadEnabled(boolean isEnable) {
        // Both buttons must exist for either to change; enabling makes them clickable with the
        // blue selector, disabling makes them unclickable with the gray one.
        if (isEnable) {
            if (mUploadBtn != null && mNaviUploadBtn != null) {
                mUploadBtn.setClickable(true);
                mNaviUploadBtn.setClickable(true);
                mUploadBtn.setBackgroundDrawable(com.baidu.navisdk.ui.util.StyleResources.getDrawable(R.drawable.bnav_common_ugc_blue_button_selector));
                mNaviUploadBtn.setBackgroundDrawable(com.baidu.navisdk.ui.util.StyleResources.getDrawable(R.drawable.bnav_common_ugc_blue_button_selector));
            }

        } else {
            if (mUploadBtn != null && mNaviUploadBtn != null) {
                mUploadBtn.setClickable(false);
                mNaviUploadBtn.setClickable(false);
                mUploadBtn.setBackgroundDrawable(com.baidu.navisdk.ui.util.StyleResources.getDrawable(R.drawable.bnav_common_ugc_gray_button_selector));
                mNaviUploadBtn.setBackgroundDrawable(com.baidu.navisdk.ui.util.StyleResources.getDrawable(R.drawable.bnav_common_ugc_gray_button_selector));
            }
        }

    }

    @Override
    public void bindData() {
        if (mPresenter != null) {
            //设置标题
            if (mTitleImage != null) {
                // The title icon is chosen from the module type.
                new UgcHelper().setTypeIcon(mPresenter.getModuleType(), mTitleImage);
            }
            if (mTitleText != null) {
                mTitleText.setText(mPresenter.getTitle());
            }

            //详情页面项目
            setupDetail();

            // Runs after setupDetail so the rows just added are initialised.
            mReportLayout.initItems();

            // The listener runs on every layout pass of the view tree until it removes itself.
            ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    if (mReportLayout != null) {
                        int mWidth = mReportLayout.getWidth();
                        // Width 0 means not yet measured and an unchanged width needs no relayout;
                        // e.g. a first pass of 1080 against 0 stores 1080 and re-lays out, and a
                        // later pass at 1080 skips it.
                        if (mWidth != 0 && mWidth != mLastWidth) {
                            mLastWidth = mWidth;
                            mReportLayout.setLayoutWidth(mLastWidth);
                            mReportLayout.relayoutItems();
                        }

                        final int mHeight = mReportLayout.getHeight();
                        // onLayoutReady can fire on several passes, once for each pass with a
                        // positive height while the listener is registered.
                        if (mHeight > 0) {
                            onLayoutReady();
                        }

                        int mTargetWidth = 0;
                        int mScreenWidth = ScreenUtil.getInstance().getWindowWidthPixels();
                        int mScreenHeight = ScreenUtil.getInstance().getWindowHeightPixels();
                        // Portrait compares against the shorter window side and landscape against
                        // the longer; 910 is used when the window size reads 0.
                        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                            mTargetWidth = Math.min(mScreenWidth, mScreenHeight);
                        } else {
                            mTargetWidth = Math.max(mScreenWidth, mScreenHeight);
                        }
                        if (mTargetWidth == 0) {
                            mTargetWidth = 910;
                        }

                        // 宽度超过目标宽度一半后不再监听布局变化
                        if (mWidth > (mTargetWidth / 2 + 10)) {
                            mReportLayout.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        }
                    }

                }
            };

            if (mReportLayout != null) {
                ViewTreeObserver vto = mReportLayout.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(listener);
            }
        }

    }

    private void setParams(Context mContext, int orientation, boolean tipsDynamic) {
        this.mContext = mContext;
        this.mOrientation = orientation;
        this.mTipsDynamic = tipsDynamic;
    }

    /**
     * Null if inflation failed; the caller is expected to attach this view itself.
     */
    public View getContentView() {
        return mContentView;
    }

    @Override
    public void setPresenter(ReportPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public void onAddressChanged(String adress, String adressDecri) {
    }

    public void refreshTips() {
        // Reads slot 3, where populateItems places the TipsDynamicView, and refreshes it only if
        // it really is one.
        if (mReportLayout != null && mReportLayout.getItems().get(3) != null) {

            if (mReportLayout.getItems().get(3) instanceof TipsDynamicView) {
                ((TipsDynamicView) mReportLayout.getItems().get(3)).refresh();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mReportLayout != null) {
            mReportLayout.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void release() {
        if (mReportLayout != null) {
            mReportLayout.release();
        }
    }


    /**
     * Empty hook for subclasses; the layout listener calls it whenever the report layout has a
     * positive height.
     */
    public void onLayoutReady() {
    }

}

/*
 * Declares the contract between the in-navigation report sub-view and its presenter: abstract
 * bases that add countdown, detail-setup, skip, submit and touch hooks to the shared UGC view and
 * presenter classes. The presenter pushes each countdown tick to the view and asks setupDetail to
 * choose between submitting and skipping.
 */
package com.baidu.navisdk.module.ugc.ui.innavi.sub;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;

import com.baidu.navisdk.module.ugc.data.datarepository.UgcLayout;
import com.baidu.navisdk.module.ugc.ui.UgcBasePresenter;
import com.baidu.navisdk.module.ugc.ui.UgcSubDetailView;
import com.baidu.navisdk.module.ugc.ui.UgcBaseContract.ReportRootView;

public interface InNaviSubContract {

    /**
     * 基础View类，继承于{@link UgcSubDetailView}
     */
    abstract class SubTipsViewBase extends UgcSubDetailView {

        public SubTipsViewBase(Context context, int orientation,
                               boolean isTipsDynamic) {
            super(context, orientation, isTipsDynamic);
        }

        abstract void initViews();

        abstract void updateCountdown(int leftTime);

        /**
         * Implementations report whether detail has been set up; at countdown end the presenter
         * submits when this is true and skips when it is false.
         */
        abstract boolean setupDetail();
    }

    /**
     * 基础Presenter类，继承于{@link UgcBasePresenter}
     */
    abstract class SubPresenterBase extends UgcBasePresenter {

        public SubPresenterBase(Context context, ReportRootView rootView,
                                UgcLayout layout, Handler positionAndShotHandler) {
            super(context, rootView, layout, positionAndShotHandler);
        }

        abstract void onCountdownSkip();

        abstract void submitReport();

        abstract void handleTouch(MotionEvent event);
    }
}

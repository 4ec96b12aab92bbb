/*
 * Runs the report sub-screen shown during navigation. On start it shows the view, runs a
 * ten-second countdown on the main thread and asks the position handler for the current address.
 * At zero, the view's setupDetail result chooses between submitting and skipping; a touch, back
 * press or stop cancels the countdown for good. Submitting checks the network, uploads the report
 * data and asks the main presenter to close the report. A reverse-geo request then posts the
 * result tip through a lazily built main-thread handler and deletes the photo, voice and video
 * files.
 */
package com.baidu.navisdk.module.ugc.ui.innavi.sub;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.baidu.navisdk.R;
import com.baidu.navisdk.SdkContext;
import com.baidu.navisdk.module.ugc.data.datarepository.UgcLayout;
import com.baidu.navisdk.module.ugc.data.datastatus.UgcDataStatus;
import com.baidu.navisdk.module.ugc.https.ReverseGeoRequester;
import com.baidu.navisdk.module.ugc.https.UgcReportUploader;
import com.baidu.navisdk.module.ugc.ui.innavi.main.InNaviMainPresenter;
import com.baidu.navisdk.module.ugc.utils.UgcHelper;
import com.baidu.navisdk.module.ugc.utils.UgcVoiceUtils;
import com.baidu.navisdk.ui.routeguide.control.RouteGuideTipController;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.FileUtils;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.jar.JarUtils;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 上报操作直接由该类负责
 */

public class UgcReportSubPresenter extends InNaviSubContract.SubPresenterBase {
    /**
     * 上报监听回调
     */
    private UgcVoiceUtils.VoiceCallback voiceCallback;
    /**
     * 上报结果回调
     */
    private Handler reportResultHandler = null;
    /**
     * 内部引用{@link InNaviSubContract.SubTipsViewBase}
     */
    private InNaviSubContract.SubTipsViewBase reportView;
    /**
     * 是否取消定时器
     */
    private boolean timerCancelled = false;
    /**
     * 内部引用{@link InNaviMainPresenter}
     */
    private InNaviMainPresenter parentPresenter;
    /**
     * 内部引用{@link UgcHelper}
     */
    private UgcHelper ugcHelper;
    /**
     * 倒计时时间为10s
     */
    private Handler countdownHandler = null;
    /**
     * 位置信息请求Handler
     */
    private Handler positionHandler;

    /**
     * Stores the view and main presenter, then registers itself with the view.
     */
    public UgcReportSubPresenter(Context context, UgcLayout mUgcLayout,
                                 InNaviSubContract.SubTipsViewBase view, InNaviMainPresenter mainPresenter,
                                 UgcDataStatus dataStatus, Handler positionAndShotHandler) {
        super(context, view, mUgcLayout, positionAndShotHandler);
        reportView = view;
        parentPresenter = mainPresenter;
        positionHandler = positionAndShotHandler;

        ugcHelper = new UgcHelper();

        reportView.setPresenter(this);

        // The inherited reportData is replaced by a copy of dataStatus only when both are
        // non-null.
        if (dataStatus != null && reportData != null) {
            reportData = UgcDataStatus.copyOf(dataStatus);
        }

    }

    @Override
    public void start() {
        super.start();
        if (reportView != null) {
            reportView.show();
        }
        //开始倒计时
        startCountdown();

        if (parentPresenter != null && reportView != null) {
            // This class initialises the views only in IPO navigation.
            if (parentPresenter.isIpoNavi()) {
                reportView.initViews();
            }
        }

        /**
         * 获取当前位置信息
         */

        if (positionHandler != null) {
            // The address request is asynchronous: the position handler gets a message with what
            // 2000 that carries the callback, and the reply is routed to onAddressUpdated.
            Message msg = positionHandler.obtainMessage();
            msg.what = 2000;
            msg.obj = new AddressCallback() {
                @Override
                public void onAddressSelected(String point, String address) {
                    onAddressUpdated(point, address);
                }
            };
            msg.sendToTarget();
        }
    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        // After cancelCountdown has set timerCancelled, the countdown cannot start again, because
        // nothing in this class resets the flag.
        if (countdownHandler == null && !timerCancelled) {
            if (countdownHandler == null) {

                countdownHandler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        // The null check drops a tick that arrives after cancelCountdown has
                        // cleared the handler.
                        if (msg.what == 256 && countdownHandler != null) {
                            countdownHandler.removeMessages(256);
                            int left = msg.arg1;

                            // Each tick carries the seconds left in arg1. The first tick arrives
                            // after one second with 10 and shows 9. The tick carrying 1 drops left
                            // to 0, shows 0 and lets setupDetail pick submit or skip, about ten
                            // seconds after start.
                            if (--left <= 0) {
                                reportView.updateCountdown(left);
                                if (reportView.setupDetail()) {
                                    submitReport();
                                } else {
                                    onCountdownSkip();
                                }
                            } else {
                                reportView.updateCountdown(left);
                                countdownHandler.sendMessageDelayed(
                                        countdownHandler
                                                .obtainMessage(256, left, 0),
                                        1000);
                            }
                        }
                    }
                };
            }
            // The view shows 10 at once, while the first tick is scheduled one second later;
            // removing queued ticks first keeps two tick chains from running.
            reportView.updateCountdown(10);
            countdownHandler.removeMessages(256);
            countdownHandler.sendMessageDelayed(
                    countdownHandler.obtainMessage(256, 10,
                            0), 1000);
        }

    }

    @Override
    public void onCountdownSkip() {
        // Cancelling first stops any later tick from firing a second skip or submit. If detail is
        // set up, the report is closed; otherwise control returns to the main screen.
        cancelCountdown();
        if (parentPresenter != null) {
            if (reportView.setupDetail()) {
                parentPresenter.closeReport();
            } else {
                parentPresenter.returnToMain();
            }
        }
    }

    @Override
    public void stop() {
        super.stop();
        // Stopping clears queued ticks and sets timerCancelled, so a later start will not restart
        // the countdown.
        cancelCountdown();
    }

    /**
     * 上传上报数据
     */

    private void uploadReport() {
        // A pending report is marked with pendingFlag 1, and if detail is already set up it
        // returns to the main screen without uploading. Otherwise the flag tells the uploader this
        // upload is pending, and it is reset to 0 right after the call.
        if (isPendingReport()) {
            reportData.pendingFlag = 1;
            if (parentPresenter != null && reportView.setupDetail()) {
                parentPresenter.returnToMain();
                return;
            }
        }

        // The result handler must exist before the asynchronous callback posts to it.
        initReportHandler();

        new UgcReportUploader().upload(reportData, reportData.pendingFlag == 1);

        reportData.pendingFlag = 0;

        // Captured as a final local so the anonymous callback can read the mode. It is false when
        // there is no main presenter, which leads to arg1 1.
        final boolean isIpoNavi;
        if (parentPresenter != null) {
            isIpoNavi = parentPresenter.isIpoNavi();
        } else {
            isIpoNavi = false;
        }

        ReverseGeoRequester reverseGeoRequester = new ReverseGeoRequester();
        reverseGeoRequester.request(reportData, new ReverseGeoRequester.ResponseCallback() {

            @Override
            public void onSuccess(JSONObject data) {
                String mRetTips = null;
                try {
                    if (data != null) {
                        // getString throws when "tips" is missing; the catch leaves mRetTips null,
                        // and it is then sent as an empty string.
                        mRetTips = data.getString("tips");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (reportResultHandler != null) {
                    Message message = reportResultHandler.obtainMessage();
                    message.what = 1000;
                    // arg1 1 marks normal navigation, where the result appears as a route-guide
                    // tip; arg1 0 marks IPO navigation, where it appears as a toast.
                    if (!isIpoNavi) {
                        message.arg1 = 1;
                    } else {
                        message.arg1 = 0;
                    }
                    message.obj = TextUtils.isEmpty(mRetTips) ? "" : mRetTips;
                    reportResultHandler.sendMessageDelayed(message, 300);
                }


                if (voiceCallback != null) {
                    voiceCallback.onReportSuccess();
                }


                // Media files are deleted on success and on failure alike, so the local copies do
                // not outlive the request.
                try {
                    if (reportData.photoPath != null) {
                        FileUtils.deleteFile(reportData.photoPath);
                    }
                    if (reportData.voicePath != null) {
                        FileUtils.deleteFile(reportData.voicePath);
                    }

                    if (reportData.videoPath != null) {
                        FileUtils.deleteFile(reportData.videoPath);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(String reson) {
                if (reson != null) {
                    // A reason from the failure callback is shown as it is; a null reason falls
                    // back to the generic failure string resource.
                    TipTool.onCreateToastDialog(SdkContext.getContext(), reson);
                } else {
                    TipTool.onCreateToastDialog(SdkContext.getContext(), JarUtils.getResources().
                            getString(R.string.nsdk_string_ugc_report_fail));
                }

                try {
                    if (reportData.photoPath != null) {
                        FileUtils.deleteFile(reportData.photoPath);
                    }
                    if (reportData.voicePath != null) {
                        FileUtils.deleteFile(reportData.voicePath);
                    }
                    if (reportData.videoPath != null) {
                        FileUtils.deleteFile(reportData.videoPath);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 不要每次都都创建
     */
    private void initReportHandler() {
        // Created lazily on the main looper. The handler clears itself after each message, so the
        // next upload builds a fresh one.
        if (reportResultHandler == null) {
            reportResultHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (reportResultHandler != null) {
                        if (msg.what == 1000) {
                            String mRetTips = (String) msg.obj;
                            if (msg.arg1 == 1) {

                                // In normal navigation the FSM first returns to the latest map
                                // state. The tip then shows the returned tips, or the fixed
                                // success text when they are empty.
                                RouteGuideFSM.getInstance().run(RouteGuideFSM.getInstance()
                                        .getEventToLastestMapState());

                                if (!TextUtils.isEmpty(mRetTips)) {
                                    RouteGuideTipController.getInstance().showTip(mRetTips);
                                } else {
                                    RouteGuideTipController.getInstance().showTip("上报成功！");
                                }
                            } else {
                                if (!TextUtils.isEmpty(mRetTips)) {
                                    TipTool.onCreateToastDialog(SdkContext.getContext(), "上报成功！");
                                } else {
                                    TipTool.onCreateToastDialog(SdkContext.getContext(), "上报成功！");
                                }
                            }
                        }

                        // Every message delivered, whatever its what, clears queued messages and
                        // drops the reference, so each handler shows at most one result.
                        reportResultHandler.removeMessages(1000);
                        if (reportResultHandler != null) {
                            reportResultHandler = null;
                        }

                    }
                }

            };

        }

    }

    /**
     * 上报执行
     */
    @Override
    public void submitReport() {
        if (reportView != null && reportData != null) {
            // Without a network it only shows a toast and returns, leaving the countdown and the
            // report screen as they are.
            if (!NetworkUtils.isNetworkAvailable(SdkContext.getContext())) {
                TipTool.onCreateToastDialog(SdkContext.getContext(), JarUtils.getResources().
                        getString(R.string.nsdk_string_ugc_report_fail_badwet));
                return;
            }

            //开始上报后取消倒计时
            cancelCountdown();
            //http请求上报信息
            uploadReport();

            // closeReport runs as soon as the upload has started; the success or failure tip comes
            // later from the reverse-geo callback.
            if (parentPresenter != null) {
                parentPresenter.closeReport();
            }
        }
    }

    @Override
    public void handleTouch(MotionEvent event) {
        // Any touch on the view stops auto-submission for the rest of this presenter's life.
        cancelCountdown();
    }

    /**
     * 取消倒计时
     */
    private void cancelCountdown() {
        // Queued ticks are removed before the handler is dropped, so none can still fire. The flag
        // is set even when no countdown was running.
        if (countdownHandler != null) {
            countdownHandler.removeMessages(256);
            countdownHandler = null;
        }
        timerCancelled = true;
    }

    @Override
    public void onAddressUpdated(String point, String address) {
        // The address goes into the main presenter's static sReportData, not into this presenter's
        // reportData.
        reportView.showAddress(address,null);
        if (InNaviMainPresenter.sReportData != null) {
            InNaviMainPresenter.sReportData.address = address;
        }
    }

    @Override
    public void setRootView(InNaviSubContract.SubTipsViewBase ugcView) {
        super.setRootView(ugcView);
        // Keeps the local view reference in step with the root view held by the base presenter.
        reportView = ugcView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Always reports the back press as consumed, after cancelling the countdown.
     */
    public boolean handleBackPressed() {
        cancelCountdown();
        return true;
    }

    /**
     * 提供一个回调
     *
     * @param listener
     */

    public void setVoiceCallback(UgcVoiceUtils.VoiceCallback listener) {
        // The listener is called only when the reverse-geo request succeeds.
        voiceCallback = listener;
    }

    /**
     * 获取当前地址信息的回调
     */

    public interface AddressCallback {
        /**
         * Implemented in start to forward the position handler's reply to onAddressUpdated.
         */
        void onAddressSelected(String point, String address);
    }

}

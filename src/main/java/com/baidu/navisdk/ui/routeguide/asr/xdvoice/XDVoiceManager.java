/*
 * Singleton that tracks whether a voice session is active and relays wakeup, window size, panel
 * listener and page bundles to the engine, each only when an engine is present. stopVoice moves
 * teardown to the main thread, where finishUi runs before finishVoice2. finishVoice2 resets flags,
 * re-enables wakeup, stops TTS, releases the engine and exits the Voice FSM state. Wakeup requests
 * are kept in wakeupEnabled while closeWakeupTemporarily holds the engine off, and
 * restoreWakeupEnable reapplies them. The instance listens for TTS play events from construction
 * on.
 */
package com.baidu.navisdk.ui.routeguide.asr.xdvoice;

import android.os.Bundle;
import android.os.Looper;
import android.util.SparseArray;

import com.baidu.navisdk.comapi.tts.TTSPlayerControl;
import com.baidu.navisdk.ui.routeguide.RouteGuideManager;
import com.baidu.navisdk.ui.routeguide.asr.panel.VoicePanelListener;
import com.baidu.navisdk.ui.routeguide.asr.xdvoice.busi.XDVoiceBusiSession;
import com.baidu.navisdk.ui.routeguide.asr.xdvoice.executor.InstructionExecutor;
import com.baidu.navisdk.ui.routeguide.asr.xdvoice.executor.MapControlExecutor;
import com.baidu.navisdk.ui.routeguide.asr.xdvoice.executor.PageJumpExecutor;
import com.baidu.navisdk.ui.routeguide.asr.xdvoice.executor.RouteDetailExecutor;
import com.baidu.navisdk.ui.routeguide.asr.xdvoice.executor.RouteSelectExecutor;
import com.baidu.navisdk.ui.routeguide.control.RouteGuideController;
import com.baidu.navisdk.ui.routeguide.control.RouteGuideTipController;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RouteGuideSettings;
import com.baidu.navisdk.ui.routeguide.model.RouteGuideStateHolder;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.worker.NamedMainTask;
import com.baidu.navisdk.util.worker.TaskPriorityConfig;
import com.baidu.navisdk.util.worker.WorkerTaskManager;

public class XDVoiceManager implements TTSPlayerControl.OnTTSPlayStateListener {
    private static String TAG = "XDVoice";
    /***
     * 请求的响应结果
     */
    private XDVoiceResponse response;
    /**
     * Every engine call below is null-checked and silently skipped when no engine is set.
     */
    private XDVoiceEngine engine;
    /**
     * Backs isRoused; finishVoice2 clears it and does nothing when it is already false.
     */
    private boolean voiceActive;
    /**
     * The desc string of the last bundle accepted by dispatchBundle; cleared when voice finishes.
     */
    private String pageDesc;
    /**
     * Last requested wakeup state, recorded even while tempClosing blocks the engine, so
     * restoreWakeupEnable can push it later.
     */
    private boolean wakeupEnabled = true;
    private boolean tempClosing;
    private SparseArray<InstructionExecutor> executors = new SparseArray<>();

    private static XDVoiceManager instance;

    /**
     * Lazy creation; the recheck under the class lock stops two racing threads from building two
     * instances.
     */
    public static XDVoiceManager getInstance() {
        if (instance == null) {
            synchronized (XDVoiceManager.class) {
                if (instance == null) {
                    instance = new XDVoiceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Registering here means TTS play callbacks reach this instance from construction on.
     */
    private XDVoiceManager() {
        executors.put(6,
                new PageJumpExecutor());
        executors.put(4,
                new RouteSelectExecutor());
        executors.put(5,
                new RouteDetailExecutor());
        executors.put(2,
                new MapControlExecutor());
        TTSPlayerControl.addTTSPlayStateListener(this);
    }

    /***
     * 处理请求响应
     */
    public void handleResponse(final XDVoiceResponse response) {
        // Off the main thread the work is posted as a main-thread task with TaskPriorityConfig(2,
        // 0); either way it only logs.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            logNonMapResponse(response);
        } else {
            WorkerTaskManager.getInstance().submitMainThreadTask(new NamedMainTask("stop-" + getClass().getSimpleName(), null) {
                @Override
                protected Object execute() {
                    return runStop();
                }

                protected String runStop() {
                    logNonMapResponse(response);
                    return null;
                }
            }, new TaskPriorityConfig(2, 0));
        }
    }

    private void logNonMapResponse(XDVoiceResponse response) {
        LogUtil.e("XDVoiceResponse", "XDVoiceResponse --> 非地图调用");
    }

    private void clearResponse() {
        this.response = null;
    }

    public XDVoiceResponse getResponse() {
        return response;
    }

    public void stopVoice() {
        LogUtil.e(TAG, "XDVoice stop()");
        // finishUi runs before finishVoice2, which releases the engine afterwards; off the main
        // thread both run in one posted task.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            finishUi();
            finishVoice2();
        } else {
            WorkerTaskManager.getInstance().submitMainThreadTask(new NamedMainTask("stop-" + getClass().getSimpleName(), null) {
                @Override
                protected Object execute() {
                    return runFinish();
                }

                protected String runFinish() {
                    finishUi();
                    finishVoice2();
                    return null;
                }
            }, new TaskPriorityConfig(2, 0));
        }
    }

    public void finishVoice2() {
        if (voiceActive) {
            LogUtil.e(TAG, "XDVoice finishVoice()");
            // Cleared before setWakeupEnable(true), because that call returns early while isRoused
            // is true, so keeping the flag set would leave wakeup off.
            voiceActive = false;
            updateVoiceLayout();
            setWakeupEnable(true);
            TTSPlayerControl.stopVoiceTTSOutput();
            releaseVoiceUi();
            clearResponse();
            pageDesc = null;
            RouteGuideStateHolder.getInstance().setVoiceShowing(false);
            RouteGuideTipController.getInstance().updateVoiceState(false, false);
            exitVoiceState();
            if (XDVoiceBusiSession.INSTANCE.isRunning()) {
                XDVoiceBusiSession.INSTANCE.cancel();
            }
        }
    }

    /**
     * An incoming call ends voice, then turns engine wakeup off directly; call end turns it back
     * on the same way, and both engine calls bypass wakeupEnabled and tempClosing.
     */
    public void onPhoneStateChanged(boolean incomingCall) {
        if (engine != null) {
            LogUtil.e(TAG, "setPhoneIn > " + incomingCall);
            if (incomingCall) {
                stopVoice();
                engine.setWakeupEnabled(false);
            } else {
                engine.setWakeupEnabled(true);
            }
        }
    }

    public void setWakeupEnable(boolean enabled) {
        LogUtil.e(TAG, "setWakeupEnable > " + enabled);
        // Enabling is ignored while a voice session is active; disabling is always recorded.
        if (enabled && isRoused()) {
            LogUtil.e(TAG, "set wake , isRoused, return");
            return;
        }
        wakeupEnabled = enabled;
        // Example: with tempClosing set, setWakeupEnable(false) stores false but leaves the engine
        // alone until restoreWakeupEnable pushes it.
        if (tempClosing) {
            LogUtil.e(TAG, "set wake , tempClosing, return");
            return;
        }
        if (engine != null) {
            engine.setWakeupEnabled(enabled);
        }
    }

    public void closeWakeupTemporarily() {
        // Only the engine is switched off; wakeupEnabled keeps the requested state.
        tempClosing = true;
        LogUtil.e(TAG, "closeWakeupTemporary");
        if (engine != null) {
            engine.setWakeupEnabled(false);
        }
    }

    public void restoreWakeupEnable() {
        // Cleared first so the reapplied setWakeupEnable call is not stopped by its tempClosing
        // check.
        tempClosing = false;
        LogUtil.e(TAG, "restoreWakeupEnable " + wakeupEnabled);
        setWakeupEnable(wakeupEnabled);
    }

    public void setWindowSize(int orientation, int windowSize) {
        if (engine != null) {
            engine.setWindowSize(orientation, windowSize);
        }
    }

    public boolean isVoiceInputActive() {
        return engine != null ? engine.isInputActive() : false;
    }

    /***
     * 仅在唤醒状态下把页面信息交给引擎，并记下其中的 desc
     *
     * @param bundle 页面信息
     */
    public synchronized void dispatchBundle(Bundle bundle) {
        // A cheap unlocked check comes first, then a recheck under the class lock that
        // releaseVoiceUi also takes, so a bundle is not sent while the engine is being released.
        if (!isRoused()) {
            return;
        }
        synchronized (XDVoiceManager.class) {
            if (isRoused() && engine != null) {
                engine.sendBundle(bundle);
                // Keeps the desc JSON, as put by NaviPageJsonBuilder.buildPageBundle, for
                // getPageDesc.
                pageDesc = bundle.getString("desc");
            }
        }
    }

    public void releaseVoiceUi() {
        // Uses the same class lock as dispatchBundle; the stored response is cleared only when an
        // engine exists.
        synchronized (XDVoiceManager.class) {
            if (engine != null) {
                engine.release();
                clearResponse();
            }
        }
    }

    public void resetVoiceEngine() {
        if (engine != null) {
            engine.reset();
        }
    }

    public void setVoicePanelListener(VoicePanelListener listener) {
        if (engine != null) {
            engine.setPanelListener(listener);
        }
    }

    public boolean isRoused() {
        return voiceActive;
    }

    private void exitVoiceState() {
        // When Voice is not the top state, it is removed by name before the exit event runs; then
        // the controller is told voice ended.
        if (!"Voice".equals(RouteGuideFSM.getInstance().getTopState())) {
            RouteGuideFSM.getInstance().runRemoveState("Voice");
        }
        RouteGuideFSM.getInstance().run("退出语音态");
        RouteGuideController.getInstance().onVoiceStateExited();
    }

    private void finishUi() {
        if (engine != null) {
            LogUtil.e(TAG, "XDVoice uiFinish()");
            engine.uiFinish();
        }
    }

    @Override
    public void onPlayStart() {

    }

    @Override
    public void onPlayEnd(String speechId) {
        // Only logs; nothing here resumes input.
        if (response != null) {
            LogUtil.e("XDVoice", "onPlayEnd speechId = " + speechId + ",mResponse.needVoiceInput = " + response.needVoiceInput);
        }
    }

    public String getPageDesc() {
        return pageDesc;
    }

    private void updateVoiceLayout() {
        // Layer 2 is made visible only when the voiceLayoutEnabled setting is on.
        if (RouteGuideSettings.getInstance().voiceLayoutEnabled) {
            RouteGuideManager.getInstance().setLayerVisible(2, true);
        }
    }

}

/*
 * Handles the outcome of a Tinker patch attempt. It ends the patch process, passes the result to
 * any registered ResultCallBack on the main thread, and on success records the applied version and
 * deletes the raw patch file. When the base class says the running process must be replaced, the
 * process is killed at once if the app is in the background, otherwise when the screen turns off.
 * The callback sits in a static field set through setResultCallBack.
 */
package cn.zalvotec.tinker.service;

import android.os.Handler;

import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.base.utils.SPUtil;
import cn.zalvotec.tinker.util.Utils;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.TinkerServiceInternals;

import java.io.File;

/**
 * optional, you can just use DefaultTinkerResultService
 */
public class TinkerServerResultService extends DefaultTinkerResultService {
    private static final String TAG = "Tinker.TinkerServerResultService";
    /**
     * Static, so it is shared by every service instance and stays until replaced; registering null
     * stops forwarding.
     */
    private static ResultCallBack sResultCallBack;//用于通知上面做一些操作

    private Handler mHandler;
    @Override public void onCreate() {
        super.onCreate();
        // Bound to the main looper so the callback posted in onPatchResult runs on the UI thread;
        // onCreate must run before any result arrives.
        mHandler = new Handler(getMainLooper());
    }

    @Override
    public void onPatchResult(final PatchResult result) {
        if (result == null) {
            TinkerLog.e(TAG, "TinkerServerResultService received null result!!!!");
            return;
        }
        TinkerLog.i(TAG, "TinkerServerResultService receive result: %s", result.toString());
        //first, we want to kill the recover process
        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());

        if(sResultCallBack != null) {//需要处理显示的地方
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    sResultCallBack.onPatchResult(result);
                }
            });
        }

        if (result.isSuccess) {
            String patch_version_server = SPUtil.getString("patch_version_server", "");
            // Copying the version the server offered into the local key marks it as installed, and
            // this happens only after a successful patch.
            SPUtil.putString("patch_version_local", patch_version_server);
            LogUtil.e("patch_version_server "+ patch_version_server);

            deleteRawPatchFile(new File(result.rawPatchFilePath));

            // checkIfNeedKill comes from DefaultTinkerResultService; when it returns false only a
            // log line follows and the process keeps running.
            if (checkIfNeedKill(result)) {
                if (Utils.isBackground()) {
                    TinkerLog.i(TAG, "it is in background, just restart process");
                    restartProcess();
                } else {
                    //we can wait process at background, such as onAppBackground
                    //or we can restart when the screen off
                    TinkerLog.i(TAG, "tinker wait screen to restart process");
                    // The callback given here kills the process from onScreenOff, so a foreground
                    // app is not stopped while the user is looking at it.
                    new Utils.ScreenState(getApplicationContext(), new Utils.ScreenState.IOnScreenOff() {
                        @Override
                        public void onScreenOff() {
                            restartProcess();
                        }
                    });
                }
            } else {
                TinkerLog.i(TAG, "I have already install the newly patch version!");
            }
        }
    }

    /**
     * you can restart your process through service or broadcast
     */
    private void restartProcess() {
        TinkerLog.i(TAG, "app is background now, i can kill quietly");
        //you can send service or broadcast intent to restart your process
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void setResultCallBack(ResultCallBack callBack) {
        sResultCallBack = callBack;
    }
}

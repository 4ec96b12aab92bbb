/*
 * Wraps the Tinker hot-patch library in a process-wide singleton. init() builds the one instance
 * through Builder, whose build() fills any unset reporter, listener, patch processor or result
 * service with the app's defaults, and the constructor then installs Tinker. installPatch()
 * records the server's patch version and skips the download when the locally recorded version is
 * equal or newer. Otherwise it downloads the patch file and hands it to Tinker to apply. The
 * Context and ApplicationLike live in static fields, so init() must run before installPatch() or
 * getTinkerApplicationLike() can do anything.
 */
package cn.zalvotec.tinker;

import android.content.Context;

import cn.zalvotec.base.network.FileDownload;
import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.base.utils.SPUtil;
import cn.zalvotec.tinker.Log.MyLogImp;
import cn.zalvotec.tinker.crash.SampleUncaughtExceptionHandler;
import cn.zalvotec.tinker.reporter.SampleLoadReporter;
import cn.zalvotec.tinker.reporter.SamplePatchListener;
import cn.zalvotec.tinker.reporter.SamplePatchReporter;
import cn.zalvotec.tinker.service.ResultCallBack;
import cn.zalvotec.tinker.service.TinkerServerResultService;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.listener.PatchListener;
import com.tencent.tinker.lib.patch.AbstractPatch;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.LoadReporter;
import com.tencent.tinker.lib.reporter.PatchReporter;
import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.TinkerRuntimeException;

import java.io.File;

public class TinkerManager {

    /**
     * Set once inside the lock in init(); volatile so that installPatch() on another thread sees
     * the finished instance.
     */
    private static volatile TinkerManager sInstance;
    private static Context context;
    private final Tinker tinkerClient;
    private static ApplicationLike applicationLike;


    /**
     * Sets the log implementation first, then the default uncaught exception handler, then
     * installs Tinker. The returned Tinker is kept for the null check in setPatchResultCallback().
     */
    public TinkerManager(
            Context context, ApplicationLike applicationLike,
            LoadReporter loadReporter,
            PatchReporter patchReporter,
            PatchListener patchListener,
            AbstractPatch upgradePatchProcessor,
            Class<? extends AbstractResultService> resultServiceClass) {

        this.context = context;
        this.applicationLike = applicationLike;
        TinkerInstaller.setLogIml(new MyLogImp());
        Thread.setDefaultUncaughtExceptionHandler(new SampleUncaughtExceptionHandler());
        tinkerClient = TinkerInstaller.install(applicationLike, loadReporter, patchReporter, patchListener,
                resultServiceClass, upgradePatchProcessor);
    }



    /**
     * Only the first call builds the manager, using Builder defaults for every component; later
     * calls log an error and return the existing instance, ignoring their argument.
     */
    public static TinkerManager init(ApplicationLike applicationLike) {
        // 在锁内检查并初始化这个单例类，保证其在整个项目中只有一个实例可以调用
        synchronized (TinkerManager.class) {
            if (sInstance == null) {
                sInstance = new Builder(applicationLike)
                        .build();
            } else {
                TinkerLog.e("Tinker.TinkerManager", "TinkerManager instance is already set. this invoking will be ignored");
            }
        }

        return sInstance;
    }

    /**
     * Stores the callback statically in TinkerServerResultService, the result service build() uses
     * by default, and returns the singleton for chaining.
     */
    public TinkerManager setPatchResultCallback(final ResultCallBack resultCallBack) {
        if (tinkerClient == null) {
            TinkerLog.e("Tinker.TinkerManager", "setPatchRestartConfig, tinkerClient is null, just return");
            return sInstance;
        }
        TinkerServerResultService.setResultCallBack(resultCallBack);
        return sInstance;
    }

    public static void installPatch(String path, String version){
        // The server version is saved before the comparison, even when the download is then
        // skipped.
        SPUtil.putString("patch_version_server", version);
        // 本地版本对比
        String versionPatch = SPUtil.getString("patch_version_local", "");
        if (!versionPatch.isEmpty()) { // 有版本记录
            // Versions are compared as integers once the dots are removed. For example, local
            // "1.0.2" gives 102 and server "1.0.3" gives 103; since 103 > 102, the download goes
            // ahead. Any non-digit left makes parseInt throw NumberFormatException.
            int appPV = Integer.parseInt(versionPatch.replace(".", ""));
            int serverPV = Integer.parseInt(version.replace(".", ""));
            if (serverPV <=  appPV) {
                return;
            }
        }
        // Without an initialized manager, nothing happens beyond saving the server version.
        if (TinkerManager.sInstance != null) {
            TinkerManager.sInstance.downloadPatch(path);
        }
    }

    private void downloadPatch(String url) {

        // A single fixed file in the app's files directory holds the patch, so the previous
        // download is deleted before the new one is written there.
        final File file = new File(context.getApplicationContext().getFilesDir(), "patch.patch");
        if (file.exists()) {
            // 先删除旧的
            boolean isDeleted = file.delete();
            LogUtil.e("删除旧补丁文件 " + isDeleted);
        }
        LogUtil.e("下载新补丁文件 " + url);

        FileDownload.get().download(url, file.getAbsolutePath(), new FileDownload.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                LogUtil.e("下载成功 " + file.exists() + " : " + file.length());
                // Hands the downloaded file to Tinker, which reports the outcome through the
                // result service chosen in build().
                TinkerInstaller.onReceiveUpgradePatch(context.getApplicationContext(), file.getAbsolutePath());
            }

            @Override
            public void onDownloading(int progress) {

            }

            @Override
            public void onDownloadFailed(String reason) {
                // A failed download is only logged; nothing retries it, and the saved server
                // version stays recorded.
                LogUtil.e("下载失败 " + reason);
                LogUtil.e(reason);
            }
        });
    }

    public static ApplicationLike getTinkerApplicationLike() {
        return applicationLike;
    }

    /**
     * Each setter throws TinkerRuntimeException on null or on a second assignment; anything left
     * unset gets a default in build().
     */
    public static class Builder {
        private final Context context;
        private final ApplicationLike applicationLike;
        private LoadReporter loadReporter;
        private PatchReporter patchReporter;
        private PatchListener listener;
        private AbstractPatch upgradePatch;
        private Class<? extends AbstractResultService> serviceClass;

        /**
         * The Context is taken from applicationLike.getApplication(), so a null applicationLike is
         * rejected before that call.
         */
        public Builder(ApplicationLike applicationLike) {
            if (applicationLike == null) {
                throw new TinkerRuntimeException("applicationLike must not be null.");
            }

            this.context = applicationLike.getApplication();
            this.applicationLike = applicationLike;
        }

        public Builder loadReporter(LoadReporter instance) {
            if (instance == null) {
                throw new TinkerRuntimeException("loadReporter must not be null.");
            }

            if (this.loadReporter != null) {
                throw new TinkerRuntimeException("loadReporter is already set.");
            }

            this.loadReporter = instance;
            return this;
        }

        public Builder patchReporter(PatchReporter instance) {
            if (instance == null) {
                throw new TinkerRuntimeException("patchReporter must not be null.");
            }

            if (this.patchReporter != null) {
                throw new TinkerRuntimeException("patchReporter is already set.");
            }

            this.patchReporter = instance;
            return this;
        }

        public Builder listener(PatchListener instance) {
            if (instance == null) {
                throw new TinkerRuntimeException("listener must not be null.");
            }
            if (this.listener != null) {
                throw new TinkerRuntimeException("listener is already set.");
            }

            this.listener = instance;
            return this;
        }

        public Builder upgradePatch(AbstractPatch instance) {
            if (instance == null) {
                throw new TinkerRuntimeException("upgradePatch must not be null.");
            }

            if (this.upgradePatch != null) {
                throw new TinkerRuntimeException("upgradePatch is already set.");
            }

            this.upgradePatch = instance;
            return this;
        }

        public TinkerManager build() {
            if (loadReporter == null) {
                loadReporter = new SampleLoadReporter(context);
            }

            if (patchReporter == null) {
                patchReporter = new SamplePatchReporter(context);
            }

            if (listener == null) {
                listener = new SamplePatchListener(context);
            }

            if (upgradePatch == null) {
                upgradePatch = new UpgradePatch();
            }
            // serviceClass has no setter, so it is always TinkerServerResultService, the class
            // that holds the callback from setPatchResultCallback().
            if (serviceClass == null) {
                serviceClass = TinkerServerResultService.class;
            }
            return new TinkerManager(context, applicationLike, loadReporter, patchReporter, listener, upgradePatch,
                    serviceClass);
        }
    }
}

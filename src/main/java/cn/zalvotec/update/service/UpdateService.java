package cn.zalvotec.update.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import cn.zalvotec.base.network.FileDownload;
import cn.zalvotec.base.utils.LogUtil;

import java.io.File;

/**
 * 下载新版本APK: bound by UpdateActivity with bundle_key_download_url and apk_name. Downloads the APK
 * into getExternalFilesDir("/YuntuAppUpdate/")/&lt;apk_name&gt;.apk with FileDownload, reports the
 * percentage (or the failure) to the listener on the main thread, then opens the installer.
 */
public class UpdateService extends Service {

    private final DownloadBinder mBinder = new DownloadBinder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnProgressListener mOnProgressListener;

    @Override
    public IBinder onBind(Intent intent) {
        String url = intent.getStringExtra("bundle_key_download_url");
        String apkName = intent.getStringExtra("apk_name");
        download(url, new File(getExternalFilesDir("/YuntuAppUpdate/"), apkName + ".apk"));
        return mBinder;
    }

    private void download(String url, final File apk) {
        FileDownload.get().download(url, apk.getAbsolutePath(), new FileDownload.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                LogUtil.e("APK下载完成 " + apk.length());
                progress(100);
                installApk(apk);
            }

            @Override
            public void onDownloading(int progress) {
                progress(progress);
            }

            @Override
            public void onDownloadFailed(String error) {
                LogUtil.e("APK下载失败 " + error);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnProgressListener != null) {
                            mOnProgressListener.onFailed();
                        }
                    }
                });
            }
        });
    }

    private void progress(final int fraction) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnProgressListener != null) {
                    mOnProgressListener.onProgress(fraction);
                }
            }
        });
    }

    private void installApk(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".update.fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        mOnProgressListener = onProgressListener;
    }

    public class DownloadBinder extends Binder {
        public UpdateService getService() {
            return UpdateService.this;
        }
    }

    public interface OnProgressListener {
        void onProgress(int fraction);

        void onFailed();
    }
}

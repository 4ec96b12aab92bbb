/*
 * Shows an app-update prompt for the version bean passed in the intent under "update_bean". On
 * Android M and later it first needs write-storage permission. Confirming either opens a non-.apk
 * link in a viewer, or deletes the old apk, binds UpdateService with the URL and app name, and
 * shows a progress dialog. The service's progress callbacks drive that dialog, and the activity
 * unbinds and finishes at 100 or on failure. The autoClose flag links the description dialog's
 * dismiss listener and the back button: once the user confirms, neither closes the activity.
 */
package cn.zalvotec.update.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.base.bean.VersBean;
import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.base.utils.ToastHelper;
import cn.zalvotec.update.R;
import cn.zalvotec.update.service.UpdateService;

import java.io.File;

public class UpdateActivity extends BaseActivity{

    /**
     * Stays true until the user taps confirm. While true, dismissing the description dialog
     * finishes the activity and back works normally; afterwards back presses are swallowed.
     */
    boolean autoClose = true;
    private static final int REQUEST_CODE_WRITE_STORAGE = 1002;

    private ProgressDialog mProgressDialog;
    private boolean isBindService;
    /**
     * Read once in onCreate; showUpdateDialog and initDownloadDialog dereference VerNo, UpdateDesc
     * and LinkAddr, so the intent must carry this extra.
     */
    private VersBean mVersBean;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        mVersBean = getIntent().getParcelableExtra("update_bean");
        // Below API 23 storage permission is granted at install time, so the description dialog is
        // shown at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // A rationale is due when the user has denied before, so instead of asking again
                // this points to settings. Any dismissal, including after tapping confirm,
                // finishes the activity, so this instance never reaches the update dialog.
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.update_permission_tip))
                            .setMessage(getString(R.string.update_permission_refuse))
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    finish();
                                }
                            })
                            .setPositiveButton(getString(R.string.update_confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens the general settings screen, not this app's details
                                    // page.
                                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                    startActivity(intent);
                                }
                            })
                            .show();
                } else {
                    // The user's answer arrives in onRequestPermissionsResult with this request
                    // code.
                    requestPermissions(
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_WRITE_STORAGE);
                }

            } else {
                showUpdateDialog();
            }
        } else {
            showUpdateDialog();
        }
    }

    @Override
    protected boolean enableSliding() {
        return false;
    }

    @Override
    protected void setOrientation() {

    }

    //展示版本更新说明弹框
    private void showUpdateDialog() {
        final AlertDialog builder = new AlertDialog.Builder(this, R.style.AlertDialog).create();
        View view = View.inflate(this, R.layout.dialog_update_discribtion, null);
        TextView tv_update_description = (TextView) view.findViewById(R.id.tv_update_description);
        TextView tv_app_version = (TextView) view.findViewById(R.id.tv_app_version);
        // For example, VerNo "2.1" is shown as "( V2.1 )".
        tv_app_version.setText("( V" + mVersBean.VerNo + " )");
        tv_update_description.setText(mVersBean.UpdateDesc);

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });

        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before dismiss so the dismiss listener sees false and leaves the
                // activity open for the download.
                autoClose = false;
                builder.dismiss();
                // The suffix check is case-sensitive, so a link ending in ".APK" takes the viewer
                // branch.
                if (mVersBean.LinkAddr.endsWith(".apk")) {
                    initDownloadDialog();
                } else {
                    Uri uri = Uri.parse(mVersBean.LinkAddr);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    finish();
                }
            }
        });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (autoClose) {
                    finish();
                }
            }
        });
        builder.setView(view);
        builder.show();
    }

    //删除老版本APP文件
    private void removeOldApk() {
        //1.拿到存放apk的地址
        String savePath = getExternalFilesDir("/YuntuAppUpdate/").getPath();
        // Built from the app_name string, the same value handed to the service as "apk_name" in
        // initDownloadDialog.
        File fileName = new File(savePath + "/" + getString(R.string.app_name) + ".apk");
        LogUtil.e("APK的存储路径：" + savePath + "/" + getString(R.string.app_name) + ".apk");
        //2.判断file是否存在并且是apk文件
        if (fileName.exists() && fileName.isFile()) {
            //3.存在，则删除apk
            fileName.delete();
        }
    }


    private void initDownloadDialog() {
        //先删除老版本文件
        removeOldApk();
        //bind service
        Intent intent = new Intent(this, UpdateService.class);
        intent.putExtra("bundle_key_download_url", mVersBean.LinkAddr);
        intent.putExtra("apk_name", getString(R.string.app_name));
        // Keeps bindService's result so unbindService runs only for a live binding; unbinding an
        // unbound connection throws IllegalArgumentException.
        isBindService = bindService(intent, conn, Context.BIND_AUTO_CREATE);
        //create dialog
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("正在下载...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancelable, so the only way out is the "后台下载" button, which sends the task to the
        // background; onResume shows the dialog again on return.
        mProgressDialog.setCancelable(false);
        // Matches the service's fraction, treated as a percentage, so 45 fills the bar to 45 of
        // 100.
        mProgressDialog.setMax(100);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "后台下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                moveTaskToBack(true);
            }
        });

        mProgressDialog.show();
    }

    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            UpdateService.DownloadBinder binder = (UpdateService.DownloadBinder) service;
            UpdateService downloadService = binder.getService();
            //接口回调，显示下载进度
            downloadService.setOnProgressListener(new UpdateService.OnProgressListener() {
                @Override
                public void onProgress(int fraction) {
                    // Values of zero or below are skipped, so the bar is never reset backwards to
                    // empty.
                    if (fraction > 0) {
                        mProgressDialog.setProgress(fraction);
                    }
                    // The download is done at 100 %; UpdateService then opens the installer.
                    if (fraction == 100&&isBindService) {
                        // The isBindService check means a repeated 100 callback cannot unbind
                        // twice.
                        unbindService(conn);
                        isBindService=false;
                        mProgressDialog.dismiss();
                        finish();
                    }
                }

                @Override
                public void onFailed() {
                    // Failure can come after the binding is already gone, so unbinding is guarded,
                    // but the dialog is always closed and the activity finished.
                    if (isBindService) {
                        unbindService(conn);
                        isBindService = false;
                    }
                    mProgressDialog.dismiss();
                    ToastHelper.showToast(getString(R.string.update_download_failed));
                    finish();
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, a different request code, or an empty result array, as from an interrupted
        // request, all finish the activity.
        if (requestCode == REQUEST_CODE_WRITE_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showUpdateDialog();
        } else {
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null until a download starts, so this only re-shows the progress dialog after the user
        // returns from the background.
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // After confirm, back is ignored so the download dialog cannot be left behind by closing
        // the activity.
        if (autoClose) {
            super.onBackPressed();
        }
    }
}

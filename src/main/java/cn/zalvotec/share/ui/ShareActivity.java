/*
 * Hosts the UMeng social share flow behind a blank view. The Device from the intent extra is
 * handed to a ShareDialog, and choosing a platform there calls shareWeb. shareWeb builds a
 * web-page share with a title, description and thumbnail. Any share result, error, cancel or
 * dialog dismissal closes the dialog and finishes the activity, so it lives only for one share
 * attempt.
 */
package cn.zalvotec.share.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.base.bean.Device;
import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.base.utils.ToastHelper;
import cn.zalvotec.share.R;
import cn.zalvotec.share.widget.ShareDialog;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 处理  友盟分享, 弹框分享
 */
public class ShareActivity extends BaseActivity implements ShareDialog.OnShareClickListener {

    private ShareDialog mShareDialog;

    public ShareActivity() {
        //微信 appid appsecret
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        //QQ
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    @Override
    protected void setOrientation() {
    }

    @Override
    protected boolean enableSliding() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty view is set as content, so only the bottom-sheet dialog is visible.
        View view = new View(this);
        setContentView(view);
        Device device = (Device) getIntent().getParcelableExtra("map_key_selected_device");
        mShareDialog = new ShareDialog();
        mShareDialog.setOnShareClickListener(this);
        mShareDialog.initBottomSheetDialogView(device, this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE,
            };
            PackageManager pm = getPackageManager();
            // The whole list is requested once as soon as any one permission is missing; the break
            // stops further requests.
            for (String auth : mPermissionList) {
                if (pm.checkPermission(auth, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, mPermissionList, 123);
                    break;
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK must receive activity results here to complete shares that return from the
        // platform's app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDialogDissmiss() {
        // Finishing when the dialog closes keeps the blank host activity from remaining on screen.
        finish();
    }

    @Override
    public void onShareClick(String shareUrl, SHARE_MEDIA type) {
        shareWeb(shareUrl, type);
    }

    /**
     * Every terminal callback both dismisses the dialog and finishes the activity, so no later
     * callback runs against a live dialog.
     */
    UMShareListener mUMShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtil.e(share_media + " 开始");
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            mShareDialog.dissmiss();
            finish();
            // A WeChat favorite is logged separately from a normal share; the flow is otherwise
            // the same.
            if(share_media.name().equals("WEIXIN_FAVORITE")){
                LogUtil.e(share_media + " 收藏成功");
            }else {
                LogUtil.e(share_media + " 分享成功");
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            mShareDialog.dissmiss();
            finish();
            if (throwable != null) {
                LogUtil.e("throw:" + throwable.getMessage());
            }

            // Only errors are shown to the user; success and cancel are just logged.
            ToastHelper.showToast(share_media + " " + getResources().getString(R.string.toast_share_failure));

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            mShareDialog.dissmiss();
            finish();
            LogUtil.e(share_media + " 分享取消");

        }
    };

    public void shareWeb(String WebUrl, SHARE_MEDIA platform) {
        UMWeb web = new UMWeb(WebUrl);
        web.setTitle(getString(R.string.user_main_new_share_title));//标题
        web.setDescription(getString(R.string.user_main_new_share_content));
        web.setThumb(new UMImage(this, R.mipmap.share_logo));
        // The share runs through UMeng with mUMShareListener as the callback, so the activity ends
        // when the share completes.
        new ShareAction(this).setPlatform(platform)
                .withMedia(web)
                .setCallback(mUMShareListener)
                .share();
    }
}

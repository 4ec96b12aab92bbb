package cn.zalvotec.share.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

import cn.zalvotec.base.bean.Device;
import cn.zalvotec.base.network.AndroidSchedulers;
import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.base.utils.ToastHelper;
import cn.zalvotec.share.R;
import cn.zalvotec.share.remote.GetShareRequest;
import cn.zalvotec.share.remote.model.ShareModel;

import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 分享弹框: a bottom sheet of platforms. The device's share link is fetched with GetShareRequest
 * when the sheet opens; a platform click hands the link on, dismissing the sheet ends the share.
 */
public class ShareDialog implements View.OnClickListener {

    private BottomSheetDialog mDialog;
    private OnShareClickListener mListener;
    private String mShareUrl;

    public void setOnShareClickListener(OnShareClickListener listener) {
        mListener = listener;
    }

    @SuppressLint("CheckResult")
    public void initBottomSheetDialogView(Device device, final Activity activity) {
        mDialog = new BottomSheetDialog(activity);
        View view = View.inflate(activity, R.layout.dialog_share_bottom_sheet, null);
        view.findViewById(R.id.tv_share_weixin).setOnClickListener(this);
        view.findViewById(R.id.tv_share_weixin_circle).setOnClickListener(this);
        view.findViewById(R.id.tv_share_qq).setOnClickListener(this);
        view.findViewById(R.id.tv_share_qzone).setOnClickListener(this);
        view.findViewById(R.id.tv_share_cancel).setOnClickListener(this);
        mDialog.setContentView(view);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onDialogDissmiss();
                }
            }
        });
        mDialog.show();

        GetShareRequest request = new GetShareRequest();
        request.addParams("terId", String.valueOf(device.TerId));
        request.addParams("key", "YOUR_API_KEY");
        request.request()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShareModel>() {
                    @Override
                    public void accept(ShareModel shareModel) throws Exception {
                        mShareUrl = shareModel.Url;
                        if (mShareUrl == null || mShareUrl.isEmpty()) {
                            ToastHelper.showToast(activity.getString(R.string.toast_share_failure));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.e(throwable.getMessage());
                        ToastHelper.showToast(activity.getString(R.string.toast_share_failure));
                    }
                });
    }

    public void dissmiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_share_cancel) {
            dissmiss();
            return;
        }
        // Until the link has come the platforms wait.
        if (mShareUrl == null || mShareUrl.isEmpty() || mListener == null) {
            return;
        }
        if (id == R.id.tv_share_weixin) {
            mListener.onShareClick(mShareUrl, SHARE_MEDIA.WEIXIN);
        } else if (id == R.id.tv_share_weixin_circle) {
            mListener.onShareClick(mShareUrl, SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (id == R.id.tv_share_qq) {
            mListener.onShareClick(mShareUrl, SHARE_MEDIA.QQ);
        } else if (id == R.id.tv_share_qzone) {
            mListener.onShareClick(mShareUrl, SHARE_MEDIA.QZONE);
        }
    }

    public interface OnShareClickListener {
        void onDialogDissmiss();

        void onShareClick(String shareUrl, SHARE_MEDIA type);
    }
}

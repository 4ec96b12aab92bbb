/*
 * Dialog-styled activity that confirms sending a monitor order for a device to a chosen family
 * number. onCreate calls initData, subscribeUI and initDialog in that order: the dialog text needs
 * the device title from initData, and the confirm button needs the ViewModel and observer from
 * subscribeUI. Confirm shows a loading dialog and asks the ViewModel to send the order with the
 * device id, the family number, and the user's account and password. The observer closes the
 * loading dialog, may toast the server message and dismisses the dialog, which finishes the
 * activity. The edit icon opens IASSelectMonitorNumActivity, and onActivityResult replaces the
 * number with the one picked there.
 */
package com.zalvotec.individualandstudent.ui;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvotec.base.bean.Device;
import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.utils.ScreenUtil;
import cn.zalvotec.base.utils.ToastHelper;
import cn.zalvotec.base.utils.UmengStatisticUtil;
import cn.zalvotec.base.widget.LoadingDialog;

import com.zalvotec.individualandstudent.R;
import com.zalvotec.individualandstudent.data.IndividualAndStudentRepository;
import com.zalvotec.individualandstudent.data.remote.model.FamilyModel;
import com.zalvotec.individualandstudent.data.remote.model.FamilyResultModel;
import com.zalvotec.individualandstudent.viewmodel.IndividualAndStudentInfoViewModel;

import java.util.ArrayList;

public class IASMakeMonitorDialogActivity extends AppCompatActivity {
    private Dialog dialog;

    private TextView tv_order_cancel, tv_order_confirm;
    private TextView tv_order_tip, tv_mobile_show;

    private LinearLayout ll_mobile_show;
    private ImageView iv_modify;
    private LoadingDialog loadingDialog;

    /**
     * Device name inserted twice into the tip text; it falls back to the IMEI when the name is
     * empty.
     */
    private String tvDeviceTitleName = "";
    private IndividualAndStudentInfoViewModel infoViewModel;
    private Observer<FamilyResultModel> observer;
    private Device mDevice;
    private User mUser;
    /**
     * Number the order is sent to. It starts from the launching Intent and may be replaced by the
     * selection screen's result.
     */
    private String mFamilyNumber;
    private ArrayList<FamilyModel> mFamilyList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);

        initData();
        subscribeUI();
        initDialog();
    }

    private void subscribeUI() {
        IndividualAndStudentInfoViewModel.Factory factory = new IndividualAndStudentInfoViewModel.Factory(new IndividualAndStudentRepository());
        infoViewModel = ViewModelProviders.of(this, factory).get(IndividualAndStudentInfoViewModel.class);
        observer = new Observer<FamilyResultModel>() {
            @Override
            public void onChanged(@Nullable FamilyResultModel familyResultModel) {
                // The loading dialog is created lazily on the first confirm, so it can still be
                // null here.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // The server message is toasted only when it contains the text of
                // R.string.judgment_from_text_cache; other messages are not shown. The dialog
                // below is dismissed whether the order succeeded or not.
                if (!TextUtils.isEmpty(familyResultModel.Msg) && familyResultModel.Msg.contains(getResources().getString(R.string.judgment_from_text_cache))) {
                    ToastHelper.showToast(familyResultModel.getMsg());
                }

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        };
    }

    private void initData() {
        Intent intent = getIntent();
        mDevice = intent.getParcelableExtra("map_key_selected_device");
        mUser = (User) intent.getSerializableExtra("user_key_user");
        // This list is passed back into IASSelectMonitorNumActivity unchanged when the edit icon
        // is tapped.
        mFamilyList = intent.getParcelableArrayListExtra("mFamilyList");
        mFamilyNumber = intent.getStringExtra("mFamilyNumber");

        // An empty or null TerName falls back to the IMEI as the title.
        if (TextUtils.isEmpty(mDevice.TerName)) {
            tvDeviceTitleName = mDevice.IMEI;
        } else {
            tvDeviceTitleName = mDevice.TerName;
        }
    }

    private void initDialog() {
        if (dialog == null) {
            dialog = new Dialog(this, R.style.dialog_tip);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_tip1, null);
            tv_order_tip = (TextView) view.findViewById(R.id.tv_order_tip);
            ll_mobile_show = (LinearLayout) view.findViewById(R.id.ll_mobile_show);
            tv_mobile_show = (TextView) view.findViewById(R.id.tv_mobile_show);
            iv_modify = (ImageView) view.findViewById(R.id.iv_modify);

            tv_order_cancel = (TextView) view.findViewById(R.id.tv_order_cancel);
            tv_order_confirm = (TextView) view.findViewById(R.id.tv_order_confirm);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(view);
            dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_yuanjiao_dialog));
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
        // The tip is built from three string resources, with the device title placed between them
        // twice.
        tv_order_tip.setText(getResources().getString(R.string.text_dialog_tip_pre) + tvDeviceTitleName + getResources().getString(R.string.text_dialog_tip_middle) + tvDeviceTitleName + getResources().getString(R.string.text_dialog_tip_last));
        String mobileShowTag = "";
        // An 11-character number is split 3-4-4, so '12345678901' shows as '123 4567 8901'.
        // Numbers of 2 to 10 characters show as they are, and any other length or a null number
        // leaves the field blank. The order always sends the unformatted mFamilyNumber, not this
        // display text.
        if (mFamilyNumber != null) {
            if (mFamilyNumber.length() == 11) {
                mobileShowTag = mFamilyNumber.substring(0, 3) + " " + mFamilyNumber.substring(3, 7) + " " + mFamilyNumber.substring(7, 11);
            } else if (mFamilyNumber.length() >= 2 && mFamilyNumber.length() < 11) {
                mobileShowTag = mFamilyNumber;
            }
        }
        tv_mobile_show.setText(mobileShowTag);
        iv_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no family list there is nothing to choose from, so the tap is ignored.
                if (mFamilyList != null && mFamilyList.size() > 0) {
                    // 选择监听号码
                    Intent intent = new Intent(IASMakeMonitorDialogActivity.this, IASSelectMonitorNumActivity.class);
                    intent.putExtra("mFamilyList", mFamilyList);
                    // Request code 111 is the one onActivityResult checks, together with result
                    // code 112.
                    startActivityForResult(intent, 111);
                }
            }
        });
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = ScreenUtil.dip2px(this, 301);
        dialogWindow.setAttributes(params);
        //取消
        tv_order_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        //确定
        tv_order_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without a device id above zero, the tap does nothing and the dialog stays open.
                if (mDevice != null && mDevice.TerId > 0) {
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(IASMakeMonitorDialogActivity.this);
                    }
                    // The isShow check keeps repeated taps from showing the loading dialog again
                    // while it is already up.
                    if (!loadingDialog.isShow()) {
                        loadingDialog.show();
                    }
                    // Each tap sends a new order and observes the returned LiveData with the
                    // shared observer under this activity's lifecycle.
                    infoViewModel.sendMonitorOrder(mDevice.TerId, mFamilyNumber, mUser.Account, mUser.password).observe(IASMakeMonitorDialogActivity.this, observer);
                    UmengStatisticUtil.setUmengOnEvent(IASMakeMonitorDialogActivity.this, "VKListenEvent", "监听弹框页点击确定事件");
                }
            }
        });
    }

    //接受返回的参数
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked number replaces both the displayed text and the number the next confirm
        // sends. It is shown without the 3-4-4 spacing that initDialog applies.
        if (requestCode == 111 && resultCode == 112) {
            if (data != null) {
                mFamilyNumber = data.getStringExtra("selectListeningNum");
                tv_mobile_show.setText(mFamilyNumber);
            }
        }
    }
}

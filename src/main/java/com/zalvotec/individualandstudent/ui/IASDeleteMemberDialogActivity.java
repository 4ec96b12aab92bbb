/*
 * Shows a confirmation dialog for removing a family member and, on confirm, asks the view model to
 * delete that member. onCreate first creates the view model and the result observer, then builds
 * the dialog views, then reads the Intent extras and fills in the texts. The role extra and the
 * isYourself flag decide both the wording and whether confirm sends a delete. Dismissing the
 * dialog in any way finishes the activity. A successful delete also closes other screens by name
 * and flags the member list for refresh.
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
import com.zalvotec.individualandstudent.util.DestroyActivityUtil;
import com.zalvotec.individualandstudent.viewmodel.IndividualAndStudentInfoViewModel;

public class IASDeleteMemberDialogActivity extends AppCompatActivity {
    private Dialog dialog;
    private TextView tv_order_desc_or_title;
    private TextView tv_tips;
    private View v_vertical_line;
    private TextView tv_order_cancel;
    private TextView tv_order_confirm;

    private FamilyModel mFamily;
    /**
     * Spliced into the dialog messages by initData; a missing extra shows up as the text "null" in
     * the concatenated message.
     */
    private String terName, nickNmae, phoneNum;
    /**
     * mOperateRole defaults to 4 when the extra is missing, which makes initData return before
     * showing the dialog. mFamilyIndex defaults to -1 and is only consulted for role 99.
     */
    private int mOperateRole, mFamilyIndex;
    private boolean isYourself;
    private User mUser;
    private Device mDevice;
    private IndividualAndStudentInfoViewModel infoViewModel;
    /**
     * Kept in a field so the same observer instance is attached to each LiveData that a confirm
     * tap obtains from deleteFamilyMember.
     */
    private Observer<FamilyResultModel> deleteMemberObserver;
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //充满父窗口
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        //数据
        subscribeUI();
        //UI
        initDialog();
        // Must run after initDialog, since it writes into the TextViews and calls dialog.show(),
        // and both are null before initDialog.
        initData();
    }

    private void subscribeUI() {
        // The repository reaches the view model through the Factory because the view model takes a
        // constructor argument. ViewModelProviders.of scopes the instance to this activity, so it
        // survives configuration changes.
        IndividualAndStudentInfoViewModel.Factory factory = new IndividualAndStudentInfoViewModel.Factory(new IndividualAndStudentRepository());
        infoViewModel = ViewModelProviders.of(this, factory).get(IndividualAndStudentInfoViewModel.class);
        deleteMemberObserver = new Observer<FamilyResultModel>() {
            @Override
            public void onChanged(@Nullable FamilyResultModel familyResultModel) {
                // Only a member that was really deleted closes the screens that show it.
                if (familyResultModel != null && familyResultModel.IsSuccess) {
                    // && binds tighter than ||, so this reads (role 1 and isYourself) or role 3.
                    // Those are exactly the cases whose title uses dilog_delete_self, and in them
                    // the member manager screen is closed as well.
                    if (mOperateRole == 1 && isYourself || mOperateRole == 3) {
                        DestroyActivityUtil.destoryActivity("IASMemberManagerActivity");
                    }
                    IASMemberManagerActivity.isNeedRefreshFamilyMemberList = true;
                    DestroyActivityUtil.destoryActivity("IASMemberInfoActivity");
                } else if (familyResultModel != null && !TextUtils.isEmpty(familyResultModel.Msg)) {
                    ToastHelper.showToast(familyResultModel.getMsg());
                }
                // Both dialogs close on every result. Closing dialog also finishes this activity
                // through its dismiss listener.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        };
    }

    private void initData() {
        //通过Intent接收由Activity传递过来的数据
        Intent intent = getIntent();
        mFamily = intent.getParcelableExtra("mFamily");
        terName = intent.getStringExtra("terName");
        nickNmae = intent.getStringExtra("nickNmae");
        phoneNum = intent.getStringExtra("phoneNum");
        mOperateRole = intent.getIntExtra("mOperateRole", 4);
        mFamilyIndex = intent.getIntExtra("mFamilyIndex", -1);
        isYourself = intent.getBooleanExtra("isYourself", false);
        mDevice = intent.getParcelableExtra("map_key_selected_device");
        mUser = (User) intent.getSerializableExtra("user_key_user");

        // All four views are reset to visible, because only the role 2 self case hides some of
        // them below.
        tv_order_cancel.setVisibility(View.VISIBLE);
        v_vertical_line.setVisibility(View.VISIBLE);
        tv_order_desc_or_title.setVisibility(View.VISIBLE);
        tv_tips.setVisibility(View.VISIBLE);

        // Role 99 chooses by position. Index 0 gets the agent texts; any other index gets the
        // dilog_delete_other_* texts built from nickNmae, phoneNum and terName.
        if (mOperateRole == 99) {
            if (mFamilyIndex == 0) {
                tv_order_desc_or_title.setText(getResources().getString(R.string.dilog_delete_sure_or_not_from_agent));
                tv_tips.setText(getResources().getString(R.string.dilog_delete_from_agent));
            } else {
                // Built by plain concatenation as pre + nickNmae + middle_1 + phoneNum + middle_2;
                // a null extra appears as the text "null".
                tv_order_desc_or_title.setText(getResources().getString(R.string.dilog_delete_other_pre) + nickNmae +
                        getResources().getString(R.string.dilog_delete_other_middle_1) + phoneNum +
                        getResources().getString(R.string.dilog_delete_other_middle_2));
                tv_tips.setText(getResources().getString(R.string.dilog_delete_other_middle_3) + terName + getResources().getString(R.string.dilog_delete_other_middle_4));
            }
        } else if (mOperateRole == 1) {
            if (isYourself) {
                tv_order_desc_or_title.setText(getResources().getString(R.string.dilog_delete_self));
                tv_tips.setText(getResources().getString(R.string.dilog_delete_manager_self_pre) + terName + getResources().getString(R.string.dilog_delete_manager_self_last));
            } else {
                tv_order_desc_or_title.setText(getResources().getString(R.string.dilog_delete_other_pre) + nickNmae +
                        getResources().getString(R.string.dilog_delete_other_middle_1) + phoneNum +
                        getResources().getString(R.string.dilog_delete_other_middle_2));
                tv_tips.setText(getResources().getString(R.string.dilog_delete_other_middle_3) + terName + getResources().getString(R.string.dilog_delete_other_middle_4));

            }
        } else if (mOperateRole == 2) {
            if (isYourself) {
                // Role 2 on itself shows a one-button notice, with cancel, divider and title
                // hidden. Confirm then only closes the dialog, because the confirm handler
                // excludes this case.
                tv_order_cancel.setVisibility(View.GONE);
                v_vertical_line.setVisibility(View.GONE);
                tv_order_desc_or_title.setVisibility(View.GONE);
                tv_tips.setText(getResources().getString(R.string.dilog_delete_manager_imei_self_pre) + terName+
                        getResources().getString(R.string.dilog_delete_manager_imei_self_last));

            } else {
                tv_order_desc_or_title.setText(getResources().getString(R.string.dilog_delete_other_pre) + nickNmae +
                        getResources().getString(R.string.dilog_delete_other_middle_1) + phoneNum +
                        getResources().getString(R.string.dilog_delete_other_middle_2));
                tv_tips.setText(getResources().getString(R.string.dilog_delete_other_middle_3) + terName + getResources().getString(R.string.dilog_delete_other_middle_4));
            }
        } else if (mOperateRole == 3) {
            tv_order_desc_or_title.setText(getResources().getString(R.string.dilog_delete_self));
            tv_tips.setText(getResources().getString(R.string.dilog_delete_self_pre) + terName + getResources().getString(R.string.dilog_delete_self_last));

        } else if (mOperateRole == 4) {
            // Returns before dialog.show(), so no dialog appears and its dismiss listener never
            // runs.
            return;
        }

        // A role matched by none of the branches above, for example 5, also reaches here and shows
        // the dialog with the texts the layout itself holds.
        dialog.show();
    }

    public void initDialog() {
        // The null check lets a repeated call reuse the existing dialog, views and listeners
        // instead of building them again.
        if (null == dialog) {
            dialog = new Dialog(this, R.style.dialog_tip);

            View view = LayoutInflater.from(this)
                    .inflate(R.layout.dialog_tip3, null);
            tv_order_desc_or_title = (TextView) view.findViewById(R.id.tv_order_desc_or_title);
            tv_tips = (TextView) view.findViewById(R.id.tv_tips);
            v_vertical_line = view.findViewById(R.id.v_vertical_line);
            tv_order_cancel = (TextView) view.findViewById(R.id.tv_order_cancel);
            tv_order_confirm = (TextView) view.findViewById(R.id.tv_order_confirm);

            //点击对话框外部可关闭对话框
            dialog.setCanceledOnTouchOutside(true);

            dialog.setContentView(view);

            Window dialogWindow = dialog.getWindow();
            //设置圆角背景
            dialogWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_yuanjiao_dialog));

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The width is fixed at 301 dp, converted to pixels with ScreenUtil.dip2px for this
            // screen's density.
            lp.width = ScreenUtil.dip2px(this, 301);
            dialogWindow.setAttributes(lp);
            tv_order_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            tv_order_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only these roles send a delete; role 2 on itself, the placeholder guardian row
                    // (no user behind it, userId -1) and any other role just close the dialog.
                    if ((mOperateRole == 99 || mOperateRole == 1 || mOperateRole == 3 || (mOperateRole == 2 && !isYourself)) && mFamily.getUserId() != -1) {
                        // The loading dialog is created once and reused on later confirm taps.
                        if (loadingDialog == null) {
                            loadingDialog = new LoadingDialog(IASDeleteMemberDialogActivity.this);
                        }
                        loadingDialog.show();
                        // Each tap calls deleteFamilyMember again and observes the returned
                        // LiveData with this activity as lifecycle owner, so observation stops
                        // when the activity is destroyed. mDevice, mUser and mFamily must be
                        // non-null here, or this line throws.
                        infoViewModel.deleteFamilyMember(mDevice.TerId, mFamily.getUserId(), mUser.Account, mUser.password).observe(IASDeleteMemberDialogActivity.this, deleteMemberObserver);
                        // Records the confirm tap with the analytics helper right after the
                        // request is started, before any reply arrives.
                        UmengStatisticUtil.setUmengOnEvent(IASDeleteMemberDialogActivity.this,"VKDeleteMemberEvent","删除成员事件-点击删除并确定");
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            // Cancel, outside touch, the back key and the observer all end in a dismiss, so each
            // of them finishes this activity, which sets no content view of its own.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });

        }
    }

}

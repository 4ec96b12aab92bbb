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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.zalvotec.base.bean.Device;
import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.utils.ScreenUtil;
import cn.zalvotec.base.utils.ToastHelper;

import com.zalvotec.individualandstudent.R;
import com.zalvotec.individualandstudent.data.IndividualAndStudentRepository;
import com.zalvotec.individualandstudent.data.remote.model.FamilyModel;
import com.zalvotec.individualandstudent.data.remote.model.FamilyResultModel;
import com.zalvotec.individualandstudent.viewmodel.IndividualAndStudentInfoViewModel;

import java.util.ArrayList;

/**
 * 添加家庭成员的对话框：先验证手机号码可作为账号，再把新成员加入成员列表保存；成功返回 116。
 */
public class IASAddMemberDialogActivity extends AppCompatActivity {
    private Dialog dialog;
    private EditText et_member_name, et_member_phone;
    private TextView tv_order_cancel, tv_order_confirm;

    private Device mDevice;
    private User mUser;
    private ArrayList<FamilyModel> mFamilyList;
    private IndividualAndStudentInfoViewModel infoViewModel;
    private Observer<FamilyResultModel> validObserver, saveObserver;
    private String mName, mPhone;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        Intent intent = getIntent();
        mDevice = intent.getParcelableExtra("map_key_selected_device");
        mUser = (User) intent.getSerializableExtra("user_key_user");
        mFamilyList = (ArrayList<FamilyModel>) intent.getSerializableExtra("mFamilyList");
        if (mFamilyList == null) mFamilyList = new ArrayList<>();
        IndividualAndStudentInfoViewModel.Factory factory = new IndividualAndStudentInfoViewModel.Factory(new IndividualAndStudentRepository());
        infoViewModel = ViewModelProviders.of(this, factory).get(IndividualAndStudentInfoViewModel.class);
        subscribeUI();
        initDialog();
    }

    private void initDialog() {
        dialog = new Dialog(this, R.style.dialog_tip);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_member, null);
        et_member_name = view.findViewById(R.id.et_member_name);
        et_member_phone = view.findViewById(R.id.et_member_phone);
        tv_order_cancel = view.findViewById(R.id.tv_order_cancel);
        tv_order_confirm = view.findViewById(R.id.tv_order_confirm);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_yuanjiao_dialog));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
        tv_order_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv_order_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addMember(et_member_name.getText().toString().trim(), et_member_phone.getText().toString().trim());
            }
        });
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ScreenUtil.dip2px(this, 301);
        dialog.getWindow().setAttributes(params);
    }

    private void addMember(String name, String phone) {
        for (FamilyModel family : mFamilyList) {
            if (phone.equals(family.getFamily_phoneNum())) {
                ToastHelper.showToast(getResources().getString(R.string.toast_member_already_exists));
                return;
            }
        }
        mName = name;
        mPhone = phone;
        //号码可作为账号才可以添加
        infoViewModel.getMemberPhoneNumIsValid(phone).observe(this, validObserver);
    }

    private void subscribeUI() {
        validObserver = new Observer<FamilyResultModel>() {
            @Override
            public void onChanged(@Nullable FamilyResultModel validModel) {
                if (validModel == null || !validModel.IsSuccess) {
                    ToastHelper.showToast(validModel == null ? "" : validModel.getMsg());
                    return;
                }
                ArrayList<FamilyModel> families = new ArrayList<>(mFamilyList);
                FamilyModel family = new FamilyModel();
                family.setFamily_name(mName);
                family.setFamily_phoneNum(mPhone);
                family.setFamily_short_num("");
                families.add(family);
                infoViewModel.editIASEDitMemberPhoneNum(mDevice.TerId, mUser.Account, mUser.password, families).observe(IASAddMemberDialogActivity.this, saveObserver);
            }
        };
        saveObserver = new Observer<FamilyResultModel>() {
            @Override
            public void onChanged(@Nullable FamilyResultModel resultModel) {
                if (resultModel == null || !resultModel.IsSuccess) {
                    ToastHelper.showToast(resultModel == null ? "" : resultModel.getMsg());
                    return;
                }
                setResult(116);
                dialog.dismiss();
            }
        };
    }
}

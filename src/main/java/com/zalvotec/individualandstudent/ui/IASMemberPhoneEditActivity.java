package com.zalvotec.individualandstudent.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.base.utils.ToastHelper;

import com.zalvotec.individualandstudent.R;
import com.zalvotec.individualandstudent.data.IndividualAndStudentRepository;
import com.zalvotec.individualandstudent.data.remote.model.FamilyModel;
import com.zalvotec.individualandstudent.data.remote.model.FamilyResultModel;
import com.zalvotec.individualandstudent.viewmodel.IndividualAndStudentInfoViewModel;

import java.util.ArrayList;

/**
 * 编辑家庭成员号码：成员还没有号码（占位的主监护人）时设置其手机号码，否则设置其短号码；
 * 主监护人（Sort 1）的号码同时以监护号码指令发给设备。成功后返回 120 与 "mPhoneNum" 及保存的成员列表。
 */
public class IASMemberPhoneEditActivity extends BaseActivity {
    private EditText et_mobile_num;
    private IndividualAndStudentInfoViewModel infoViewModel;
    private Observer<FamilyResultModel> saveObserver;

    private ArrayList<FamilyModel> mFamilyList;
    private int mFamilyIndex;
    private long terId;
    private String account, password;
    private String mPhoneNum;
    private boolean mHasNoPhoneNum;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_num_mobile_device);
        Intent intent = getIntent();
        mFamilyList = (ArrayList<FamilyModel>) intent.getSerializableExtra("mFamilyList");
        mFamilyIndex = intent.getIntExtra("mFamilyIndex", 0);
        terId = intent.getLongExtra("terId", -1);
        account = intent.getStringExtra("account");
        password = intent.getStringExtra("password");

        et_mobile_num = findViewById(R.id.et_mobile_num);
        et_mobile_num.setHint(R.string.hint_input_member_phone_num);
        FamilyModel family = mFamilyList.get(mFamilyIndex);
        mHasNoPhoneNum = TextUtils.isEmpty(family.getFamily_phoneNum());
        if (!TextUtils.isEmpty(family.getFamily_short_num()) && !"null".equals(family.getFamily_short_num())) {
            et_mobile_num.setText(family.getFamily_short_num());
        } else if (!TextUtils.isEmpty(family.getFamily_phoneNum())) {
            et_mobile_num.setText(family.getFamily_phoneNum());
        }
        IndividualAndStudentInfoViewModel.Factory factory = new IndividualAndStudentInfoViewModel.Factory(new IndividualAndStudentRepository());
        infoViewModel = ViewModelProviders.of(this, factory).get(IndividualAndStudentInfoViewModel.class);
        addListener(R.id.tv_head_cancel, R.id.tv_head_save, R.id.iv_clean);
        saveObserver = new Observer<FamilyResultModel>() {
            @Override
            public void onChanged(@Nullable FamilyResultModel resultModel) {
                mLoadingDialog.dismiss();
                if (resultModel == null || !resultModel.IsSuccess) {
                    ToastHelper.showToast(resultModel == null ? "" : resultModel.getMsg());
                    return;
                }
                if (mFamilyList.get(mFamilyIndex).getSort() == 1) {//主监护人号码同步给设备
                    infoViewModel.setGuardianPhoneNum(terId, account, password, mPhoneNum);
                }
                IASMemberManagerActivity.isNeedRefreshFamilyMemberList = true;
                Intent data = new Intent();
                data.putExtra("mPhoneNum", mPhoneNum);
                data.putExtra("mFamilyList", mFamilyList);
                setResult(120, data);
                finish();
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (R.id.tv_head_cancel == v.getId()) {
            finish();
        } else if (R.id.tv_head_save == v.getId()) {
            mPhoneNum = et_mobile_num.getText().toString().trim();
            if (TextUtils.isEmpty(mPhoneNum) || !mPhoneNum.matches("[0-9]{2,20}")) {
                ToastHelper.showToast(getResources().getString(R.string.toast_please_input_11_mobile_number));
                return;
            }
            FamilyModel family = mFamilyList.get(mFamilyIndex);
            if (mHasNoPhoneNum) {
                family.setFamily_phoneNum(mPhoneNum);
            } else {
                family.setFamily_short_num(mPhoneNum);
            }
            mLoadingDialog.show();
            infoViewModel.editIASEDitMemberPhoneNum(terId, account, password, mFamilyList).observe(this, saveObserver);
        } else if (R.id.iv_clean == v.getId()) {
            et_mobile_num.setText("");
        }
    }
}

package com.zalvotec.individualandstudent.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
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
 * 编辑家庭成员昵称，保存整个成员列表；成功后返回 122 与 "mNickname" 及保存的成员列表。
 */
public class IASMemberNickNameEditActivity extends BaseActivity {
    private EditText et_mobile_num;
    private IndividualAndStudentInfoViewModel infoViewModel;
    private Observer<FamilyResultModel> saveObserver;

    private ArrayList<FamilyModel> mFamilyList;
    private int mFamilyIndex;
    private long terId;
    private String account, password;
    private String mNickname;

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
        et_mobile_num.setInputType(InputType.TYPE_CLASS_TEXT);
        et_mobile_num.setHint(R.string.hint_input_member_nick_name);
        et_mobile_num.setText(mFamilyList.get(mFamilyIndex).getFamily_name());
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
                Intent data = new Intent();
                data.putExtra("mNickname", mNickname);
                data.putExtra("mFamilyList", mFamilyList);
                setResult(122, data);
                finish();
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (R.id.tv_head_cancel == v.getId()) {
            finish();
        } else if (R.id.tv_head_save == v.getId()) {
            mNickname = et_mobile_num.getText().toString().trim();
            if (TextUtils.isEmpty(mNickname)) {
                ToastHelper.showToast(getResources().getString(R.string.hint_input_member_nick_name));
                return;
            }
            mFamilyList.get(mFamilyIndex).setFamily_name(mNickname);
            mLoadingDialog.show();
            infoViewModel.editIASEDitMemberPhoneNum(terId, account, password, mFamilyList).observe(this, saveObserver);
        } else if (R.id.iv_clean == v.getId()) {
            et_mobile_num.setText("");
        }
    }
}

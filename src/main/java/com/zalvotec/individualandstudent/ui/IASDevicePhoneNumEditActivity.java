/*
 * Screen for editing the phone number stored for one device. onCreate reads the selected Device
 * and the User from the launching Intent, builds the view, prepares the ViewModel and its result
 * observer, and registers three click targets handled in onClick. A save tap validates the typed
 * number, packs the device id, number, account and encoded password into a JSON string, and hands
 * it to the ViewModel. The screen closes only when the observed result reports success; cancel
 * closes at once and the clean icon empties the input.
 */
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
import cn.zalvotec.base.bean.Device;
import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.utils.Md5Util;
import cn.zalvotec.base.utils.ToastHelper;
import cn.zalvotec.base.utils.UmengStatisticUtil;

import com.zalvotec.individualandstudent.R;
import com.zalvotec.individualandstudent.data.IndividualAndStudentRepository;
import com.zalvotec.individualandstudent.data.remote.model.FamilyResultModel;
import com.zalvotec.individualandstudent.viewmodel.IndividualAndStudentInfoViewModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class IASDevicePhoneNumEditActivity extends BaseActivity {
    private EditText et_mobile_num;
    private IndividualAndStudentInfoViewModel mIndividualAndStudentInfoViewModel;
    private Observer<FamilyResultModel> observer;

    private Device mSelectDevice;// 设备信息类
    private User mUser;// 账号信息类

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_num_mobile_device);
        Intent intent = getIntent();
        // Either extra may be absent; the save path checks both for null before building a
        // request, so a missing extra makes save do nothing.
        mSelectDevice = intent.getParcelableExtra("map_key_selected_device");
        mUser = (User) intent.getSerializableExtra("user_key_user");

        initView();
        subscribeUI();
        // subscribeUI runs before any click can arrive, since onClick needs the ViewModel and
        // observer it assigns.
        addListener(R.id.tv_head_cancel, R.id.tv_head_save, R.id.iv_clean);

    }


    private void subscribeUI() {
        IndividualAndStudentInfoViewModel.Factory factory = new IndividualAndStudentInfoViewModel.Factory(new IndividualAndStudentRepository());
        mIndividualAndStudentInfoViewModel = ViewModelProviders.of(this, factory).get(IndividualAndStudentInfoViewModel.class);
        // A failed or null result leaves the screen open so the user can correct the number and
        // save again.
        observer = new Observer<FamilyResultModel>() {
            @Override
            public void onChanged(@Nullable FamilyResultModel baseModel) {
                if (baseModel != null && baseModel.IsSuccess) {
                    finish();
                }
            }
        };
    }

    private void initView() {
        et_mobile_num = (EditText) findViewById(R.id.et_mobile_num);
        et_mobile_num.setHint(R.string.hint_input_device_sim_num);
    }

    @Override
    public void onClick(View v) {
        if (R.id.tv_head_cancel == v.getId()) {
            finish();
        } else if (R.id.tv_head_save == v.getId()) {
            // Validation runs last, so with a missing user or device no toast appears.
            if (mUser != null && mSelectDevice != null && isNumMeetRequirements(et_mobile_num.getText().toString())) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("terId", mSelectDevice.TerId);
                    jsonObject.put("Mobile", et_mobile_num.getText().toString());
                    jsonObject.put("account", mUser.Account);
                    // The password goes through Md5Util.encode rather than being sent as stored.
                    jsonObject.put("password", Md5Util.encode(mUser.password));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Each valid save tap issues a fresh request and attaches the same observer to the
                // returned LiveData, tied to this activity's lifecycle.
                mIndividualAndStudentInfoViewModel.editIASEditPhoneNumInfo(jsonObject.toString()).observe(this, observer);
                UmengStatisticUtil.setUmengOnEvent(IASDevicePhoneNumEditActivity.this, "VKAddCallPhoneNumberEvent", "修改设备电话号码并保存");
            }
        } else if (R.id.iv_clean == v.getId()) {
            et_mobile_num.setText("");
        }
    }

    /**
     * 输入的电话号码是否符合规定
     */
    public boolean isNumMeetRequirements(String num) {
        Boolean isNumMeet = false;
        // Length must be 2 to 20 characters. For example, '5' fails here and shows the toast,
        // while '10086' passes on to the digit check.
        if (!TextUtils.isEmpty(num) && num.length() >= 2 && num.length() <= 20) {
            isNumMeet = true;
        } else {
            ToastHelper.showToast(getResources().getString(R.string.toast_please_input_11_mobile_number));
            return false;
        }
        // 只能包含数字
        Pattern pattern = Pattern.compile("[0-9]*");
        // Digits only: a length-valid input such as '12a4' returns false here without any toast.
        // The empty match allowed by '*' cannot occur, because empty input was already rejected
        // above.
        Matcher matcher = pattern.matcher(num);
        if (matcher.matches()) {
            isNumMeet = true;
        } else {
            isNumMeet = false;
        }
        return isNumMeet;
    }
}

package cn.zalvotec.device.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.base.base.BaseModel;
import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.utils.Md5Util;
import cn.zalvotec.base.utils.ToastHelper;
import cn.zalvotec.device.R;
import cn.zalvotec.device.data.DeviceRepository;
import cn.zalvotec.device.data.remote.model.DeviceInfoModel;
import cn.zalvotec.device.data.remote.request.DeviceInfo;
import cn.zalvotec.device.viewmodel.DeviceInfoViewModel;

import com.billy.cc.core.component.CC;

/**
 * 功能:
 * 编辑备注，随车辆资料一起保存
 */
public class DeviceRemarkActivity extends BaseActivity {

    private EditText mEtRemark;
    private User mUser;
    private DeviceInfoModel mDeviceInfoModel;
    private DeviceInfoViewModel mDeviceInfoViewModel;
    private Observer<BaseModel> mObserver;
    private String mOriginalRemark;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_contact_edit);
        mUser = (User) CC.obtainBuilder("component_user").setActionName("user_get_user").build()
                .call().getDataItem("user_key_user");
        mDeviceInfoModel = getIntent().getParcelableExtra(DeviceInfoActivity.DEVICE_INFO);
        initView();
        addListener(R.id.rl_return, R.id.iv_device_name_clean, R.id.tv_clear_msg);
        subscribeUI();
    }

    private void initView() {
        findViewById(R.id.tv_cancel).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_head_agent).setVisibility(View.GONE);
        findViewById(R.id.iv_head_right).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.device_remark_title);
        TextView tvSave = findViewById(R.id.tv_clear_msg);
        tvSave.setText(R.string.device_save);
        tvSave.setVisibility(View.VISIBLE);
        mEtRemark = findViewById(R.id.et_device_name);
        mEtRemark.setHint(getString(R.string.device_please_input) + getString(R.string.device_remark_title));
        String remark = mDeviceInfoModel.Car == null ? null : mDeviceInfoModel.Car.Remark;
        mOriginalRemark = remark == null ? "" : remark;
        if (remark != null) {
            mEtRemark.setText(remark);
            mEtRemark.setSelection(remark.length());
            findViewById(R.id.iv_device_name_clean).setVisibility(View.VISIBLE);
        }
    }

    private void subscribeUI() {
        DeviceInfoViewModel.Factory factory = new DeviceInfoViewModel.Factory(new DeviceRepository(), null);
        mDeviceInfoViewModel = ViewModelProviders.of(this, factory).get(DeviceInfoViewModel.class);
        mDeviceInfoViewModel.getIsLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean) {
                    mLoadingDialog.show();
                } else {
                    mLoadingDialog.dismiss();
                }
            }
        });
        mObserver = new Observer<BaseModel>() {
            @Override
            public void onChanged(@Nullable BaseModel baseModel) {
                ToastHelper.showToast(baseModel.Msg);
                if (baseModel.IsSuccess) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_return) {
            finish();
        } else if (id == R.id.iv_device_name_clean) {
            mEtRemark.setText("");
            v.setVisibility(View.GONE);
        } else if (id == R.id.tv_clear_msg) {
            String remark = mEtRemark.getText().toString().trim();
            DeviceInfoModel.CarBean car = mDeviceInfoModel.Car == null ? new DeviceInfoModel.CarBean() : mDeviceInfoModel.Car;
            if (remark.equals(mOriginalRemark)) {
                finish();
                return;
            }
            car.TerId = mDeviceInfoModel.TerId;
            car.Remark = remark;
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.account = mUser.Account;
            deviceInfo.password = Md5Util.encode(mUser.password);
            deviceInfo.model = car;
            mDeviceInfoViewModel.saveDeviceInfo(deviceInfo).observe(this, mObserver);
        }
    }
}

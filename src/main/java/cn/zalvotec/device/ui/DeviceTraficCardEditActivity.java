package cn.zalvotec.device.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.base.base.BaseModel;
import cn.zalvotec.base.utils.ToastHelper;
import cn.zalvotec.device.R;
import cn.zalvotec.device.data.DeviceRepository;
import cn.zalvotec.device.viewmodel.DeviceInfoViewModel;

/**
 * 功能:
 * 编辑设备的SIM卡号（流量卡号）
 */
public class DeviceTraficCardEditActivity extends BaseActivity {

    private EditText mEtMobile;
    private int mTerId;
    private String mAccount;
    private String mPassword;
    private String mMobile;
    private DeviceInfoViewModel mDeviceInfoViewModel;
    private Observer<BaseModel> mObserver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_contact_edit);
        Intent intent = getIntent();
        // DeviceInfoActivity passes the id as an int and the password as stored (plain).
        mTerId = intent.getIntExtra("terId", 0);
        mAccount = intent.getStringExtra("account");
        mPassword = intent.getStringExtra("password");
        mMobile = intent.getStringExtra("mobile");
        initView();
        addListener(R.id.rl_return, R.id.iv_device_name_clean, R.id.tv_clear_msg);
        subscribeUI();
    }

    private void initView() {
        findViewById(R.id.tv_cancel).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_head_agent).setVisibility(View.GONE);
        findViewById(R.id.iv_head_right).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.device_traffic_card_title);
        TextView tvSave = findViewById(R.id.tv_clear_msg);
        tvSave.setText(R.string.device_save);
        tvSave.setVisibility(View.VISIBLE);
        mEtMobile = findViewById(R.id.et_device_name);
        mEtMobile.setHint(R.string.device_traffic_card_tips);
        mEtMobile.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEtMobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        if (mMobile != null) {
            mEtMobile.setText(mMobile);
            mEtMobile.setSelection(mEtMobile.getText().length());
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
            mEtMobile.setText("");
            v.setVisibility(View.GONE);
        } else if (id == R.id.tv_clear_msg) {
            String mobile = mEtMobile.getText().toString().trim();
            if (mobile.isEmpty()) {
                ToastHelper.showToast(getString(R.string.device_traffic_card_tips));
            } else if (mobile.equals(mMobile)) {
                finish();
            } else {
                mDeviceInfoViewModel.saveDeviceTraficCardName(mTerId, mobile, mAccount, mPassword)
                        .observe(this, mObserver);
            }
        }
    }
}

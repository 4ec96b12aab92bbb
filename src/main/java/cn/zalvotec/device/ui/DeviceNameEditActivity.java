/*
 * Lets the user rename one device: the current name comes from the device_info extra, is edited in
 * a text field, and a save sends the trimmed new name through DeviceInfoViewModel. The request
 * also carries the user's Account and the password passed through Md5Util.encode. The user comes
 * from the user component in onCreate, before any save reads it. Each save's LiveData is observed
 * with mObserver, built in subscribeUI, which shows the server message and, on success, finishes
 * with RESULT_OK.
 */
package cn.zalvotec.device.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.base.base.BaseModel;
import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.utils.Md5Util;
import cn.zalvotec.base.utils.ToastHelper;
import cn.zalvotec.base.utils.UmengStatisticUtil;
import cn.zalvotec.device.R;
import cn.zalvotec.device.data.DeviceRepository;
import cn.zalvotec.device.data.remote.model.DeviceInfoModel;
import cn.zalvotec.device.data.remote.request.DeviceInfo;
import cn.zalvotec.device.viewmodel.DeviceInfoViewModel;

import com.billy.cc.core.component.CC;

public class DeviceNameEditActivity extends BaseActivity {


    private DeviceInfoViewModel mDeviceInfoViewModel;
    private Observer<BaseModel> mObserver;
    private ImageView mIvDeviceNameClean;
    private DeviceInfoModel mDeviceInfoModel;
    private EditText mEtDeviceName;
    private User mUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_name_edit);
        //获取用户信息
        mUser = (User) CC.obtainBuilder("component_user")
                .setActionName("user_get_user")
                .build()
                .call()
                .getDataItem("user_key_user");
        // The device_info extra must be present, since initView reads its TerName and a save reads
        // its TerId.
        mDeviceInfoModel = (DeviceInfoModel) getIntent().getParcelableExtra("device_info");
        initView();
        addListener(R.id.rl_return, R.id.iv_device_name_clean, R.id.tv_clear_msg);
        subscribeUI();
    }


    private void initView() {
        findViewById(R.id.tv_cancel).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_head_agent).setVisibility(View.GONE);
        findViewById(R.id.iv_head_right).setVisibility(View.GONE);
        TextView tv_title  = findViewById(R.id.tv_title);
        tv_title.setText(R.string.device_name_title);

        TextView tv_clear_msg = findViewById(R.id.tv_clear_msg);
        tv_clear_msg.setText(R.string.device_save);
        tv_clear_msg.setVisibility(View.VISIBLE);

        mEtDeviceName = findViewById(R.id.et_device_name);
        // 将光标移动到文本的最后位置
        mEtDeviceName.setText(mDeviceInfoModel.TerName);
        // Putting the selection at the text length places the cursor after the current name.
        mEtDeviceName.setSelection(mEtDeviceName.getText().length());
        mIvDeviceNameClean = findViewById(R.id.iv_device_name_clean);
        mEtDeviceName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the field holds at least one character.
                if (s.length() > 0) {
                    mIvDeviceNameClean.setVisibility(View.VISIBLE);
                } else {
                    mIvDeviceNameClean.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void subscribeUI() {
        // This factory gets the repository and null as its second argument.
        DeviceInfoViewModel.Factory factory = new DeviceInfoViewModel.Factory(new DeviceRepository(), null);
        mDeviceInfoViewModel = ViewModelProviders.of(this, factory).get(DeviceInfoViewModel.class);

        mDeviceInfoViewModel.getIsLoading()
                .observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean aBoolean) {
                        if (aBoolean) {
                            mLoadingDialog.show();
                        } else {
                            mLoadingDialog.dismiss();
                        }
                    }
                });

        // Every save call uses this observer; a failure only shows its message and leaves the name
        // open for editing.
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
        } else if (id == R.id.tv_clear_msg) {
            String trim = mEtDeviceName.getText().toString().trim();
            // A name that is empty after trimming, such as only spaces, is rejected with a hint.
            if (trim.isEmpty()) {
                ToastHelper.showToast(getString(R.string.device_name_tips));
                return;
            }
            // An unchanged name closes the screen without a request and without setting RESULT_OK.
            if (mDeviceInfoModel.TerName != null && mDeviceInfoModel.TerName.equals(trim)) {
                finish();
                return;
            }
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.account = mUser.Account;
            deviceInfo.password = Md5Util.encode(mUser.password);
            deviceInfo.TerId = mDeviceInfoModel.TerId;
            deviceInfo.TerName = trim;

            // The save's LiveData is observed with this activity as owner, so the result is
            // handled only while the screen is active.
            mDeviceInfoViewModel.saveDeviceName(deviceInfo).observe(this, mObserver);
            //友盟统计 修改昵称事件
            UmengStatisticUtil.setUmengOnEvent(this, "VKChangeTerNickNameEvent",
                    "\u4fee\u6539\u6635\u79f0\u4e8b\u4ef6-\u66f4\u6539\u5e76\u4fdd\u5b58\u4e86");
        } else if (id == R.id.iv_device_name_clean) {
            // Emptying the field also triggers onTextChanged, which hides the clear icon.
            mEtDeviceName.setText("");
        }
    }


}

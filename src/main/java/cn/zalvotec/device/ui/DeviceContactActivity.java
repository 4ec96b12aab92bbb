/*
 * Edits one field of a device's car record: the contact name, the contact number or the plate
 * number, chosen by comparing the "modify_item" extra against three string resources. onCreate
 * fetches the logged-in user through a CC component call, reads the parcelable device info,
 * configures the single input for the chosen field and then builds the view model and its
 * observers. On save, onClick copies the Car bean, writes the trimmed text into the matching field
 * and submits it through saveDeviceInfo. The shared observer toasts the server message and, on
 * success, finishes with RESULT_OK so the caller can refresh.
 */
package cn.zalvotec.device.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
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
import cn.zalvotec.device.R;
import cn.zalvotec.device.data.DeviceRepository;
import cn.zalvotec.device.data.remote.model.DeviceInfoModel;
import cn.zalvotec.device.data.remote.request.DeviceInfo;
import cn.zalvotec.device.viewmodel.DeviceInfoViewModel;

import com.billy.cc.core.component.CC;
import com.google.gson.Gson;

/**
 * 功能:
 * 编辑联系人、联系电话、车牌号
 */
public class DeviceContactActivity extends BaseActivity{

    private ImageView mIvDeviceNameClean;
    private EditText mEtDeviceName;
    private String modify_item;
    private Observer<BaseModel> mObserver;
    private User mUser;
    private DeviceInfoModel mDeviceInfoModel;
    private DeviceInfoViewModel mDeviceInfoViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_contact_edit);
        // The user is fetched synchronously here and kept for the save step, which reads its
        // Account and password.
        mUser = (User) CC.obtainBuilder("component_user").setActionName("user_get_user").build().
                call().getDataItem("user_key_user");

        Intent intent = getIntent();
        mDeviceInfoModel = intent.getParcelableExtra("device_info");
        // The extra must equal one of the three localized strings exactly; otherwise no branch in
        // initView or onClick applies, and save sends the copied Car bean unchanged.
        modify_item = intent.getStringExtra("modify_item");
        initView();
        addListener(R.id.rl_return, R.id.iv_device_name_clean, R.id.tv_clear_msg);
        // This must run before any save click, because onClick uses the mDeviceInfoViewModel and
        // mObserver it assigns.
        subscribeUI();
    }

    private void initView() {
        findViewById(R.id.tv_cancel).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_head_agent).setVisibility(View.GONE);
        findViewById(R.id.iv_head_right).setVisibility(View.GONE);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_clear_msg = (TextView) findViewById(R.id.tv_clear_msg);
        tv_clear_msg.setText(R.string.device_save);
        tv_clear_msg.setVisibility(View.VISIBLE);
        mIvDeviceNameClean = (ImageView) findViewById(R.id.iv_device_name_clean);
        mEtDeviceName = (EditText) findViewById(R.id.et_device_name);
        // Each branch sets the title, hint, input type and a length filter, then prefills the
        // current value trimmed and cut to that same length. For example, a 14-character contact
        // becomes its first 11 characters.
        if (getString(R.string.device_info_device_customer_name).equals(modify_item)) {
            tv_title.setText(R.string.device_info_device_customer_name);
            mEtDeviceName.setHint(getString(R.string.device_please_input) + getString(R.string.device_info_device_customer_name));
            mEtDeviceName.setInputType(InputType.TYPE_CLASS_TEXT);
            mEtDeviceName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});// 设置最大输入长度
            mEtDeviceName.setSingleLine(true);
            // A null value leaves the field empty, and showCurrentInfo is not called.
            if (mDeviceInfoModel.Car.Contact != null) {
                if (mDeviceInfoModel.Car.Contact.trim().length() <= 11) {
                    showCurrentInfo(mDeviceInfoModel.Car.Contact.trim());
                } else {
                    showCurrentInfo(mDeviceInfoModel.Car.Contact.trim().substring(0, 11));
                }
            }

        } else if (getString(R.string.device_info_device_contact_num).equals(modify_item)) {
            tv_title.setText(R.string.device_info_device_contact_num);
            mEtDeviceName.setHint(getString(R.string.device_please_input) + getString(R.string.device_info_device_contact_num));
            // Number-only input with room for 16 digits; the stored Tel is cut to the same limit
            // so it fits the filter.
            mEtDeviceName.setInputType(InputType.TYPE_CLASS_NUMBER);
            mEtDeviceName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});// 设置最大输入长度
            if (mDeviceInfoModel.Car.Tel != null) {
                if (mDeviceInfoModel.Car.Tel.trim().length() <= 16) {
                    showCurrentInfo(mDeviceInfoModel.Car.Tel.trim());
                } else {
                    showCurrentInfo(mDeviceInfoModel.Car.Tel.trim().substring(0, 16));
                }
            }

        } else if (getString(R.string.device_info_device_car_plate).equals(modify_item)) {
            tv_title.setText(R.string.device_info_device_car_plate);
            mEtDeviceName.setHint(getString(R.string.device_please_input) + getString(R.string.device_info_device_car_plate));
            mEtDeviceName.setInputType(InputType.TYPE_CLASS_TEXT);
            mEtDeviceName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});// 设置最大输入长度
            if (mDeviceInfoModel.Car.PlateNo != null) {
                if (mDeviceInfoModel.Car.PlateNo.trim().length() <= 10) {
                    showCurrentInfo(mDeviceInfoModel.Car.PlateNo.trim());
                } else {
                    showCurrentInfo(mDeviceInfoModel.Car.PlateNo.trim().substring(0, 10));
                }
            }
        }
        // The watcher is attached after the prefill, so showCurrentInfo must set the clear icon
        // for the initial text itself. From here on, each edit toggles the icon by raw length.
        mEtDeviceName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 根据是否含有文字而显示或隐藏清除按钮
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

    /**
     * Puts the text in the field and moves the cursor to its end. The icon check uses the trimmed
     * length, which matches the watcher because every caller passes already-trimmed text.
     */
    private void showCurrentInfo(String info) {
        mEtDeviceName.setText(info);
        mEtDeviceName.setSelection(info.length());
        if (info.trim().length() > 0) {
            mIvDeviceNameClean.setVisibility(View.VISIBLE);
        } else {
            mIvDeviceNameClean.setVisibility(View.GONE);
        }
    }

    private void subscribeUI(){
        DeviceInfoViewModel.Factory factory = new DeviceInfoViewModel.
                Factory(new DeviceRepository(), null);

        // ViewModelProviders keeps one instance per activity, so the same view model survives
        // configuration changes.
        mDeviceInfoViewModel = ViewModelProviders.of(this, factory).get(DeviceInfoViewModel.class);

        // The loading flag drives the BaseActivity dialog, shown while a save request runs and
        // dismissed when it ends.
        mDeviceInfoViewModel.getIsLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean){
                    mLoadingDialog.show();
                }else {
                    mLoadingDialog.dismiss();
                }
            }
        });

        // A single observer is reused for every save request. On failure it only shows the message
        // and leaves the screen open for another try.
        mObserver = new Observer<BaseModel>() {
            @Override
            public void onChanged(@Nullable BaseModel baseModel) {
                ToastHelper.showToast(baseModel.Msg);
                if (baseModel.IsSuccess){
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
            // Surrounding spaces are dropped, so input made only of spaces counts as empty and
            // shows the tip toast instead of saving.
            String trim = mEtDeviceName.getText().toString().trim();
            if (trim.isEmpty()) {
                ToastHelper.showToast(getString(R.string.device_vin_tips));
            } else {
                DeviceInfo deviceInfo = new DeviceInfo();

                deviceInfo.account = mUser.Account;
                // The stored password is sent as its Md5Util hash alongside the account.
                deviceInfo.password = Md5Util.encode(mUser.password);

                // A copy is edited, so the shown values stay as saved until the server accepts.
                deviceInfo.model = new Gson().fromJson(new Gson().toJson(mDeviceInfoModel.Car), DeviceInfoModel.CarBean.class);

                if (getString(R.string.device_info_device_customer_name).equals(modify_item)) {
                    // The comparison is with the raw stored value, not the trimmed one shown. A
                    // stored value with surrounding spaces therefore never matches and is resent
                    // trimmed. A null stored value means any non-empty entry is sent.
                    if ((mDeviceInfoModel.Car.Contact != null) && (trim.equals(mDeviceInfoModel.Car.Contact))) {
                        finish();
                        return;
                    }else {
                        deviceInfo.model.Contact = trim;
                    }

                } else if (getString(R.string.device_info_device_contact_num).equals(modify_item)) {
                    if ((mDeviceInfoModel.Car.Tel != null) && (trim.equals(mDeviceInfoModel.Car.Tel))) {
                        finish();
                        return;
                    }else {
                        deviceInfo.model.Tel = trim;
                    }

                } else if (getString(R.string.device_info_device_car_plate).equals(modify_item)) {
                    if ((mDeviceInfoModel.Car.PlateNo != null) && (trim.equals(mDeviceInfoModel.Car.PlateNo))) {
                        finish();
                        return;
                    }else {
                        deviceInfo.model.PlateNo = trim;
                    }
                }

                // Each save click creates a new LiveData and observes it with the same mObserver
                // until this activity is destroyed.
                mDeviceInfoViewModel.saveDeviceInfo(deviceInfo)
                        .observe(this, mObserver);
            }
        } else if (id == R.id.iv_device_name_clean) {
            // Clearing the text fires the watcher, which hides the clear icon.
            mEtDeviceName.setText("");

        }
    }



}

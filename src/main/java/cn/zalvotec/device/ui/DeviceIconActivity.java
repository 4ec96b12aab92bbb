/*
 * Lets the user choose one of four icon categories for a device and saves the choice. The stored
 * icon string is mapped to a numeric type, and that type checks the matching radio button; strings
 * that match no case fall to "others". Picking a button overwrites icon with one representative
 * string per category. Save calls setDeviceIcon only when the choice differs from the stored icon
 * ignoring case, and the observer finishes with RESULT_OK on success.
 */
package cn.zalvotec.device.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.base.base.BaseModel;
import cn.zalvotec.base.utils.ToastHelper;
import cn.zalvotec.base.utils.UmengStatisticUtil;
import cn.zalvotec.device.R;
import cn.zalvotec.device.data.DeviceRepository;
import cn.zalvotec.device.data.remote.model.DeviceInfoModel;
import cn.zalvotec.device.viewmodel.DeviceInfoViewModel;

/**
 * 功能:
 * 设备图标
 */
public class DeviceIconActivity extends BaseActivity{

    private String icon;
    private DeviceInfoModel mDeviceInfoModel;
    private Observer<BaseModel> mObserver;
    private DeviceInfoViewModel mDeviceInfoViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_icon);

        Intent intent = getIntent();
        mDeviceInfoModel = intent.getParcelableExtra("device_info");
        // icon starts as the exact stored string and changes only when the user picks a radio
        // button.
        icon = mDeviceInfoModel.Icon;
        initView();
        addListener(R.id.rl_return, R.id.tv_clear_msg);
        subsrcibeUI();
    }

    private void initView() {
        findViewById(R.id.tv_cancel).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_head_agent).setVisibility(View.GONE);
        findViewById(R.id.iv_head_right).setVisibility(View.GONE);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.device_icon_title);
        TextView tv_clear_msg = (TextView) findViewById(R.id.tv_clear_msg);
        tv_clear_msg.setText(R.string.device_save);
        tv_clear_msg.setVisibility(View.VISIBLE);

        RadioButton rb_device_type_car = (RadioButton) findViewById(R.id.rb_device_type_car);
        RadioButton rb_device_type_electrocar = (RadioButton) findViewById(R.id.rb_device_type_electrocar);
        RadioButton rb_device_type_people = (RadioButton) findViewById(R.id.rb_device_type_people);
        RadioButton rb_device_type_others = (RadioButton) findViewById(R.id.rb_device_type_others);
        // -1 stays for any string not listed below, which makes the second switch check "others".
        int type = -1;
        switch (icon) {
            case "car":
                type = 2;
                break;
            case "truck":
                type = 3;
                break;
            case "machineshoptruck":
                type = 4;
                break;
            case "motorcycle":
                type = 5;
                break;
            case "electricbicycle":
                type = 6;
                break;
            case "policemotorcycle":
                type = 7;
                break;
            case "people":
                type = 8;
                break;
            case "baby":
                type = 9;
                break;
            case "oldman":
                type = 10;
                break;
            case "youngpeople":
                type = 11;
                break;
            case "card":
                type = 12;
                break;
            case "police":
                type = 13;
                break;
            case "thief":
                type = 14;
                break;
            case "student":
                type = 15;
                break;
            case "policeCarCD":
                type = 1;
                break;
            case "policecar":
                type = 0;
                break;
        }
        // Types 0–4 share the car button, 5–7 the electric-vehicle button and 8–15 the people
        // button. For example, "truck" gives 3, which checks car, and "thief" gives 14, which
        // checks people.
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                rb_device_type_car.setChecked(true);
                break;
            case 5:
            case 6:
            case 7:
                rb_device_type_electrocar.setChecked(true);
                break;
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                rb_device_type_people.setChecked(true);
                break;
            default:
                rb_device_type_others.setChecked(true);
                break;
        }

        // The listener is attached after the initial setChecked, so opening the screen does not
        // rewrite icon. A stored "truck" stays "truck" until the user taps another button.
        RadioGroup radioGroup_share = (RadioGroup) findViewById(R.id.radioGroup_share);
        radioGroup_share
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group,
                                                 int checkedId) {
                        if (checkedId == R.id.rb_device_type_car) {
                            // Re-picking the car button after switching away yields "car", not the
                            // original subtype string, so a stored "truck" would then count as
                            // changed.
                            icon = "car";
                        } else if (checkedId == R.id.rb_device_type_electrocar) {
                            icon = "motorcycle";
                        } else if (checkedId == R.id.rb_device_type_people) {
                            icon = "youngpeople";
                        } else if (checkedId == R.id.rb_device_type_others) {
                            // "others" always saves as "sailboat", whatever the stored unmatched
                            // value was.
                            icon = "sailboat";
                        }
                    }
                });
    }

    /**
     * Same setup as the contact editor: the loading flag drives the dialog, and one reusable
     * observer toasts the result and finishes on success.
     */
    private void subsrcibeUI(){
        DeviceInfoViewModel.Factory factory = new DeviceInfoViewModel.
                Factory(new DeviceRepository(), null);

        mDeviceInfoViewModel = ViewModelProviders.of(this, factory).get(DeviceInfoViewModel.class);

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
            // 保存
            if (!mDeviceInfoModel.Icon.equalsIgnoreCase(icon)) {
                // Reached only when the selection differs from the stored icon ignoring case. For
                // example, stored "Car" with the car button kept gives "Car" vs "Car", which is
                // equal, so the screen just closes.
                mDeviceInfoViewModel.setDeviceIcon(mDeviceInfoModel.TerId, icon)
                        .observe(this, mObserver);

                // The analytics event is logged when the request is sent, not when it succeeds.
                UmengStatisticUtil.setUmengOnEvent(this,"VKUploadVINImageEvent","上传VIN图片-选择拍照.相册事件");
            } else {
                finish();
            }
        }
    }

}

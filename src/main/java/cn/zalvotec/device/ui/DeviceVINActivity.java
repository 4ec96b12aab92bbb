package cn.zalvotec.device.ui;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.base.base.BaseModel;
import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.utils.ImageLoader;
import cn.zalvotec.base.utils.Md5Util;
import cn.zalvotec.base.utils.ToastHelper;
import cn.zalvotec.device.R;
import cn.zalvotec.device.data.DeviceRepository;
import cn.zalvotec.device.data.remote.model.DeviceInfoModel;
import cn.zalvotec.device.data.remote.model.InstallPicModel;
import cn.zalvotec.device.data.remote.request.DeviceInfo;
import cn.zalvotec.device.viewmodel.DeviceInfoViewModel;
import cn.zalvotec.imagepicker.ImagePicker;
import cn.zalvotec.imagepicker.bean.ImageItem;
import cn.zalvotec.imagepicker.ui.ImageGridActivity;

import com.billy.cc.core.component.CC;

import java.util.ArrayList;

/**
 * 功能:
 * 编辑车架号(VIN)，上传两张安装照片
 */
public class DeviceVINActivity extends BaseActivity {

    private static final int REQUEST_CODE_PIC1 = 201;
    private static final int REQUEST_CODE_PIC2 = 202;

    private EditText mEtVin;
    private ImageView mIvPic1;
    private ImageView mIvPic2;
    private User mUser;
    private DeviceInfoModel mDeviceInfoModel;
    private DeviceInfoViewModel mDeviceInfoViewModel;
    private Observer<BaseModel> mSaveObserver;
    private String mUploadingPath;
    private ImageView mUploadingView;
    private String mSavedVin;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_vin);
        mUser = (User) CC.obtainBuilder("component_user").setActionName("user_get_user").build()
                .call().getDataItem("user_key_user");
        mDeviceInfoModel = getIntent().getParcelableExtra(DeviceInfoActivity.DEVICE_INFO);
        initView((InstallPicModel) getIntent().getParcelableExtra(DeviceInfoActivity.DEVICE_PIC));
        addListener(R.id.rl_return, R.id.tv_clear_msg, R.id.iv_device_pic1, R.id.iv_device_pic2);
        subscribeUI();
    }

    private void initView(InstallPicModel installPicModel) {
        findViewById(R.id.tv_cancel).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_head_agent).setVisibility(View.GONE);
        findViewById(R.id.iv_head_right).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.device_vin_title);
        TextView tvSave = findViewById(R.id.tv_clear_msg);
        tvSave.setText(R.string.device_save);
        tvSave.setVisibility(View.VISIBLE);
        mEtVin = findViewById(R.id.et_device_vin);
        mEtVin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(17)});
        if (mDeviceInfoModel.Car != null && mDeviceInfoModel.Car.VIN != null) {
            mSavedVin = mDeviceInfoModel.Car.VIN;
            mEtVin.setText(mDeviceInfoModel.Car.VIN);
            mEtVin.setSelection(mEtVin.getText().length());
        }
        mIvPic1 = findViewById(R.id.iv_device_pic1);
        mIvPic2 = findViewById(R.id.iv_device_pic2);
        if (installPicModel != null) {
            if (installPicModel.CarImg != null && !installPicModel.CarImg.isEmpty()) {
                ImageLoader.get().loadInto(this, installPicModel.CarImg, mIvPic1);
            }
            if (installPicModel.CarImg2 != null && !installPicModel.CarImg2.isEmpty()) {
                ImageLoader.get().loadInto(this, installPicModel.CarImg2, mIvPic2);
            }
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
        mSaveObserver = new Observer<BaseModel>() {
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
        } else if (id == R.id.iv_device_pic1 || id == R.id.iv_device_pic2) {
            Intent intent = new Intent(this, ImageGridActivity.class);
            startActivityForResult(intent, id == R.id.iv_device_pic1 ? REQUEST_CODE_PIC1 : REQUEST_CODE_PIC2);
        } else if (id == R.id.tv_clear_msg) {
            String vin = mEtVin.getText().toString().trim();
            DeviceInfoModel.CarBean car = mDeviceInfoModel.Car == null ? new DeviceInfoModel.CarBean() : mDeviceInfoModel.Car;
            if (vin.isEmpty()) {
                ToastHelper.showToast(getString(R.string.device_vin_tips));
                return;
            }
            if (vin.equals(mSavedVin)) {
                finish();
                return;
            }
            car.TerId = mDeviceInfoModel.TerId;
            car.VIN = vin;
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.account = mUser.Account;
            deviceInfo.password = Md5Util.encode(mUser.password);
            deviceInfo.model = car;
            mDeviceInfoViewModel.saveDeviceInfo(deviceInfo).observe(this, mSaveObserver);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != ImagePicker.RESULT_CODE_ITEMS || data == null) {
            return;
        }
        ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
        if (images == null || images.isEmpty()) {
            return;
        }
        mUploadingPath = images.get(0).path;
        mUploadingView = requestCode == REQUEST_CODE_PIC1 ? mIvPic1 : mIvPic2;
        long terId = mDeviceInfoModel.TerId;
        LiveData<BaseModel> upload;
        if (requestCode == REQUEST_CODE_PIC1) {
            upload = mDeviceInfoViewModel.uploadDevicePic(terId, mUploadingPath);
        } else {
            upload = mDeviceInfoViewModel.uploadDevicePic2(terId, mUploadingPath);
        }
        // Both uploads answer on the repository's one upload LiveData, so it is observed once.
        if (!upload.hasObservers()) {
            upload.observe(this, new Observer<BaseModel>() {
                @Override
                public void onChanged(@Nullable BaseModel baseModel) {
                    if (baseModel.IsSuccess) {
                        ImageLoader.get().loadInto(DeviceVINActivity.this, mUploadingPath, mUploadingView);
                        setResult(RESULT_OK);
                    } else {
                        ToastHelper.showToast(getString(R.string.device_upload_photo_error));
                    }
                }
            });
        }
    }
}

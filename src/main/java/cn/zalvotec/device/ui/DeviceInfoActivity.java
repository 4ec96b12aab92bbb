/*
 * Shows one tracked device's details and lets the user open an editor for each field or replace
 * the device's head picture. onCreate first reads the current user through a CC component call and
 * the selected device from the launch intent. It then binds the views, wires the click listeners,
 * subscribes to DeviceInfoViewModel and sets up the image picker. Each DeviceInfoModel the view
 * model emits is stored in mDeviceInfoModel and drawn by refreshUI; agent users also get
 * installation pictures and a VIN row. Editors are started for a result, and onActivityResult asks
 * the view model to reload, while a picked image is uploaded as the new head picture.
 */
package cn.zalvotec.device.ui;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.base.base.BaseModel;
import cn.zalvotec.base.bean.Device;
import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.utils.ImageLoader;
import cn.zalvotec.base.utils.ToastHelper;
import cn.zalvotec.base.utils.UmengStatisticUtil;
import cn.zalvotec.device.R;
import cn.zalvotec.device.data.DeviceRepository;
import cn.zalvotec.device.data.remote.model.DeviceInfoModel;
import cn.zalvotec.device.data.remote.model.InstallPicModel;
import cn.zalvotec.device.utils.GlideImageLoader;
import cn.zalvotec.device.viewmodel.DeviceInfoViewModel;
import cn.zalvotec.imagepicker.ImagePicker;
import cn.zalvotec.imagepicker.bean.ImageItem;
import cn.zalvotec.imagepicker.ui.ImageGridActivity;
import cn.zalvotec.imagepicker.view.CropImageView;
import cn.zalvotec.imagepicker.widget.SelectDialog;

import com.billy.cc.core.component.CC;
import com.wanglu.photoviewerlibrary.PhotoViewer;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so that one onClick handles, by view id, every row and image
 * registered in onCreate.
 */
public class DeviceInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys under which the loaded DeviceInfoModel and InstallPicModel are put on the intents
     * for the editor screens started from onClick.
     */
    public static final String DEVICE_INFO = "device_info";
    public static final String DEVICE_PIC = "device_pic";
    /**
     * Request codes for the editor screens. The customer name, contact number, plate and remark
     * editors also reuse DEVICE_NAME_REQUEST_CODE, which works because each of them only triggers
     * a device info reload in onActivityResult.
     */
    private static final int DEVICE_NAME_REQUEST_CODE = 1011;
    private static final int DEVICE_ICON_REQUEST_CODE = 1012;
    private static final int DEVICE_VIN_REQUEST_CODE = 1013;
    private static final int DEVICE_TRAFIC_CARD_REQUEST_CODE = 1014;

    /**
     * Created in subscribeUI; every reload, upload and delete goes through it.
     */
    private DeviceInfoViewModel mDeviceInfoViewModel;
    /**
     * Read from the "map_key_selected_device" extra; its TerId is the key for every view model
     * call.
     */
    private Device mSelectedDevice;
    /**
     * Null until the first device info arrives; onClick ignores the editor rows and the head row
     * while it is null.
     */
    private DeviceInfoModel mDeviceInfoModel;
    /**
     * Set only by the getDevicePic observer, which is registered for agent users alone, so it
     * stays null for every other role.
     */
    private InstallPicModel mInstallPicModel;
    /**
     * Its Role decides whether the VIN row and the pictures appear, and its Account fields are
     * passed to the traffic card editor.
     */
    private User mUser;

    private ImageView mIvHeadIcon;
    private TextView mEtDeviceName;
    private ImageView mIvDeviceIcon;

    private ImageView mIvDevicePic1;
    private ImageView mIvDevicePic2;
    private RelativeLayout mRlDevicePicContainer;

    private TextView mTvDeviceCustomerName;
    private TextView mTvDeviceContactNum;
    private TextView mTvDeviceCarPlate;
    private TextView mTvDeviceVin;
    private TextView mTvDeviceRemark;
    private TextView mEtDeviceImei;
    private TextView mEtDeviceNumber;
    private TextView mEtDeviceType;
    private TextView mTvDeviceImeiLogin;
    private TextView mEtDeviceServiceStartTime;
    private TextView mEtDeviceServiceEndTime;

    /**
     * Carries the picker's selection from the result-code checks to the upload step in
     * onActivityResult.
     */
    ArrayList<ImageItem> images = null;
    /**
     * Request codes for the picker and its preview; onActivityResult accepts item lists only when
     * they arrive under these codes.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: mUser must be set before initView reads Role, and mSelectedDevice
        // must be set before subscribeUI reads TerId.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        // Asks the user component for the action user_get_user and reads the user out of the
        // result under user_key_user.
        mUser = (User) CC.obtainBuilder("component_user").setActionName("user_get_user").build().call()
                .getDataItem("user_key_user");
        mSelectedDevice = getIntent().getParcelableExtra("map_key_selected_device");
        initView();
        // Only the ids listed here reach onClick; a new clickable row has to be added both here
        // and to the dispatch there.
        addListener(R.id.rl_return,
                R.id.rl_head_container,
                R.id.rl_device_name,
                R.id.iv_device_pic1,
                R.id.iv_device_pic2,
                R.id.rl_device_icon,
                R.id.rl_device_customer_name,
                R.id.rl_device_contact_num,
                R.id.rl_device_car_plate,
                R.id.rl_device_vin,
                R.id.rl_device_remark,
                R.id.rl_device_traffic_card
        );
        // Runs after initView because its observers write into the views that initView looks up.
        subscribeUI();
        initImagePicker();
    }

    /**
     * Configures the picker for one cropped image: a selection limit of 1 with multi mode off, an
     * 800 by 800 px rectangular crop box, and a 200 by 200 px output file. Because of this,
     * onActivityResult only ever reads images.get(0).
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(true);        //允许裁剪
        imagePicker.setSaveRectangle(false); //是否按矩形区域保存
        imagePicker.setSelectLimit(1);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素
        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素
        imagePicker.setOutPutX(200);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(200);//保存文件的高度。单位像素
        imagePicker.setMultiMode(false);
    }

    private void initView() {
        // Hides the header's agent and right-hand icons, leaving only the return control and the
        // title.
        findViewById(R.id.iv_head_agent).setVisibility(View.GONE);
        findViewById(R.id.iv_head_right).setVisibility(View.GONE);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.device_info_tv_title);
        mIvHeadIcon = (ImageView) findViewById(R.id.iv_head_icon);
        mEtDeviceName = (TextView) findViewById(R.id.tv_device_name);
        mIvDeviceIcon = (ImageView) findViewById(R.id.iv_device_icon);
        mTvDeviceCustomerName = (TextView) findViewById(R.id.tv_device_customer_name);
        mTvDeviceContactNum = (TextView) findViewById(R.id.tv_device_contact_num);
        mTvDeviceCarPlate = (TextView) findViewById(R.id.tv_device_car_plate);
        mTvDeviceVin = (TextView) findViewById(R.id.tv_device_vin);
        mTvDeviceRemark = (TextView) findViewById(R.id.tv_device_remark);
        mEtDeviceImei = (TextView) findViewById(R.id.tv_device_imei);
        mEtDeviceNumber = (TextView) findViewById(R.id.tv_device_number);
        mEtDeviceType = (TextView) findViewById(R.id.tv_device_type);
        mTvDeviceImeiLogin = (TextView) findViewById(R.id.tv_device_imei_login);
        mEtDeviceServiceStartTime = (TextView) findViewById(R.id.tv_device_service_start_time);
        mEtDeviceServiceEndTime = (TextView) findViewById(R.id.tv_device_service_end_time);
        mRlDevicePicContainer = (RelativeLayout) findViewById(R.id.rl_device_pic_container);
        mIvDevicePic1 = (ImageView) findViewById(R.id.iv_device_pic1);
        mIvDevicePic2 = (ImageView) findViewById(R.id.iv_device_pic2);
        // The role check ignores case, so "Agent" and "AGENT" keep the VIN row too; it mirrors the
        // same check in subscribeUI that loads the pictures.
        if (!"agent".equalsIgnoreCase(mUser.Role)) {
            RelativeLayout rl_device_vin = (RelativeLayout) findViewById(R.id.rl_device_vin);
            rl_device_vin.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. Each editor branch does nothing until mDeviceInfoModel has
        // loaded, so taps made during the first fetch are dropped.
        int viewId = v.getId();
        if (viewId == R.id.rl_return) {
            finish();
        } else if (viewId == R.id.rl_head_container) {
            if (mDeviceInfoModel != null) {
                List<String> names = new ArrayList<>();
                names.add("拍照");
                names.add("从手机相册选择");
                // The third option, "默认" (default), is offered only when a custom picture exists,
                // so position 2 in mSelectDialogListener, which deletes the picture, can only be
                // chosen when there is a picture to delete.
                if (mDeviceInfoModel.PicUrl != null && !mDeviceInfoModel.PicUrl.isEmpty()) {
                    names.add("默认");
                }
                showDialog(mSelectDialogListener, names);
            }
        } else if (viewId == R.id.rl_device_name) {
            if (mDeviceInfoModel != null) {
                Intent intent = new Intent(this, DeviceNameEditActivity.class);
                // REORDER_TO_FRONT brings an already running instance of the editor to the front
                // instead of stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra(DEVICE_INFO, mDeviceInfoModel);
                startActivityForResult(intent, DEVICE_NAME_REQUEST_CODE);
            }
        } else if (viewId == R.id.rl_device_icon) {
            if (mDeviceInfoModel != null) {
                Intent intent = new Intent(this, DeviceIconActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra(DEVICE_INFO, mDeviceInfoModel);
                startActivityForResult(intent, DEVICE_ICON_REQUEST_CODE);
            }
        } else if (viewId == R.id.rl_device_customer_name) {
            if (mDeviceInfoModel != null) {
                Intent intent = new Intent(this, DeviceContactActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra(DEVICE_INFO, mDeviceInfoModel);
                // modify_item carries the field's localized label, so a single
                // DeviceContactActivity edits the customer name, the contact number and the plate.
                intent.putExtra("modify_item", getString(R.string.device_info_device_customer_name));
                startActivityForResult(intent, DEVICE_NAME_REQUEST_CODE);
            }
        } else if (viewId == R.id.rl_device_contact_num) {
            if (mDeviceInfoModel != null) {
                Intent intent = new Intent(this, DeviceContactActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra(DEVICE_INFO, mDeviceInfoModel);
                intent.putExtra("modify_item", getString(R.string.device_info_device_contact_num));
                startActivityForResult(intent, DEVICE_NAME_REQUEST_CODE);
            }
        } else if (viewId == R.id.rl_device_car_plate) {
            if (mDeviceInfoModel != null) {
                Intent intent = new Intent(this, DeviceContactActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra(DEVICE_INFO, mDeviceInfoModel);
                intent.putExtra("modify_item", getString(R.string.device_info_device_car_plate));
                startActivityForResult(intent, DEVICE_NAME_REQUEST_CODE);
            }
        } else if (viewId == R.id.rl_device_vin) {
            if (mDeviceInfoModel != null) {
                Intent intent = new Intent(this, DeviceVINActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra(DEVICE_INFO, mDeviceInfoModel);
                // The VIN screen also receives the installation pictures; for non-agents this
                // model is null, but their VIN row is hidden.
                intent.putExtra(DEVICE_PIC, mInstallPicModel);
                startActivityForResult(intent, DEVICE_VIN_REQUEST_CODE);
            }
        } else if (viewId == R.id.rl_device_remark) {
            if (mDeviceInfoModel != null) {
                Intent intent = new Intent(this, DeviceRemarkActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra(DEVICE_INFO, mDeviceInfoModel);
                startActivityForResult(intent, DEVICE_NAME_REQUEST_CODE);
            }
        } else if (viewId == R.id.iv_device_pic1) {
            // Opens the full-screen viewer from the tapped thumbnail and loads the URL through the
            // same ImageLoader that filled the thumbnail.
            if (mInstallPicModel.CarImg != null) {
                PhotoViewer.INSTANCE
                        .setClickSingleImg(mInstallPicModel.CarImg, mIvDevicePic1)
                        .setShowImageViewInterface(new PhotoViewer.ShowImageViewInterface() {
                            @Override
                            public void show(ImageView iv, String url) {
                                ImageLoader.get().loadInto(DeviceInfoActivity.this, url, iv);
                            }
                        })
                        .start(this);
            }
        } else if (viewId == R.id.iv_device_pic2) {
            if (mInstallPicModel.CarImg2 != null) {
                PhotoViewer.INSTANCE
                        .setClickSingleImg(mInstallPicModel.CarImg2, mIvDevicePic2)
                        .setShowImageViewInterface(new PhotoViewer.ShowImageViewInterface() {
                            @Override
                            public void show(ImageView iv, String url) {
                                ImageLoader.get().loadInto(DeviceInfoActivity.this, url, iv);
                            }
                        })
                        .start(this);
            }
        } else if (viewId == R.id.rl_device_traffic_card) {
            if (mDeviceInfoModel != null) {
                Intent intent = new Intent(this, DeviceTraficCardEditActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Unlike the other editors, this screen gets separate extras: the terminal id, the
                // user's login fields and the device's Mobile number, which refreshUI shows as the
                // device number.
                intent.putExtra("terId", mDeviceInfoModel.TerId);
                intent.putExtra("account", mUser.Account);
                intent.putExtra("password", mUser.password);
                intent.putExtra("mobile", mDeviceInfoModel.Mobile);
                startActivityForResult(intent, DEVICE_TRAFIC_CARD_REQUEST_CODE);
            }
        }
    }

    private void subscribeUI() {
        // The factory builds the view model with a fresh DeviceRepository and null as its second
        // argument. ViewModelProviders returns the same instance for this activity, so the factory
        // is used only when none exists yet.
        DeviceInfoViewModel.Factory factory = new DeviceInfoViewModel.Factory(new DeviceRepository(), null);
        mDeviceInfoViewModel = ViewModelProviders.of(this, factory).get(DeviceInfoViewModel.class);
        // The loading flag shows or dismisses the base class's mLoadingDialog.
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
        // Each emission replaces mDeviceInfoModel and redraws the screen. The later reload calls
        // do not observe what they return, so their results show up only through this observer.
        mDeviceInfoViewModel.getDeviceInfo(mSelectedDevice.TerId).observe(this, new Observer<DeviceInfoModel>() {
            @Override
            public void onChanged(@Nullable DeviceInfoModel deviceInfoModel) {
                mDeviceInfoModel = deviceInfoModel;
                refreshUI();
            }
        });
        // Pictures are fetched only for agents, which matches the VIN row that initView leaves
        // visible for them.
        if ("agent".equalsIgnoreCase(mUser.Role)) {
            mDeviceInfoViewModel.getDevicePic(mSelectedDevice.TerId).observe(this, new Observer<InstallPicModel>() {
                @Override
                public void onChanged(@Nullable InstallPicModel installPicModel) {
                    mInstallPicModel = installPicModel;
                    // The container is made visible if either URL is non-empty, and each URL fills
                    // its own slot. If only CarImg2 is set, mIvDevicePic1 stays empty but the
                    // container still shows.
                    if (installPicModel.CarImg != null && !installPicModel.CarImg.isEmpty()) {
                        mRlDevicePicContainer.setVisibility(View.VISIBLE);
                        ImageLoader.get().loadInto(DeviceInfoActivity.this, installPicModel.CarImg, mIvDevicePic1);
                    }
                    if (installPicModel.CarImg2 != null && !installPicModel.CarImg2.isEmpty()) {
                        mRlDevicePicContainer.setVisibility(View.VISIBLE);
                        ImageLoader.get().loadInto(DeviceInfoActivity.this, installPicModel.CarImg2, mIvDevicePic2);
                    }
                }
            });
        }
    }

    /**
     * Copies the current model into the views; a null model leaves the screen as it was.
     */
    private void refreshUI() {
        if (mDeviceInfoModel != null) {
            mEtDeviceName.setText(mDeviceInfoModel.TerName);
            if (mDeviceInfoModel.Car != null) {
                mTvDeviceCustomerName.setText(mDeviceInfoModel.Car.Contact);
                mTvDeviceContactNum.setText(mDeviceInfoModel.Car.Tel);
                mTvDeviceCarPlate.setText(mDeviceInfoModel.Car.PlateNo);
            }
            // The Car fields are read only when the car record is present; the VIN also needs a
            // value.
            if (mDeviceInfoModel.Car != null && mDeviceInfoModel.Car.VIN != null) {
                mTvDeviceVin.setText(mDeviceInfoModel.Car.VIN);
            }
            if (mDeviceInfoModel.Car != null) {
                mTvDeviceRemark.setText(mDeviceInfoModel.Car.Remark);
            }
            mEtDeviceImei.setText(mDeviceInfoModel.IMEI);
            mEtDeviceNumber.setText(mDeviceInfoModel.Mobile);
            mEtDeviceType.setText(mDeviceInfoModel.TerTypeCode);
            // The boolean is shown through the device_yes and device_no string resources.
            mTvDeviceImeiLogin.setText(mDeviceInfoModel.IsOpenLogin ? R.string.device_yes : R.string.device_no);
            // Swapping the "T" separator for a space and keeping the first 19 characters turns an
            // ISO-style timestamp into yyyy-MM-dd HH:mm:ss, dropping fractions and any zone. Both
            // times are therefore expected to have at least 19 characters.
            mEtDeviceServiceStartTime.setText(mDeviceInfoModel.InNetTime.replace("T", " ").substring(0, 19));
            mEtDeviceServiceEndTime.setText(mDeviceInfoModel.ExpireTime.replace("T", " ").substring(0, 19));
            // Maps the Icon name to a list icon by group: five vehicle names, three two-wheeler
            // names and eight person names, with anything else getting the generic icon. For
            // example, "truck" gives icon_car_move. Matching is case-sensitive, so "Truck" falls
            // to the default.
            switch (mDeviceInfoModel.Icon) {
                case "policecar":
                case "policeCarCD":
                case "car":
                case "truck":
                case "machineshoptruck":
                    mIvDeviceIcon.setImageResource(R.mipmap.icon_car_move);
                    break;
                case "motorcycle":
                case "electricbicycle":
                case "policemotorcycle":
                    mIvDeviceIcon.setImageResource(R.mipmap.icon_ev_move);
                    break;
                case "people":
                case "baby":
                case "oldman":
                case "youngpeople":
                case "card":
                case "police":
                case "thief":
                case "student":
                    mIvDeviceIcon.setImageResource(R.mipmap.icon_people_move);
                    break;
                default:
                    mIvDeviceIcon.setImageResource(R.mipmap.icon_other_move);
                    break;
            }
            // A custom picture wins and is drawn as a circle. Otherwise the head uses a type
            // drawable picked by the same groups as the switch above, so both switches have to
            // list the same names.
            if (mDeviceInfoModel.PicUrl != null && !mDeviceInfoModel.PicUrl.isEmpty()) {
                ImageLoader.get().loadIntoCircle(this, mDeviceInfoModel.PicUrl, mIvHeadIcon);
            } else {
                switch (mDeviceInfoModel.Icon) {
                    case "policecar":
                    case "policeCarCD":
                    case "car":
                    case "truck":
                    case "machineshoptruck":
                        mIvHeadIcon.setImageResource(R.mipmap.head_type_car);
                        break;
                    case "motorcycle":
                    case "electricbicycle":
                    case "policemotorcycle":
                        mIvHeadIcon.setImageResource(R.mipmap.head_type_electricvehicle);
                        break;
                    case "people":
                    case "baby":
                    case "oldman":
                    case "youngpeople":
                    case "card":
                    case "police":
                    case "thief":
                    case "student":
                        mIvHeadIcon.setImageResource(R.mipmap.head_type_people);
                        break;
                    default:
                        mIvHeadIcon.setImageResource(R.mipmap.head_type_other);
                        break;
                }
            }
        }
    }

    /**
     * 显示头像选择对话框
     *
     * @param listener
     * @param names
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {

        // The dialog is shown only while the activity is not finishing, which avoids showing a
        // window for a closing screen. It is returned either way, although onClick ignores the
        // return value.
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, listener, names);
        if (!isFinishing()) {
            dialog.show();
        }
        return dialog;

    }

    /**
     * The positions follow the order of the names built in onClick: 0 takes a photo, 1 picks from
     * the album, and 2 is the default, present only when a custom picture exists.
     */
    SelectDialog.SelectDialogListener mSelectDialogListener = new SelectDialog.SelectDialogListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            switch (position) {
                case 0: {
                    // Both the camera and the album routes start ImageGridActivity under
                    // REQUEST_CODE_SELECT, so the chosen image comes back through the upload step
                    // in onActivityResult.
                    Intent intent = new Intent(DeviceInfoActivity.this, ImageGridActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("TAKE", true); // 是否是直接打开相机
                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                    UmengStatisticUtil.setUmengOnEvent(DeviceInfoActivity.this, "VKTakePhoneEvent", "头像拍照");

                    break;
                }
                case 1: {
                    UmengStatisticUtil.setUmengOnEvent(DeviceInfoActivity.this, "VKPickPhoneEvent", "头像从相册选择");
                    Intent intent = new Intent(DeviceInfoActivity.this, ImageGridActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                    break;
                }
                case 2:
                    UmengStatisticUtil.setUmengOnEvent(DeviceInfoActivity.this, "VKDefaultPhoneEvent", "选择默认头像");
                    // Asks the server to remove the custom head picture; on success the device
                    // info is fetched again so the header redraws from the returned PicUrl.
                    LiveData<BaseModel> deleted = mDeviceInfoViewModel.deleteDeviceHead(mSelectedDevice.TerId);
                    // Every delete answers on the repository's one LiveData: it is observed once, or
                    // each later delete would replay the last answer and run every older observer.
                    if (!deleted.hasObservers()) deleted.observe(DeviceInfoActivity.this, new Observer<BaseModel>() {
                        @Override
                        public void onChanged(@Nullable BaseModel baseModel) {
                            // A failed delete only shows a toast and leaves the current picture in
                            // place.
                            if (baseModel.IsSuccess) {
                                mDeviceInfoViewModel.getDeviceInfo(mSelectedDevice.TerId);
                            } else {
                                ToastHelper.showToast(getString(R.string.device_delete_photo_error));
                            }
                        }
                    });
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // First decides whether the result is a picker selection, then uploads it, and finally
        // handles the editors' RESULT_OK. For example, the picker returning RESULT_CODE_ITEMS
        // under code 100 sets images, uploads images.get(0).path and clears images. An editor
        // returning RESULT_OK under code 1011 skips the upload and reloads the info.
        super.onActivityResult(requestCode, resultCode, data);
        // The picker answers with its own result codes, not RESULT_OK: RESULT_CODE_ITEMS
        // carries the chosen items for REQUEST_CODE_SELECT and 1005 carries them back from
        // preview for REQUEST_CODE_PREVIEW.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");

            }
        } else if (resultCode == 1005) {
            //预览图片返回
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");

            }
        }
        if (images != null) {
            // Uploads the path of the single image the picker allows; on success the info reload
            // brings the new PicUrl into refreshUI.
            LiveData<BaseModel> uploaded = mDeviceInfoViewModel.uploadDeviceHead(mSelectedDevice.TerId, images.get(0).path);
            // Observed once, as the delete above.
            if (!uploaded.hasObservers()) uploaded.observe(this, new Observer<BaseModel>() {
                @Override
                public void onChanged(@Nullable BaseModel baseModel) {
                    if (baseModel.IsSuccess) {
                        mDeviceInfoViewModel.getDeviceInfo(mSelectedDevice.TerId);
                    } else {
                        // A failed upload shows a toast and keeps the old picture.
                        ToastHelper.showToast(getString(R.string.device_upload_photo_error));
                    }
                }
            });
            // 已上传，避免后续返回结果时重复上传
            images = null;
        }
        // The four editor codes each reload the device info. The VIN case also refreshes the
        // pictures, because the VIN screen was handed the pictures and may have changed them.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case DEVICE_NAME_REQUEST_CODE:
                    mDeviceInfoViewModel.getDeviceInfo(mSelectedDevice.TerId);
                    break;
                case DEVICE_ICON_REQUEST_CODE:
                    mDeviceInfoViewModel.getDeviceInfo(mSelectedDevice.TerId);
                    break;
                case DEVICE_VIN_REQUEST_CODE:
                    mDeviceInfoViewModel.getDeviceInfo(mSelectedDevice.TerId);
                    mDeviceInfoViewModel.getDevicePic(mSelectedDevice.TerId);
                    break;
                case DEVICE_TRAFIC_CARD_REQUEST_CODE:
                    mDeviceInfoViewModel.getDeviceInfo(mSelectedDevice.TerId);
                    break;
            }
        }
    }


}

/*
 * Shows a dashboard for one selected OBD device. It fetches the device snapshot through
 * OBDDeviceInfoViewModel and observes the result. On each update it redraws the plate, speed,
 * mileage, voltage, engine icon, run status, gear, door views and four animated gauge needles.
 * Each redraw replaces the pending mRefreshStateRunnable on the main Handler, scheduling the next
 * fetch 15 s later. A manual refresh, or a 2222 result from the screen opened with request code
 * 1111, cuts that delay to 100 ms. The runnable calls getOBDDeviceInfo without observing again, so
 * later data reaches the screen only through the LiveData observed in subscribeUI.
 */
package cn.zalvotec.obd.ui;

import android.animation.ObjectAnimator;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.base.bean.Device;
import cn.zalvotec.base.bean.User;
import cn.zalvotec.obd.R;
import cn.zalvotec.obd.data.OBDDeviceRepository;
import cn.zalvotec.obd.data.remote.model.OBDCarBrandInfoModel;
import cn.zalvotec.obd.data.remote.model.OBDDeviceInfoModel;
import cn.zalvotec.obd.viewmodel.OBDDeviceInfoViewModel;

import com.billy.cc.core.component.CC;

import java.text.DecimalFormat;

public class OBDActivity extends BaseActivity {
    private TextView tv_title;
    private TextView tv_car_plate;
    private TextView tv_car_status;
    private TextView tv_speed;
    private TextView tv_odo; //里程数
    private TextView tv_voltage; //电池电压
    private TextView tv_run_state;
    private ImageView iv_car_is_run_state;
    private View iv_left_front_door;
    private View iv_left_back_door;
    private View iv_right_back_door;
    private View iv_right_front_door;
    private ImageView iv_engine_state;
    private TextView tv_data_upload_time;
    private ImageView iv_speed_surface_pointer;
    private ImageView iv_oil_meter_pointer;
    private ImageView iv_tachometer_pointer;
    private ImageView iv_water_thermometer_pointer;

    /**
     * Needle animators, one per gauge. Each remembers its last target angle so the next swing
     * starts from there.
     */
    private AnimateBiz mSpeedPointer;
    private AnimateBiz mOilMeterPointer;
    private AnimateBiz mTachometerPointer;
    private AnimateBiz mWaterThermometerPointer;
    private static final String ITEM_DICTID = "DictId";
    private static final String ITEM_TEXT = "Text";
    private static final String ITEM_VALUE = "Value";

    /**
     * Only Value is ever written here, in refreshUI, and only when the snapshot carries a car
     * type.
     */
    protected OBDCarBrandInfoModel mSelectedOBDCarBrandInfoModel = new OBDCarBrandInfoModel();

    private Device mSelectDevice;
    private User mUser;
    private OBDDeviceInfoModel mOBDDeviceInfoModel;


    /**
     * Polling interval in milliseconds between one redraw and the next fetch.
     */
    private static final int mRefreshTime = 15000;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obd_control);
        // TerId and TerName of this device are read later by subscribeUI, the refresh runnable,
        // refreshUI and onClick.
        mSelectDevice = getIntent().getParcelableExtra("map_key_selected_device");
        // The user is fetched synchronously through a CC component call. Its Account and password
        // are later forwarded to the settings screen.
        mUser = (User) CC.obtainBuilder("component_user").setActionName("user_get_user")
                .build().call().getDataItem("user_key_user");
        // initView must run before subscribeUI, because an observer callback calls refreshUI,
        // which needs the views and the AnimateBiz fields to exist.
        initView();
        subscribeUI();
        addListener(R.id.rl_return, R.id.tv_setting, R.id.btn_refresh);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1111 is the one onClick uses to open OBDCenterOperateActivity. Only result
        // code 2222 triggers a quick refresh.
        if (requestCode == 1111 && resultCode == 2222) {
            // Removing before posting keeps at most one pending refresh in the queue.
            mHandler.removeCallbacks(mRefreshStateRunnable);
            mHandler.postDelayed(mRefreshStateRunnable, 100);
        }
    }

    /**
     * Created during activity construction on the main thread, so the runnable runs on the UI
     * thread.
     */
    private Handler mHandler = new Handler();
    private Runnable mRefreshStateRunnable = new Runnable() {
        @Override
        public void run() {
            // Guards against a run that fires before subscribeUI has created the ViewModel.
            if (mOBDDeviceInfoViewModel != null && mSelectDevice != null) {
                mOBDDeviceInfoViewModel.getOBDDeviceInfo(String.valueOf(mSelectDevice.TerId));
            }
        }
    };

    private OBDDeviceInfoViewModel mOBDDeviceInfoViewModel;
    private Observer<OBDDeviceInfoModel> mOBDDeviceInfoObserver;

    private void subscribeUI() {
        // The dialog stays up until the first observer callback dismisses it.
        mLoadingDialog.show();

        OBDDeviceInfoViewModel.Factory factory = new OBDDeviceInfoViewModel.Factory(new OBDDeviceRepository());
        // ViewModelProviders keys the ViewModel to this activity and uses the factory to pass in
        // the repository.
        mOBDDeviceInfoViewModel = ViewModelProviders.of(this, factory).get(OBDDeviceInfoViewModel.class);

        mOBDDeviceInfoObserver = new Observer<OBDDeviceInfoModel>() {
            @Override
            public void onChanged(@Nullable OBDDeviceInfoModel obdDeviceInfoModel) {
                // Every update dismisses the dialog, including those from the timed polls and the
                // manual refresh.
                mLoadingDialog.dismiss();

                mOBDDeviceInfoModel = obdDeviceInfoModel;
                refreshUI();
            }
        };

        // Observing with the activity as LifecycleOwner delivers updates only while it is active,
        // and the observer is dropped when it is destroyed.
        mOBDDeviceInfoViewModel.getOBDDeviceInfo(String.valueOf(mSelectDevice.TerId)).observe(this, mOBDDeviceInfoObserver);
    }

    private void refreshUI() {
        // A null snapshot skips the redraw and also the rescheduling below, so polling stops until
        // something else triggers a fetch.
        if (mOBDDeviceInfoModel != null) {
            // "#.#" shows at most one decimal and drops a zero fraction, for example 62.0 becomes
            // "62" and 62.34 becomes "62.3".
            DecimalFormat df = new DecimalFormat("#.#");

            // The literal string "null" counts as no plate.
            if (TextUtils.isEmpty(mOBDDeviceInfoModel.PlateNo) || "null".equals(mOBDDeviceInfoModel.PlateNo)) {
                tv_car_plate.setVisibility(View.GONE);
            } else {
                // When the plate equals the device name, the view is left in whatever visibility
                // it already had.
                if (!mOBDDeviceInfoModel.PlateNo.equals(mSelectDevice.TerName)) {
                    tv_car_plate.setVisibility(View.VISIBLE);
                    tv_car_plate.setText(mOBDDeviceInfoModel.PlateNo);
                }
            }

            tv_speed.setText("" + df.format(mOBDDeviceInfoModel.Speed));

            tv_odo.setText("" + df.format(mOBDDeviceInfoModel.TotalMileage));

            // "0.0" always keeps one decimal, for example 12 becomes "12.0 V".
            DecimalFormat df1 = new DecimalFormat("0.0");
            tv_voltage.setText(df1.format(mOBDDeviceInfoModel.Battery) + " V");

            // Only the exact string "1" shows the yellow engine icon. Null or any other value
            // shows blue.
            if (mOBDDeviceInfoModel.EngineException != null && mOBDDeviceInfoModel.EngineException.equals("1")) {
                iv_engine_state.setImageResource(R.drawable.obd_engine_yellow);
            } else {
                iv_engine_state.setImageResource(R.drawable.obd_engine_blue);
            }

            // String concatenation turns a null ComTime into the text "null".
            tv_data_upload_time.setText(getResources().getString(R.string.obd_data_upload_time) + mOBDDeviceInfoModel.ComTime);


            // An empty branch keeps the previously stored Value when this snapshot has no car
            // type.
            if (TextUtils.isEmpty(mOBDDeviceInfoModel.ObdCarType) || "null".equals(mOBDDeviceInfoModel.ObdCarType)) {
            } else {
                mSelectedOBDCarBrandInfoModel.Value = mOBDDeviceInfoModel.ObdCarType;
            }

            // Clears the text first so a stale label never remains.
            tv_car_status.setText("");

            // Only RunStatus 1 shows the running text and icon. The values 9, 2 and 3 and every
            // other value show the stopped state.
            if (mOBDDeviceInfoModel.RunStatus == 9) {
                tv_car_status.setText(getResources().getString(R.string.obd_run_status_stop));
                iv_car_is_run_state.setImageResource(R.drawable.obd_state_stop);
            } else if (mOBDDeviceInfoModel.RunStatus == 1) {

                tv_car_status.setText(getResources().getString(R.string.obd_run_status_run));
                iv_car_is_run_state.setImageResource(R.drawable.obd_state_run);
            } else if (mOBDDeviceInfoModel.RunStatus == 2) {
                tv_car_status.setText(getResources().getString(R.string.obd_run_status_stop));
                iv_car_is_run_state.setImageResource(R.drawable.obd_state_stop);
            } else if (mOBDDeviceInfoModel.RunStatus == 3) {
                tv_car_status.setText(getResources().getString(R.string.obd_run_status_stop));
                iv_car_is_run_state.setImageResource(R.drawable.obd_state_stop);
            } else {
                tv_car_status.setText(getResources().getString(R.string.obd_run_status_stop));
                iv_car_is_run_state.setImageResource(R.drawable.obd_state_stop);
            }
            iv_car_is_run_state.setVisibility(View.VISIBLE);

            tv_run_state.setText(mOBDDeviceInfoModel.CarGears);
            // 数值除以每度对应的量得到偏转角度, 再加上指针的起始角度
            if (mOBDDeviceInfoModel.Speed > -1) {
                float yiDuDuoShaoMi = 1.1111112f;
                float yuanJiaoDu = (float) (mOBDDeviceInfoModel.Speed / yiDuDuoShaoMi);
                float normalJiaoDu = -108;
                float newJiaoDu = (float) (normalJiaoDu + yuanJiaoDu);
                mSpeedPointer.startAnimate(newJiaoDu, 500);
            }

            // At 0.5555556 percent per degree, 50% gives 90° and a needle at 0°, while 100% gives
            // 180° and a needle at +90°. Values outside 0 to 100 leave the needle where it was.
            if (mOBDDeviceInfoModel.RemainOilPer >= 0 && mOBDDeviceInfoModel.RemainOilPer <= 100) {
                float yiDuDuoShaoYou = 0.5555556f;
                float yuanJiaoDu = (float) (mOBDDeviceInfoModel.RemainOilPer / yiDuDuoShaoYou);
                float normalJiaoDu = -90;
                float newJiaoDu = (float) (normalJiaoDu + yuanJiaoDu);
                mOilMeterPointer.startAnimate(newJiaoDu, 500);
            }

            // 3000 rpm / 33.333332 ≈ 90°, so the needle goes to -120 + 90 = -30°.
            if (mOBDDeviceInfoModel.EngineRPM > -1) {
                float yiDuDuoShaoMi = 33.333332f;
                float yuanJiaoDu = mOBDDeviceInfoModel.EngineRPM / yiDuDuoShaoMi;
                float normalJiaoDu = -120;
                float newJiaoDu = (float) (normalJiaoDu + yuanJiaoDu);
                mTachometerPointer.startAnimate(newJiaoDu, 500);
            }

            // One unit per degree, so a coolant value of 90 puts the needle at -90 + 90 = 0°.
            if (mOBDDeviceInfoModel.CoolantT > -1) {
                float yiDuDuoShaoMi = 1f;
                float yuanJiaoDu = mOBDDeviceInfoModel.CoolantT / yiDuDuoShaoMi;
                float normalJiaoDu = -90;
                float newJiaoDu = (float) (normalJiaoDu + yuanJiaoDu);
                mWaterThermometerPointer.startAnimate(newJiaoDu, 500);
            }

            // Assumes at least four characters, in the order left front, right front, left back,
            // right back. A door view is shown for any character other than '0'.
            if (mOBDDeviceInfoModel.OBDStatusCode != null) {
                if (mOBDDeviceInfoModel.OBDStatusCode.charAt(0) == '0') {
                    (iv_left_front_door).setVisibility(View.GONE);
                } else {
                    (iv_left_front_door).setVisibility(View.VISIBLE);
                }
                if (mOBDDeviceInfoModel.OBDStatusCode.charAt(1) == '0') {
                    (iv_right_front_door).setVisibility(View.GONE);
                } else {
                    (iv_right_front_door).setVisibility(View.VISIBLE);
                }
                if (mOBDDeviceInfoModel.OBDStatusCode.charAt(2) == '0') {
                    (iv_left_back_door).setVisibility(View.GONE);
                } else {
                    (iv_left_back_door).setVisibility(View.VISIBLE);
                }
                if (mOBDDeviceInfoModel.OBDStatusCode.charAt(3) == '0') {
                    (iv_right_back_door).setVisibility(View.GONE);
                } else {
                    (iv_right_back_door).setVisibility(View.VISIBLE);
                }
            }
            // Each completed redraw replaces the pending fetch, so the 15 s delay is counted from
            // the latest update.
            mHandler.removeCallbacks(mRefreshStateRunnable);
            mHandler.postDelayed(mRefreshStateRunnable, mRefreshTime);
        }
    }


    private void initView() {

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_car_plate = (TextView) findViewById(R.id.tv_car_plate);

        if (mSelectDevice != null) {

            // The title falls back to the IMEI when the device has no name.
            if (TextUtils.isEmpty(mSelectDevice.TerName)) {
                tv_title.setText(mSelectDevice.IMEI);
            } else {
                tv_title.setText(mSelectDevice.TerName);
            }
        }


        tv_car_status = (TextView) findViewById(R.id.tv_car_status);
        tv_speed = (TextView) findViewById(R.id.tv_speed);
        tv_odo = (TextView) findViewById(R.id.tv_odo);

        tv_speed = (TextView) findViewById(R.id.tv_speed);
        tv_odo = (TextView) findViewById(R.id.tv_odo);
        tv_voltage = (TextView) findViewById(R.id.tv_voltage);
        tv_run_state = (TextView) findViewById(R.id.tv_run_state);
        iv_car_is_run_state = (ImageView) findViewById(R.id.iv_car_is_run_state);


        iv_left_front_door = findViewById(R.id.iv_left_front_door);
        iv_left_back_door = findViewById(R.id.iv_left_back_door);
        iv_right_back_door = findViewById(R.id.iv_right_back_door);
        iv_right_front_door = findViewById(R.id.iv_right_front_door);
        iv_engine_state = (ImageView) findViewById(R.id.iv_engine_state);
        tv_data_upload_time = (TextView) findViewById(R.id.tv_data_upload_time);


        iv_speed_surface_pointer = (ImageView) findViewById(R.id.iv_speed_surface_pointer);
        iv_oil_meter_pointer = (ImageView) findViewById(R.id.iv_oil_meter_pointer);
        iv_tachometer_pointer = (ImageView) findViewById(R.id.iv_tachometer_pointer);
        iv_water_thermometer_pointer = (ImageView) findViewById(R.id.iv_water_thermometer_pointer);

        // Each constructor animates from 0 to its gauge's rest angle, so all needles swing into
        // place on open. These rest angles must match the normalJiaoDu values in refreshUI.
        mSpeedPointer = new AnimateBiz(iv_speed_surface_pointer, -108);
        mOilMeterPointer = new AnimateBiz(iv_oil_meter_pointer, -90);
        mTachometerPointer = new AnimateBiz(iv_tachometer_pointer, -120);
        mWaterThermometerPointer = new AnimateBiz(iv_water_thermometer_pointer, -90);
    }

    @Override
    protected void addListener(@IdRes int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.rl_return == v.getId()) {
            finish();
        } else if (R.id.tv_setting == v.getId()) {
            // Settings only open once a snapshot has arrived. The snapshot is passed as a
            // Parcelable along with the user's credentials, and request code 1111 ties the result
            // back to onActivityResult.
            if (mOBDDeviceInfoModel != null) {
                Intent intent = new Intent(this, OBDCenterOperateActivity.class);
                intent.putExtra("terId", mSelectDevice.TerId);
                intent.putExtra("currentCarInfo", mOBDDeviceInfoModel);
                intent.putExtra("account", mUser.Account);
                intent.putExtra("password", mUser.password);
                startActivityForResult(intent, 1111);
            }
        } else if (R.id.btn_refresh == v.getId()) {
            // While the dialog is showing, further taps are ignored, so repeated presses don't
            // queue extra fetches.
            if (!mLoadingDialog.isShow()) {
                mLoadingDialog.show();
                mHandler.removeCallbacks(mRefreshStateRunnable);
                mHandler.postDelayed(mRefreshStateRunnable, 100);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending fetch so none fires after the screen is gone.
        mHandler.removeCallbacks(mRefreshStateRunnable);
    }

    /**
     * Drives one needle's rotation and remembers where it was last sent.
     */
    class AnimateBiz {
        private View animateView;

        /**
         * Starts at 0, so the first animation, run from the constructor, begins at 0°.
         */
        private float currentJiaoDu;

        public AnimateBiz(View imageView, float jiaoDu) {
            animateView = imageView;
            startAnimate(jiaoDu, 500);
        }

        /**
         * The rotation animates from the last requested angle, not the view's actual on-screen
         * rotation. A call made mid-animation therefore restarts from the stored target.
         */
        public void startAnimate(float newJiaoDu, int animateDuration) {
            // 定义角度的属性，这里我们用rotation，围绕中心旋转
            ObjectAnimator animator = ObjectAnimator.ofFloat(animateView, "rotation", currentJiaoDu, newJiaoDu);
            // 动画时间
            animator.setDuration(animateDuration);
            // 旋转
            animator.start();

            // Stores the target so the next call animates onward from it.
            currentJiaoDu = newJiaoDu;

        }
    }
}

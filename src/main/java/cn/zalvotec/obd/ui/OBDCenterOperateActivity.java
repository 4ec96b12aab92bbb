/*
 * Edits an OBD device's vehicle settings: it receives the current car info, terminal id and
 * account credentials through the launching Intent, shows them in editable fields, and posts
 * changes back through OBDDeviceInfoViewModel. initView binds the widgets, initData fills them
 * from the Intent, and subscribeUI loads the car-type list and prepares the save observer. The
 * car-type list is kept as two parallel lists, models and display strings, so one popup row
 * position indexes both. Saving validates displacement and tank capacity, builds a JSON body and
 * finishes with result code 2222 once the response reports success.
 */
package cn.zalvotec.obd.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.base.base.BaseModel;
import cn.zalvotec.base.utils.Md5Util;
import cn.zalvotec.base.utils.ScreenUtil;
import cn.zalvotec.base.utils.ToastHelper;
import cn.zalvotec.base.utils.UmengStatisticUtil;
import cn.zalvotec.obd.R;
import cn.zalvotec.obd.data.OBDDeviceRepository;
import cn.zalvotec.obd.data.remote.model.OBDCarBrandInfoModel;
import cn.zalvotec.obd.data.remote.model.OBDDeviceInfoModel;
import cn.zalvotec.obd.viewmodel.OBDDeviceInfoViewModel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class OBDCenterOperateActivity extends BaseActivity {

    private TextView tv_car_ping_pai;
    private RelativeLayout rl_car_type_buttom;
    private ListView mDialogCarTypeListView;
    private EditText et_pai_qi_liang;
    private EditText et_you_xiang_rong_ji;
    private EditText et_vin;

    /**
     * Parallel to mOBDCarBrandStrList: the car-type observer refills both in the same order, so
     * index i in one matches index i in the other, which the popup click relies on.
     */
    ArrayList<OBDCarBrandInfoModel> mOBDCarBrandList = new ArrayList<>();
    ArrayList<String> mOBDCarBrandStrList = new ArrayList<>();
    /**
     * Car type sent on save; it stays null until the list matches the device's current type or the
     * user picks a row, and save then sends "0000".
     */
    private OBDCarBrandInfoModel mSelectedOBDCarBrandInfoModel;
    private PopupWindow mPopWindow;
    private OBDDeviceInfoViewModel mOBDDeviceInfoViewModel;
    private OBDDeviceInfoModel mOBDDeviceInfoModel;
    private EditText et_dian_ping_dian_ya;
    private EditText et_zong_li_cheng;
    private EditText et_sheng_yu_you_liang;
    private EditText et_fa_dong_ji_zhuang_tai;
    /**
     * Created once in subscribeUI and attached to each LiveData returned by saveOBDCarInfo.
     */
    private Observer saveCarInfoObserver;
    private String account;
    private String password;
    private long terId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_zhong_kong);
        // initView must run before initData, because initData writes the Intent values straight
        // into the fields found there; addListener wires the three ids handled in onClick.
        initView();
        initData();
        subscribeUI();
        addListener(R.id.rl_return, R.id.rl_car_type_buttom, R.id.tv_save);
    }

    /**
     * 实时设置初始化数据显示
     */
    private void initData() {
        Intent intent = getIntent();
        // terId defaults to 0 when the extra is absent and is sent unchanged in the save request.
        terId = intent.getLongExtra("terId", 0);
        mOBDDeviceInfoModel = intent.getParcelableExtra("currentCarInfo");
        account = intent.getStringExtra("account");
        password = intent.getStringExtra("password");
        if (mOBDDeviceInfoModel != null) {
            et_pai_qi_liang.setText(mOBDDeviceInfoModel.Displacement);
            // A negative capacity is shown and kept as 0, so the remaining-oil clamp below skips
            // its upper bound.
            if (mOBDDeviceInfoModel.OilTankCapacity < 0) {
                mOBDDeviceInfoModel.OilTankCapacity = 0;
            }
            et_you_xiang_rong_ji.setText(mOBDDeviceInfoModel.OilTankCapacity + "");
            et_vin.setText(mOBDDeviceInfoModel.Vin);
            // Voltage shows one decimal: 12.34 becomes 12.3, and the pattern "0.0" keeps the
            // zeros, so 0 prints 0.0.
            et_dian_ping_dian_ya.setText(new DecimalFormat("0.0").format(mOBDDeviceInfoModel.Battery) + "");

            // Pattern "#.#" drops a trailing zero: 1523.0 shows 1523 and 1523.46 shows 1523.5.
            et_zong_li_cheng.setText(new DecimalFormat("#.#").format(mOBDDeviceInfoModel.TotalMileage) + "");
            // Raw RemainOil is divided by 1000, then clamped to at most the capacity when that is
            // positive and to at least 0: 45000 with a capacity of 40 shows 40, and -300 shows 0.
            float remainOil = (((float) mOBDDeviceInfoModel.RemainOil) / 1000);
            if (mOBDDeviceInfoModel.OilTankCapacity > 0 && remainOil > mOBDDeviceInfoModel.OilTankCapacity) {
                remainOil = mOBDDeviceInfoModel.OilTankCapacity;
            }
            if (remainOil <= 0) {
                remainOil = 0;
            }
            et_sheng_yu_you_liang.setText(new DecimalFormat("#.#").format(remainOil) + "");
        }
    }

    private void subscribeUI() {
        //初始化ViewModel
        OBDDeviceInfoViewModel.Factory factory = new OBDDeviceInfoViewModel.Factory(new OBDDeviceRepository());
        mOBDDeviceInfoViewModel = ViewModelProviders.of(this, factory).get(OBDDeviceInfoViewModel.class);
        //获取所有obd车型列表
        mOBDDeviceInfoViewModel.getOBDCarBrandListInfo().observe(this, new Observer<ArrayList<OBDCarBrandInfoModel>>() {
            @Override
            public void onChanged(@Nullable ArrayList<OBDCarBrandInfoModel> obdCarBrandInfoModels) {
                // An empty list leaves the previous lists and selection untouched, so the popup
                // keeps its old entries or the not-loaded toast.
                if (obdCarBrandInfoModels.size() > 0) {
                    mOBDCarBrandList.clear();
                    mOBDCarBrandList.addAll(obdCarBrandInfoModels);

                    mOBDCarBrandStrList.clear();
                    for (OBDCarBrandInfoModel entity : obdCarBrandInfoModels) {
                        mOBDCarBrandStrList.add(entity.Text);
                        // Value is matched against the device's ObdCarType to preselect the
                        // current type in the label.
                        if (mOBDDeviceInfoModel != null && entity.Value.equals(mOBDDeviceInfoModel.ObdCarType)) {
                            tv_car_ping_pai.setText(entity.Text);
                            // The current type stays chosen, so saving without picking keeps it.
                            mSelectedOBDCarBrandInfoModel = entity;
                        }
                    }
                }
            }
        });

        saveCarInfoObserver = new Observer<BaseModel>() {
            @Override
            public void onChanged(@Nullable BaseModel baseModel) {
                // Dismissed first so the dialog closes on both outcomes; a failure keeps the
                // screen open for another attempt.
                mLoadingDialog.dismiss();
                if (baseModel.IsSuccess) {
                    // Same result code as the back button, so the caller sees 2222 whether or not
                    // anything was saved.
                    setResult(2222);
                    finish();
                } else {
                    if (!TextUtils.isEmpty(baseModel.Msg)) {
                        ToastHelper.showToast(baseModel.Msg);
                    }
                }
            }
        };
    }

    private void initView() {
        TextView tv_title = findViewById(R.id.tv_title);
        // The plate and setting views of the title bar are hidden on this screen.
        findViewById(R.id.tv_car_plate).setVisibility(View.GONE);
        findViewById(R.id.tv_setting).setVisibility(View.GONE);
        tv_title.setText(getString(R.string.text_title_obd_operate));
        rl_car_type_buttom = (RelativeLayout) findViewById(R.id.rl_car_type_buttom);
        tv_car_ping_pai = (TextView) findViewById(R.id.tv_car_ping_pai);
        et_pai_qi_liang = (EditText) findViewById(R.id.et_pai_qi_liang);
        et_you_xiang_rong_ji = (EditText) findViewById(R.id.et_you_xiang_rong_ji);

        et_vin = (EditText) findViewById(R.id.et_vin);
        et_dian_ping_dian_ya = (EditText) findViewById(R.id.et_dian_ping_dian_ya);
        et_zong_li_cheng = (EditText) findViewById(R.id.et_zong_li_cheng);
        et_sheng_yu_you_liang = (EditText) findViewById(R.id.et_sheng_yu_you_liang);
        et_fa_dong_ji_zhuang_tai = (EditText) findViewById(R.id.et_fa_dong_ji_zhuang_tai);
    }

    @Override
    public void onClick(View v) {
        if (R.id.rl_return == v.getId()) {
            setResult(2222);
            finish();
        } else if (R.id.rl_car_type_buttom == v.getId()) {
            // Both lists are checked because the popup adapter reads the strings and the row click
            // reads the models; before the list loads a toast is shown instead.
            if (mOBDCarBrandList.size() > 0 && mOBDCarBrandStrList.size() > 0) {
                initDialogCarType();
                showPopwindow();
            } else {
                ToastHelper.showToast(getResources().getString(R.string.obd_not_get_detail_obd));
            }
        } else if (R.id.tv_save == v.getId()) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("terId", terId);
                // Falls back to "0000" when no type was matched or picked, or the chosen type has
                // no Value.
                obj.put("OBDCarType", (mSelectedOBDCarBrandInfoModel == null || mSelectedOBDCarBrandInfoModel.Value == null) ? "0000" : mSelectedOBDCarBrandInfoModel.Value);
                String paiLiang = et_pai_qi_liang.getText().toString();
                if (TextUtils.isEmpty(paiLiang)) {
                    ToastHelper.showToast(getResources().getString(R.string.obd_displacement_can_not_be_null));
                } else {
                    String tempPaiLiang = "";
                    // Units are upper-cased and a bare number gets L: "1.5t" becomes "1.5T" and
                    // "2" becomes "2L".
                    paiLiang = paiLiang.replace("l", "L");
                    paiLiang = paiLiang.replace("t", "T");
                    if (!(paiLiang.contains("L") || paiLiang.contains("T"))) {
                        paiLiang = paiLiang + "L";
                    }
                    //只保留数字、小数点和单位字符
                    Pattern p = Pattern.compile("^[0-9]|[.]|[tTlL]$");
                    // Each character is tested alone against the pattern, whose alternatives then
                    // reduce to a digit, a dot or one of tTlL, so anything else is dropped: "2,0
                    // L" becomes "20L".
                    for (int i = 0; i < paiLiang.length(); i++) {
                        String s = paiLiang.substring(i, i + 1);
                        Matcher m = p.matcher(s);
                        if (m.find()) {
                            tempPaiLiang += s;
                        }
                    }
                    String youXiangRongJi = et_you_xiang_rong_ji.getText().toString();
                    if (TextUtils.isEmpty(youXiangRongJi)) {
                        ToastHelper.showToast(getResources().getString(R.string.obd_oil_volume_can_not_be_null));
                    } else {
                        try {
                            // Parsed only for validation; the raw text, not the parsed float, is
                            // what goes into the request.
                            Float youRongJiF = Float.valueOf(youXiangRongJi);
                            if (youRongJiF <= 0) {
                                ToastHelper.showToast(getResources().getString(R.string.obd_oil_volume_must_bigger_than_0));
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastHelper.showToast(getResources().getString(R.string.obd_oil_volume_format_wrong));
                            return;
                        }
                        obj.put("Displacement", tempPaiLiang);
                        obj.put("OilTankCapacity", youXiangRongJi);
                        obj.put("account", account);
                        obj.put("password", Md5Util.encode(password));
                        // Locale.US forces a dot decimal separator so Double.valueOf can parse the
                        // formatted text under any device locale; 12345.67 formats to 12345.7 and
                        // is truncated to 12345 for InitMileage.
                        DecimalFormat df = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
                        double odoDouble = Double.valueOf(df.format(mOBDDeviceInfoModel.TotalMileage));
                        int odoInt = (int) odoDouble;
                        obj.put("InitMileage", odoInt + "");
                        // The loading dialog doubles as a guard against repeated taps: while it
                        // shows, no second request or statistics event is sent.
                        if (!mLoadingDialog.isShow()) {
                            mLoadingDialog.show();
                            mOBDDeviceInfoViewModel.saveOBDCarInfo(obj.toString()).observe(this, saveCarInfoObserver);
                            UmengStatisticUtil.setUmengOnEvent(this, "VKOBDCenterChangeEvent", "OBD\u4e2d\u63a7\u64cd\u4f5c\u9875\u4fee\u6539\u5e76\u8bbe\u7f6e\u4e8b\u4ef6");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showPopwindow() {
        // The popup wraps the shared ListView and is created once at 340dp wide; later opens reuse
        // it.
        if (mPopWindow == null) {
            mPopWindow = new PopupWindow(mDialogCarTypeListView, ScreenUtil.dip2px(this, 340), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        mPopWindow.setOutsideTouchable(true);
        // A background drawable lets the focusable popup close on an outside touch or a back
        // press.
        mPopWindow.setBackgroundDrawable(new ColorDrawable());
        mPopWindow.showAsDropDown(rl_car_type_buttom);
    }

    private void initDialogCarType() {
        // The ListView is reused across opens, but the adapter is rebuilt each time so it reflects
        // the latest string list.
        if (mDialogCarTypeListView == null) {
            mDialogCarTypeListView = new ListView(this);
        }
        mDialogCarTypeListView.setDividerHeight(0);
        mDialogCarTypeListView.setEnabled(true);
        mDialogCarTypeListView.setBackgroundColor(Color.WHITE);
        mDialogCarTypeListView.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, android.R.id.text1,
                mOBDCarBrandStrList));
        mDialogCarTypeListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        tv_car_ping_pai.setText(mOBDCarBrandStrList
                                .get(position));
                        // position indexes mOBDCarBrandList directly, relying on it being in the
                        // same order as the displayed strings.
                        mSelectedOBDCarBrandInfoModel = mOBDCarBrandList.get(position);
                        mPopWindow.dismiss();
                    }
                });
    }
}

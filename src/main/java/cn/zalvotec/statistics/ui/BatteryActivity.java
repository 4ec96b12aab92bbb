/*
 * Shows battery statistics for one device: it fetches up to three months of readings, displays the
 * current temperature, voltage, charge and range values, and draws three line charts for a chosen
 * day, week or month. onCreate builds the views and listeners, then subscribeUI sends the request
 * and stores the parsed result in hashMap. showLineChart reads that map for the current tab and
 * position, then redraws the charts, the header text and the arrow icons. Tabs, the left and right
 * arrows and the calendar result each change mClickType, a per-mode counter or mStrSelectDate,
 * then call showLineChart, so those fields are the state the handlers share.
 */
package cn.zalvotec.statistics.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.base.bean.Device;
import cn.zalvotec.base.network.AndroidSchedulers;
import cn.zalvotec.base.network.StringRequest;
import cn.zalvotec.statistics.R;
import cn.zalvotec.statistics.remote.entity.BatteryEntity;
import cn.zalvotec.statistics.remote.entity.BatteryWeekEntity;
import cn.zalvotec.statistics.utils.BatteryInfoParse;
import cn.zalvotec.statistics.utils.DateUtil;
import cn.zalvotec.statistics.utils.LineChartManager;
import cn.zalvotec.statistics.utils.TabUtils;

import com.github.mikephil.charting.charts.LineChart;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BatteryActivity extends BaseActivity {

    /**
     * Tab positions. They must match the order the tabs are added in initView, because
     * onTabSelected stores the tab position directly in mClickType.
     */
    private static final int DAY = 0;
    private static final int WEEK = 1;
    private static final int MONTH = 2;
    private int mClickType = DAY;

    /**
     * Request code for the calendar screen. onActivityResult acts on it only when the result code
     * is RESULT_CODE_ROUTE_AND_CALENDAR.
     */
    public static final int REQUEST_CODE_VEHICLE_AND_CALENDAR = 133;
    public static final int RESULT_CODE_ROUTE_AND_CALENDAR = 124;
    private Device mDevice;
    private TextView mTvUserMainNewEnvironmentTemperatureData;
    private TextView mTvUserMainNewOuterElectricTensionData;
    private TextView mTvUserMainNewForecastElectricQuantityData;
    private TextView mTvUserMainNewForecastEnduranceData;
    private LinearLayout mLlBattaryInfo;
    private TextView mTvDateShow;
    private View mIvDateShowArrowDown;
    private LineChartManager lineChartManagerTop;
    private LineChartManager lineChartManagerMiddle;
    private LineChartManager lineChartManagerBottom;
    private Drawable drawable_2;
    private ImageView ivDateShowArrowRight;
    private ImageView ivDateShowArrowLeft;
    /**
     * Data read from hashMap. weekList and monthList are fetched once and then reused, while
     * dayList is looked up again on every day redraw.
     */
    private ArrayList<BatteryEntity> dayList;
    private ArrayList<BatteryWeekEntity> weekList;
    private ArrayList<ArrayList<BatteryEntity>> monthList;
    /**
     * Cleared and refilled on every showLineChart call, and all three charts draw from it.
     */
    private List<BatteryEntity> incomeBeanList = new ArrayList<>();//要渲染的集合
    /**
     * Position within the current mode's list. The left arrow raises it up to size - 1 and the
     * right arrow lowers it to 0. Each mode keeps its own counter, so switching tabs returns to
     * that mode's last position.
     */
    private int dayCount = 0;//左右箭头,给左或右的次数(默认没有)
    private int weekCount = 0;
    private int monthCount = 0;
    /**
     * Parsed response. It stays null until the request succeeds, so showLineChart checks it before
     * reading.
     */
    private HashMap<String, Object> hashMap;
    /**
     * Selected day as yyyyMMdd. It is the key used to look up that day's entries in hashMap.
     */
    private String mStrSelectDate;
    /**
     * Largest voltageValue seen over all redraws. It is only ever raised, never reset, and is
     * passed to every chart.
     */
    private double voltageValue;
    private ArrayList<String> listDateForSeveralMonths;
    private String mEndTime;
    private String mStartTime;
    private BatteryInfoParse mBatteryInfoParse;
    private TextView mTvBatteryInfoBottomTip;
    private TabLayout mTabDateSelete;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery);
        // subscribeUI reads TerId from this device without a null check, so the extra must be
        // present.
        mDevice = getIntent().getParcelableExtra("map_key_selected_device");
        // Must run before addListener, which registers on mTabDateSelete, a field that initView
        // assigns.
        initView();
        // The first tab is selected in initView before the tab listener exists, so no callback
        // fires then. The charts are first drawn when the response arrives.
        addListener(R.id.rl_return, R.id.iv_date_show_arrow_left, R.id.tv_date_show, R.id.iv_date_show_arrow_down, R.id.iv_date_show_arrow_right);
        subscribeUI();
    }


    private void initView() {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.title_battery_info);
        findViewById(R.id.iv_head_right).setVisibility(View.GONE);
        mTabDateSelete = findViewById(R.id.tab_date_selete);
        mTabDateSelete.addTab(mTabDateSelete.newTab().setText(getString(R.string.ride_stastics_day1)), true);
        mTabDateSelete.addTab(mTabDateSelete.newTab().setText(getString(R.string.ride_stastics_week)));
        mTabDateSelete.addTab(mTabDateSelete.newTab().setText(getString(R.string.ride_stastics_month)));
        // Deferred to a later main-thread message, after initView returns and the tab strip is
        // attached.
        mTabDateSelete.post(new Runnable() {
            @Override
            public void run() {
                TabUtils.setIndicator(mTabDateSelete, 32, 32);
            }
        });
        mLlBattaryInfo = findViewById(R.id.ll_battary_info);
        mTvUserMainNewEnvironmentTemperatureData = (TextView) findViewById(R.id.tv_user_main_new_environment_temperature_data);
        mTvUserMainNewOuterElectricTensionData = (TextView) findViewById(R.id.tv_user_main_new_outer_electric_tension_data);
        mTvUserMainNewForecastElectricQuantityData = (TextView) findViewById(R.id.tv_user_main_new_forecast_electric_quantity_data);
        mTvUserMainNewForecastEnduranceData = (TextView) findViewById(R.id.tv_user_main_new_forecast_endurance_data);
        mTvDateShow = (TextView) findViewById(R.id.tv_date_show);
        mIvDateShowArrowDown = findViewById(R.id.iv_date_show_arrow_down);
        LineChart chart_top = (LineChart) findViewById(R.id.chart_top);
        lineChartManagerTop = new LineChartManager(chart_top, this);
        LineChart chart_middle = (LineChart) findViewById(R.id.chart_middle);
        lineChartManagerMiddle = new LineChartManager(chart_middle, this);
        LineChart chart_bottom = (LineChart) findViewById(R.id.chart_bottom);
        lineChartManagerBottom = new LineChartManager(chart_bottom, this);
        drawable_2 = getResources().getDrawable(R.drawable.fade_blue);
        ivDateShowArrowRight = (ImageView) findViewById(R.id.iv_date_show_arrow_right);
        ivDateShowArrowLeft = (ImageView) findViewById(R.id.iv_date_show_arrow_left);
        // Built as HTML so the 0 between the two string resources shows in its own colour.
        String text = getString(R.string.text_battery_temperature_tip1) + "<font color='#FE5656'>0</font>" + getString(R.string.text_battery_temperature_tip2);
        mTvBatteryInfoBottomTip = findViewById(R.id.tv_battery_info_bottom_tip);
        mTvBatteryInfoBottomTip.setText(Html.fromHtml(text));
    }


    @Override
    protected void addListener(int... ids) {
        super.addListener(ids);
        mTabDateSelete.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions 0, 1 and 2 map to DAY, WEEK and MONTH.
                mClickType = tab.getPosition();
                showLineChart();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @SuppressLint("CheckResult")
    private void subscribeUI() {
        StringRequest stringRequest = new StringRequest() {
            @Override
            public String getUrl() {
                return "api/Ter/GetBatteryStatisticsInfo";
            }
        };
        // The query window runs from the first day of the month three months back to today. The
        // start time is also passed to the parser.
        mStartTime = DateUtil.getSevralMonthsAgoAndFirstDayTime(3);
        mEndTime = DateUtil.getStringDateShort();
        // The first selected day is today, with dashes stripped to match the hashMap keys. It is
        // set before the request, so showLineChart has a date even if a tab is picked before the
        // response arrives.
        mStrSelectDate = mEndTime.replace("-", "");//yyyyMMdd
        stringRequest.addParams("terId", String.valueOf(mDevice.TerId));
        stringRequest.addParams("key", "YOUR_API_KEY");
        stringRequest.addParams("startTime", mStartTime);
        stringRequest.addParams("endTime", mEndTime);
        // Dismissed by both the success and the error consumer.
        mLoadingDialog.show();
        mBatteryInfoParse = new BatteryInfoParse(getApplicationContext());
        // The request runs on the computation scheduler and the handler runs on the main thread,
        // because it touches views. If the success consumer throws (bad JSON, a missing key),
        // RxJava routes the exception to the error consumer, which still dismisses the dialog.
        stringRequest.request()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject jsonObject = new JSONObject(s);
                        hashMap = mBatteryInfoParse.parseBatteryInfo(jsonObject, mStartTime);
                        // These unboxing casts require the parser to put Double values under each
                        // key. A missing key throws and lands in the error consumer.
                        double Temp = (double) hashMap.get("Temp");
                        double Voltage = (double) hashMap.get("Voltage");
                        double Battery = (double) hashMap.get("Battery");
                        double MileageLife = (double) hashMap.get("MileageLife");
                        listDateForSeveralMonths = (ArrayList<String>) hashMap.get("listDateForSeveralMonths");
                        //当前值
                        mTvUserMainNewEnvironmentTemperatureData.setText(0.0 == Temp ? "--" : String.format("%.2f", Temp));
                        mTvUserMainNewOuterElectricTensionData.setText(0.0 == Voltage ? "--" : String.format("%.2f", Voltage));
                        mTvUserMainNewForecastElectricQuantityData.setText(0.0 == Battery ? "--" : String.format("%.2f", Battery));
                        mTvUserMainNewForecastEnduranceData.setText(0.0 == MileageLife ? "--" : String.format("%.2f", MileageLife));

                        showLineChart();
                        mLoadingDialog.dismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mLoadingDialog.dismiss();
                    }
                });

    }

    private void showLineChart() {
        // Every branch clears incomeBeanList first, so no entries from the previously shown period
        // are kept.
        switch (mClickType) {
            case DAY:
                mLlBattaryInfo.setVisibility(View.VISIBLE);
                mIvDateShowArrowDown.setVisibility(View.VISIBLE);
                incomeBeanList.clear();
                // A date with no key yields null and adds nothing, which leads to the charts being
                // cleared below.
                if (hashMap != null)
                    dayList = (ArrayList<BatteryEntity>) hashMap.get(mStrSelectDate);
                if (dayList != null) {
                    incomeBeanList.addAll(dayList);
                }
                // Slices characters 0–4, 4–6 and 6–8 to turn yyyyMMdd into yyyy.MM.dd. It needs at
                // least eight characters.
                mTvDateShow.setText(mStrSelectDate.substring(0, 4) + "." + mStrSelectDate.substring(4, 6) + "." + mStrSelectDate.substring(6, 8));
                break;
            case WEEK:
                // The summary block and the calendar arrow are shown only in day mode.
                mLlBattaryInfo.setVisibility(View.GONE);
                mIvDateShowArrowDown.setVisibility(View.GONE);
                incomeBeanList.clear();
                // Read from the map only the first time; later calls reuse the cached list.
                if (hashMap != null && weekList == null) {
                    weekList = (ArrayList<BatteryWeekEntity>) hashMap.get("weekList");
                }
                if (weekList != null) {
                    // If a week has no entry list, the header still shows its tradeDate and the
                    // charts are cleared.
                    if (weekList.get(weekCount).mWeekList != null)
                        incomeBeanList.addAll(weekList.get(weekCount).mWeekList);
                    mTvDateShow.setText(weekList.get(weekCount).tradeDate);
                }
                break;
            case MONTH:
                mLlBattaryInfo.setVisibility(View.GONE);
                mIvDateShowArrowDown.setVisibility(View.GONE);
                incomeBeanList.clear();
                if (hashMap != null && monthList == null) {
                    monthList = (ArrayList<ArrayList<BatteryEntity>>) hashMap.get("monthList");
                }
                if (monthList != null && monthList.get(monthCount) != null) {
                    incomeBeanList.addAll(monthList.get(monthCount));
                    // The header comes from the first entry's tradeDate, whose first six
                    // characters become yyyy.MM. This needs the month list to be non-empty.
                    String tradeDate = monthList.get(monthCount).get(0).tradeDate;
                    mTvDateShow.setText(tradeDate.substring(0, 4) + "." + tradeDate.substring(4, 6));
                }
                break;
        }
        // Re-derives both arrow icons from the counters, so every path through here leaves them
        // consistent.
        showDWMColor();
        // Raises the running maximum if any entry in the current period is higher.
        for (BatteryEntity batteryBean : incomeBeanList) {
            if (voltageValue < batteryBean.voltageValue) {
                voltageValue = batteryBean.voltageValue;
            }
        }
        // With no entries the charts are cleared, so a previous period's lines are not shown.
        if (incomeBeanList.size() > 0) {
            // The three calls differ only in the fifth argument (1, 2, 3), so each chart gets a
            // different index. All share the same colour, mode and voltage bound.
            lineChartManagerTop.showLineChart(incomeBeanList, "", getResources().getColor(R.color.user_main_bg_blue), mClickType, 1, voltageValue);
            lineChartManagerMiddle.showLineChart(incomeBeanList, "", getResources().getColor(R.color.user_main_bg_blue), mClickType, 2, voltageValue);
            lineChartManagerBottom.showLineChart(incomeBeanList, "", getResources().getColor(R.color.user_main_bg_blue), mClickType, 3, voltageValue);
        } else {
            ((LineChart) findViewById(R.id.chart_top)).clear();
            ((LineChart) findViewById(R.id.chart_middle)).clear();
            ((LineChart) findViewById(R.id.chart_bottom)).clear();
        }
        // Applied after both branches, including after a clear.
        lineChartManagerTop.setChartFillDrawable(drawable_2);
        lineChartManagerMiddle.setChartFillDrawable(drawable_2);
        lineChartManagerBottom.setChartFillDrawable(drawable_2);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_return) {
            finish();
        } else if (id == R.id.iv_date_show_arrow_left) {
            ivDateShowArrowRight.setImageResource(R.mipmap.icon_right);
            if (mClickType == DAY) {
                // Example: with five dates and dayCount 3, a click makes dayCount 4, which equals
                // size - 1, and greys the left arrow. A further click fails this check and does
                // nothing.
                if (listDateForSeveralMonths != null && dayCount < listDateForSeveralMonths.size() - 1) {
                    dayCount++;
                    if (dayCount == listDateForSeveralMonths.size() - 1) {
                        ivDateShowArrowLeft.setImageResource(R.mipmap.icon_left_disable);
                    }
                    mStrSelectDate = listDateForSeveralMonths.get(dayCount);
                    showLineChart();
                }
            } else if (mClickType == WEEK) {
                if (weekList != null && weekCount < weekList.size() - 1) {
                    weekCount++;
                    if (weekCount == weekList.size() - 1) {
                        ivDateShowArrowLeft.setImageResource(R.mipmap.icon_left_disable);
                    }
                    showLineChart();
                }
            } else if (mClickType == MONTH) {
                if (monthList != null && monthCount < monthList.size() - 1) {
                    monthCount++;
                    if (monthCount == monthList.size() - 1) {
                        ivDateShowArrowLeft.setImageResource(R.mipmap.icon_left_disable);
                    }
                    showLineChart();
                }
            }
        } else if (id == R.id.tv_date_show || id == R.id.iv_date_show_arrow_down) {
            // The calendar opens only in day mode and only when the parser produced calendar
            // entries. It relies on subscribeUI having created mBatteryInfoParse.
            if (mClickType == DAY && mBatteryInfoParse.listRouteCalendarEntities.size() > 0) {
                Intent intent = new Intent(this, CalendarActivity.class);
                // The end-of-day time suffix makes the calendar's range cover the whole last day.
                intent.putExtra("endTime", mEndTime + " 23:59:59");
                intent.putExtra("RouteCalendarList", mBatteryInfoParse.listRouteCalendarEntities);
                startActivityForResult(intent, BatteryActivity.REQUEST_CODE_VEHICLE_AND_CALENDAR);
            }
        } else if (id == R.id.iv_date_show_arrow_right) {
            ivDateShowArrowLeft.setImageResource(R.mipmap.icon_left);
            if (mClickType == DAY) {
                // No null check is needed here: dayCount can only be above 0 after the left arrow
                // or onActivityResult has run, and both require the list to be non-null.
                if (dayCount > 0) {
                    dayCount--;

                    if (dayCount == 0) {
                        ivDateShowArrowRight.setImageResource(R.mipmap.icon_right_disable);
                    }
                    mStrSelectDate = listDateForSeveralMonths.get(dayCount);
                    showLineChart();
                }
            } else if (mClickType == WEEK) {
                if (weekCount > 0) {
                    weekCount--;

                    if (weekCount == 0) {
                        ivDateShowArrowRight.setImageResource(R.mipmap.icon_right_disable);
                    }
                    showLineChart();
                }
            } else if (mClickType == MONTH) {
                if (monthCount > 0) {
                    monthCount--;
                    if (monthCount == 0) {
                        ivDateShowArrowRight.setImageResource(R.mipmap.icon_right_disable);
                    }
                    showLineChart();
                }
            }
        }
    }

    /**
     * Sets the icons from the current mode's counter. Index 0 disables the right arrow, the last
     * index disables the left, and any other index enables both. With a single element, the
     * index-0 branch is taken. Nothing changes while that mode's list is still null.
     */
    public void showDWMColor() {
        if (mClickType == DAY) {
            if (listDateForSeveralMonths != null) {
                if (dayCount == 0) {
                    ivDateShowArrowLeft.setImageResource(R.mipmap.icon_left);
                    ivDateShowArrowRight.setImageResource(R.mipmap.icon_right_disable);
                } else if (dayCount == listDateForSeveralMonths.size() - 1) {
                    ivDateShowArrowLeft.setImageResource(R.mipmap.icon_left_disable);
                    ivDateShowArrowRight.setImageResource(R.mipmap.icon_right);
                } else {
                    ivDateShowArrowLeft.setImageResource(R.mipmap.icon_left);
                    ivDateShowArrowRight.setImageResource(R.mipmap.icon_right);
                }
            }
        } else if (mClickType == WEEK) {
            if (weekList != null) {
                if (weekCount == 0) {
                    ivDateShowArrowLeft.setImageResource(R.mipmap.icon_left);
                    ivDateShowArrowRight.setImageResource(R.mipmap.icon_right_disable);
                } else if (weekCount == weekList.size() - 1) {
                    ivDateShowArrowLeft.setImageResource(R.mipmap.icon_left_disable);
                    ivDateShowArrowRight.setImageResource(R.mipmap.icon_right);
                } else {
                    ivDateShowArrowLeft.setImageResource(R.mipmap.icon_left);
                    ivDateShowArrowRight.setImageResource(R.mipmap.icon_right);
                }
            }
        } else if (mClickType == MONTH) {
            if (monthList != null) {
                if (monthCount == 0) {
                    ivDateShowArrowLeft.setImageResource(R.mipmap.icon_left);
                    ivDateShowArrowRight.setImageResource(R.mipmap.icon_right_disable);
                } else if (monthCount == monthList.size() - 1) {
                    ivDateShowArrowLeft.setImageResource(R.mipmap.icon_left_disable);
                    ivDateShowArrowRight.setImageResource(R.mipmap.icon_right);
                } else {
                    ivDateShowArrowLeft.setImageResource(R.mipmap.icon_left);
                    ivDateShowArrowRight.setImageResource(R.mipmap.icon_right);
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A calendar closed without choosing a day returns no data.
        if (data == null) {
            return;
        }
        if (requestCode == BatteryActivity.REQUEST_CODE_VEHICLE_AND_CALENDAR && resultCode == BatteryActivity.RESULT_CODE_ROUTE_AND_CALENDAR) {
            // Takes the text before the first space of "startTime" and strips the dashes to match
            // the yyyyMMdd keys.
            mStrSelectDate = data.getStringExtra("startTime").split(" ")[0].replace("-", "");
            if (listDateForSeveralMonths != null) {
                // Linear search. If the picked date is not in the list, dayCount keeps its old
                // value while mStrSelectDate still changes.
                for (int i = 0; i < listDateForSeveralMonths.size(); i++) {
                    if (mStrSelectDate.equals(listDateForSeveralMonths.get(i))) {
                        dayCount = i;
                    }
                }
                // showLineChart applies the same icons again through showDWMColor.
                if (dayCount == listDateForSeveralMonths.size() - 1) {
                    ivDateShowArrowLeft.setImageResource(R.mipmap.icon_left_disable);
                    ivDateShowArrowRight.setImageResource(R.mipmap.icon_right);
                } else if (dayCount == 0) {
                    ivDateShowArrowLeft.setImageResource(R.mipmap.icon_left);
                    ivDateShowArrowRight.setImageResource(R.mipmap.icon_right_disable);
                } else {
                    ivDateShowArrowLeft.setImageResource(R.mipmap.icon_left);
                    ivDateShowArrowRight.setImageResource(R.mipmap.icon_right);
                }
                // Redraws only when the date list has loaded.
                showLineChart();
            }
        }
    }

    /**
     * Adds no handling; touch events go straight to the superclass.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }
}

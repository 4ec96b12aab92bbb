/*
 * Shows a device's ride statistics as a horizontal strip of day, week or month columns under a
 * three-tab selector. It fills a panel with ride time, mileage, ride count and average speed for
 * the column kept in the middle of the strip. On creation it reads the device from the intent,
 * builds the views, wires listeners, then subscribes to a view model that fetches the last 90 days
 * of data. A reply whose QueryType is not "2" fills dayList and triggers a second request; a "2"
 * reply fills monthList and draws the week view. Scrolling, tab changes and taps all update
 * middlePosition, which the adapter highlights and reFreshBottomDatas reads.
 */
package cn.zalvotec.statistics.ui;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.base.bean.Device;
import cn.zalvotec.statistics.R;
import cn.zalvotec.statistics.adapter.MileageAdapter;
import cn.zalvotec.statistics.remote.StatisticsModel;
import cn.zalvotec.statistics.remote.StatisticsRepository;
import cn.zalvotec.statistics.remote.model.MeleageModel;
import cn.zalvotec.statistics.utils.TabUtils;
import cn.zalvotec.statistics.viewmodel.StatisticsViewModel;

import com.billy.cc.core.component.CC;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @Describe 骑行统计
 */

public class StatisticsActivity extends BaseActivity {
    /**
     * Sent by TerId with every statistics request, and forwarded whole to the map route screen
     * under the same extra key it was read from.
     */
    private Device mDevice;
    private TabLayout mTabDateSelete;
    private TextView mTvRideStasticsDateNow,mTvThisWeekAverage;
    /**
     * These three value/unit pairs are reused: day mode shows hours, minutes and seconds, while
     * week and month mode show days, hours and minutes, with the units relabelled on every update.
     */
    private TextView mTvThisWeekTotalTimeDays, mTvThisWeekTotalTimeMinutes, mTvThisWeekTotalTimeSeconds;
    private TextView mTvThisWeekTotalTimeDaysUnit, mTvThisWeekTotalTimeMinutesUnit, mTvThisWeekTotalTimeSecondsUnit;
    private TextView mTvThisWeekRideTimes, mTvThisWeekRideMileages;
    private RecyclerView mRvRideStastics;
    private MileageAdapter mMileageAdapter;
    /**
     * dayList is filled by replies whose QueryType is not "2" and backs both the day and week
     * tabs; monthList is filled by "2" replies and backs only the month tab.
     */
    private List<StatisticsModel.ExtraDataBean> dayList = new ArrayList<>(), monthList = new ArrayList<>();
    /**
     * With seven columns on screen, the first visible column is middlePosition - 3, so the default
     * 3 centres the strip at its start.
     */
    private int middlePosition = 3;             //居中的位置
    /**
     * Created on the thread that builds the activity, so posted runnables run on the UI thread.
     */
    Handler mHandler = new Handler();
    /**
     * Integer pixel width of one column, screen width divided by 7 and truncated; 1080 px gives
     * 154. All offset-to-index conversions divide by this.
     */
    int width = Resources.getSystem().getDisplayMetrics().widthPixels / 7;
    /**
     * Created lazily by whichever of the snap handler or moveToPosition runs first, then shared;
     * it reads middlePosition when it runs, not when posted.
     */
    private Runnable mRunnable;
    private StatisticsViewModel mStatisticsViewModel;
    private boolean isItemClicked;          //判断用户有没有点击过item，用来区分是Item自动滚动还是手动点的Item（圆点）
    /**
     * Time in milliseconds of the last accepted item tap, used for the 400 ms tap filter.
     */
    private long preClickTime;
    private boolean  scrolldirection;                   //滑动方向的标识
    /**
     * Pixel dx of the most recent scroll frame only, not an average.
     */
    private int scrollspeed;                                //滚动的速度

    /**
     * Only the observer changes this, and only from "3" to "2", so the follow-up request is sent
     * at most once.
     */
    String type = "3";                              //先请求"3"，拿到数据后改为请求"2"

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
        mDevice = (Device) getIntent().getParcelableExtra("map_key_selected_device");
        initView();
        addListener(R.id.rl_return, R.id.iv_head_right);
        subscribeUI();
    }

    private void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.ride_stastics_ride_stastics));
        mTabDateSelete = (TabLayout) findViewById(R.id.tab_date_selete);
        // Tab order fixes the positions used in onTabSelected: 0 day, 1 week, 2 month.
        mTabDateSelete.addTab(mTabDateSelete.newTab().setText(getString(R.string.ride_stastics_day1)));
        mTabDateSelete.addTab(mTabDateSelete.newTab().setText(getString(R.string.ride_stastics_week)), true);
        mTabDateSelete.addTab(mTabDateSelete.newTab().setText(getString(R.string.ride_stastics_month)));
        // Posted rather than called directly so it runs later on the UI thread, after the tab
        // strip has been attached.
        mTabDateSelete.post(new Runnable() {
            @Override
            public void run() {
                TabUtils.setIndicator(mTabDateSelete, 38, 38);
            }
        });
        mTvRideStasticsDateNow = (TextView) findViewById(R.id.tv_ride_stastics_date_now);
        mTvThisWeekAverage= (TextView) findViewById(R.id.tv_this_week_average);
        mTvThisWeekRideTimes = (TextView) findViewById(R.id.tv_this_week_ride_times);
        mTvThisWeekRideMileages = (TextView) findViewById(R.id.tv_this_week_ride_mileages);
        mTvThisWeekTotalTimeDaysUnit = (TextView) findViewById(R.id.tv_this_week_total_time_days_unit);
        mTvThisWeekTotalTimeMinutesUnit = (TextView) findViewById(R.id.tv_this_week_total_time_minutes_unit);
        mTvThisWeekTotalTimeSecondsUnit = (TextView) findViewById(R.id.tv_this_week_total_time_seconds_unit);
        mTvThisWeekTotalTimeMinutes = (TextView) findViewById(R.id.tv_this_week_total_time_minutes);
        mTvThisWeekTotalTimeDays = (TextView) findViewById(R.id.tv_this_week_total_time_days);
        mTvThisWeekTotalTimeSeconds= (TextView) findViewById(R.id.tv_this_week_total_time_seconds);
        mRvRideStastics = (RecyclerView) findViewById(R.id.rv_ride_stastics);
        // The snapping in the scroll listener uses this manager's horizontal scroll offset, and
        // nothing shown replaces it, so its LinearLayoutManager check holds.
        mRvRideStastics.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mMileageAdapter = new MileageAdapter(getApplicationContext());
        mRvRideStastics.setAdapter(mMileageAdapter);
    }

    @Override
    protected void addListener(int... ids) {
        super.addListener(ids);
        mTabDateSelete.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 sets TYPE 1, position 1 sets TYPE 0, position 2 sets TYPE 2.
                int position = tab.getPosition();
                switch (position) {
                    case 0:
                        changeDataAndRefreshUI(true, false, false);//按天
                        break;
                    case 1:
                        changeDataAndRefreshUI(false, true, false);
                        break;
                    case 2:
                        changeDataAndRefreshUI(false, false, true);
                        break;
                }
                // Scrolls to the end, centres the fourth-from-last column and refreshes the panel
                // for it.
                showLastDateItem();//显示最后一个
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mRvRideStastics.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Snapping waits for idle so the strip stops on a column boundary. moveToPosition
                // clears isItemClicked at its end, so the flag is true only while it runs.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isItemClicked) {

                    } else {
                        int scroll = new BigDecimal((double) mRvRideStastics.computeHorizontalScrollOffset() / width).setScale(0,
                                BigDecimal.ROUND_HALF_UP).intValue();
                        double scroll2 = new BigDecimal((double) mRvRideStastics.computeHorizontalScrollOffset() / width).setScale(2,
                                BigDecimal.ROUND_HALF_UP).doubleValue();
                        double scroll1 = new BigDecimal((double) mRvRideStastics.computeHorizontalScrollOffset() / width).setScale(2,
                                BigDecimal.ROUND_HALF_UP).doubleValue();
                        double sub = scroll - scroll2;
                        double dif = new BigDecimal((sub)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        // Pixel overshoot past the last whole column boundary. With width 154,
                        // offset 600 leaves 138, more than half, so the strip scrolls 16 px
                        // forward to 616, exactly 4 columns; offset 500 leaves 38, so it snaps
                        // back to column 3.
                        int valueleast = mRvRideStastics.computeHorizontalScrollOffset() % width;
                        int i = mRvRideStastics.computeHorizontalScrollOffset() / width;
                        RecyclerView.LayoutManager layoutManager = mRvRideStastics.getLayoutManager();
                        if (layoutManager != null && (layoutManager instanceof LinearLayoutManager)) {
                            if (valueleast * 2 > width) {
                                mRvRideStastics.scrollBy(width - valueleast, 0);
                                LinearLayoutManager mLayoutManager = (LinearLayoutManager) layoutManager;
                                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                                int firstCompletelyVisibleItemPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                                int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                                int lastCompletelyVisibleItemPosition = mLayoutManager.findLastCompletelyVisibleItemPosition();
                                // The centre is taken as three columns right of the first fully
                                // visible one.
                                middlePosition = firstCompletelyVisibleItemPosition + 3;
                                if (mRunnable == null) {
                                    mRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            mMileageAdapter.highlightItem(middlePosition);
                                        }
                                    };
                                }
                                // The highlight is posted 5 ms later through the shared runnable
                                // rather than applied at once.
                                mHandler.postDelayed(mRunnable, 5);
                            } else {
                                // Rounding down: getMiddlePosition floors the offset into whole
                                // columns and adds 3. The list is then asked to show the left
                                // column, and the centre is highlighted.
                                getMiddlePosition();
                                mRvRideStastics.scrollToPosition(middlePosition - 3);
                                mMileageAdapter.highlightItem(middlePosition);
                            }
                        }else {
                            if(scrolldirection){//滚动方向向左边
                                if((scroll== mMileageAdapter.showData.size()-1-6)&&dif>=0.01){
                                    if(scrollspeed>=15){
                                        middlePosition = mMileageAdapter.showData.size()-1-3;
                                        mRvRideStastics.scrollToPosition(middlePosition - 3);
                                        mMileageAdapter.highlightItem(middlePosition);
                                    }else {
                                        getMiddlePosition();
                                        mRvRideStastics.scrollToPosition(middlePosition - 3);
                                        mMileageAdapter.highlightItem(middlePosition);
                                    }
                                }else {
                                    getMiddlePosition();
                                    mRvRideStastics.scrollToPosition(middlePosition - 3);
                                    mMileageAdapter.highlightItem(middlePosition);
                                }

                            }else {
                                getMiddlePosition();
                                mRvRideStastics.scrollToPosition(middlePosition - 3);
                                mMileageAdapter.highlightItem(middlePosition);
                            }
                        }


                        // After any snap, the panel is refreshed from middlePosition as it now
                        // stands.
                        reFreshBottomDatas();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollspeed = dx;
                // True while content moves toward later items.
                scrolldirection =  dx > 0 ? true : false;
            }
        });
        mMileageAdapter.setOnItemClickListener(new MileageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MeleageModel meleageModel) {
                // preClickTime changes only on an accepted tap. With taps at 0, 300 and 600 ms,
                // the first and third are handled and the second is dropped.
                if (System.currentTimeMillis() - preClickTime > 400) { //如果点击间隔事件小于一定值，就不会处理点击事件，否则会滑动异常,中间的高亮标签位置错误
                    preClickTime = System.currentTimeMillis();
                    isItemClicked = true;   //设置是用户手动点击了item
                    // indexOf returns the first equal entry, or -1 if none; moveToPosition ignores
                    // anything below 3.
                    int i = mMileageAdapter.showData.indexOf(meleageModel);
                    moveToPosition(i);
                    // The panel shows the tapped model even when moveToPosition did not move the
                    // strip, as for the first three or last three columns.
                    setArrowBelowDate(meleageModel);
                    setTimeLongAndOther(meleageModel);
                }

            }
        });

    }

    public void reFreshBottomDatas(){
        // The bounds check covers an empty strip and an out-of-range centre. showLastDateItem with
        // 2 items sets middlePosition to -2, and then nothing is updated.
        if( mMileageAdapter.showData.size() > 0 && middlePosition>=0 && middlePosition<mMileageAdapter.showData.size()){
            MeleageModel entity = mMileageAdapter.showData.get(middlePosition);
            setArrowBelowDate(entity);
            setTimeLongAndOther(entity);
        }
    }
    private int getMiddlePosition(){
        // Also stores the result in the field; offset 500 at width 154 gives 3 + 3 = 6.
        middlePosition = getScrollPosition()+3;
        return  middlePosition;
    }

    private int getScrollPosition(){
        // The cast truncates, so a partly scrolled column does not count.
        return (int) ((double) mRvRideStastics.computeHorizontalScrollOffset() / width);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId ==R.id.rl_return) {
            finish();
        }else if(viewId== R.id.iv_head_right){//跳转到骑行轨迹
            // The component and action names are resolved by the CC framework at run time; the
            // device goes under the key onCreate read it from.
            CC.obtainBuilder("component_map")
                    .setActionName("map_open_route")
                    .addParam("map_key_selected_device", mDevice)
                    .build()
                    .call();
        }
    }

    /*显示最后一个item*/

    public void showLastDateItem() {
        // With 30 items, this scrolls to 29 and centres 26, so columns 23 to 29 fill the strip.
        mRvRideStastics.scrollToPosition(mMileageAdapter.getItemCount() - 1);
        middlePosition = mMileageAdapter.getItemCount() - 4;
        mMileageAdapter.highlightItem(middlePosition);
        reFreshBottomDatas();
    }

    private void moveToPosition(int position) {
        // Positions below 3 are skipped because they lack three columns to their left; a position
        // equal to middlePosition needs no move.
        if (position >= 3) {
            if (position < middlePosition) {//向左
                // Treats position - 3 as the first visible column so the target lands in the
                // centre slot.
                int top = position - 3;
                mRvRideStastics.scrollToPosition(top);//使目标position居中
                middlePosition = position;
                mMileageAdapter.highlightItem(middlePosition);
            } else if (position > middlePosition) {//向右
                //如果目标item在RecyclerView的最后第3个的往后，无法实现滑动
                if (position < mMileageAdapter.showData.size() - 3) {
                    // For example, with middlePosition 6, a tap on 9 among 30 items scrolls 3
                    // columns, 462 px at width 154, and makes 9 the centre.
                    int left = position - middlePosition;
                    int top = left * width;
                    middlePosition = position;
                    if (mRunnable == null) {
                        mRunnable = new Runnable() {
                            @Override
                            public void run() {
                                mMileageAdapter.highlightItem(middlePosition);
                            }
                        };
                    }
                    // The highlight is posted 1 ms ahead through the shared runnable, so it runs
                    // after this method returns and the scroll has been issued.
                    mHandler.postDelayed(mRunnable, 1);
                    mRvRideStastics.scrollBy(top, 0);

                }
            }


        }
        // Cleared on every path, including skipped positions.
        isItemClicked = false;
    }

    @SuppressLint("SetTextI18n")
    public void setArrowBelowDate(MeleageModel entity) {
        // TYPE 0 is week, 1 is day and 2 is month, as set in changeDataAndRefreshUI.
        switch (mMileageAdapter.TYPE) {
            case 0:
                // The week label takes year and month from StartDate and EndDate, and the two day
                // numbers from the parts of StrngDate before and after its "-". Each day is
                // followed by R.string.playback_route_calendar_sunday; parseInt drops leading
                // zeros, so 07 shows as 7.
                mTvRideStasticsDateNow.setText(entity.StartDate.split("-")[0] + getString(R.string.ride_stastics_year)
                        + Integer.parseInt(entity.StartDate.split("-")[1]) + getString(R.string.ride_stastics_month)
                        + Integer.parseInt(entity.StrngDate.split("-")[0]) + getString(R.string.playback_route_calendar_sunday)
                        + "-" + Integer.parseInt(entity.EndDate.split("-")[0]) + getString(R.string.ride_stastics_year)
                        + Integer.parseInt(entity.EndDate.split("-")[1]) + getString(R.string.ride_stastics_month)
                        + Integer.parseInt(entity.StrngDate.split("-")[1]) + getString(R.string.playback_route_calendar_sunday));
                break;
            case 1:
                // The day label reads StartDate as year-month-day; the year stays text while month
                // and day are parsed to drop leading zeros.
                mTvRideStasticsDateNow.setText(entity.StartDate.split("-")[0] + getString(R.string.ride_stastics_year)
                        + Integer.parseInt(entity.StartDate.split("-")[1]) + getString(R.string.ride_stastics_month)
                        + Integer.parseInt(entity.StartDate.split("-")[2]) + getString(R.string.playback_route_calendar_sunday));
                break;
            case 2:
                // The month label uses TimeYear and StrngDate as received, without parsing.
                mTvRideStasticsDateNow.setText(entity.TimeYear + getString(R.string.ride_stastics_year)
                        + entity.StrngDate + getString(R.string.ride_stastics_month));
                break;
        }
    }

    public void setTimeLongAndOther(MeleageModel entity) {
        // Treated as a count of seconds by the conversions below.
        int timeLong = entity.SumInterval;
        switch (mMileageAdapter.TYPE) {
            case 0:
                getWeekAndMonthLong(timeLong);
                break;
            case 1:
                getDayLong(timeLong);
                break;
            case 2:
                getWeekAndMonthLong(timeLong);
                break;
        }
        // Rounded half-up to two places, but concatenating a double drops trailing zeros, so 12.5
        // shows as "12.5"; only zero gets the fixed "0.00" form.
        double doubleMiles = new BigDecimal(entity.SumTotalMileage).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        mTvThisWeekRideMileages.setText(doubleMiles == 0 ? "0.00" : "" + doubleMiles);
        mTvThisWeekRideTimes.setText("" + entity.SumCount);

        // The week average is derived from the totals: 30 over 5400 s is 1.5 h, giving 20.0. Day
        // and month show the server's SumAvgSpeed, rounded.
        if (mMileageAdapter.TYPE == 0) {
            double timelong1 = (double) entity.SumInterval / 60 / 60;
            double aver;
            //总里程/总时长（小时）
            if (timelong1 > 0) {
                aver = new BigDecimal(entity.SumTotalMileage / timelong1).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            } else {
                aver = 0;
            }
            mTvThisWeekAverage.setText(aver == 0 ? "0.00" : "" + aver);

        }else {
            double aveResult = new BigDecimal(entity.SumAvgSpeed).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            if(aveResult == 0){
                mTvThisWeekAverage.setText("0.00");
            }else {
                mTvThisWeekAverage.setText(""+aveResult);
            }
        }
    }

    /**
     * 3725 s splits into 1 h, 2 min and 5 s and shows "01", "02", "05". Hours are not capped at
     * 24, and the first value computed is timeLong % 60, the seconds part.
     */
    public void getDayLong(int timeLong) {//当天骑行时长=总秒数
        mTvThisWeekTotalTimeDaysUnit.setText(getString(R.string.user_main_ride_hours_of_today_unit));
        mTvThisWeekTotalTimeMinutesUnit.setText(getString(R.string.ride_stastics_minute_unit));
        mTvThisWeekTotalTimeSecondsUnit.setText(getString(R.string.ride_stastics_second_unit));
        int millisecond = timeLong % 60;
        int minute = (timeLong / 60) % 60;
        int hour = (timeLong / 60 / 60);
        // Every field pads values below 10 with a leading zero and shows zero as "00".
        if (hour > 0) {
            if (hour >= 10) {
                mTvThisWeekTotalTimeDays.setText("" + hour);
            } else {
                if (hour == 0) {
                    mTvThisWeekTotalTimeDays.setText("00");
                } else {
                    mTvThisWeekTotalTimeDays.setText("0" + hour);
                }
            }
            if (minute >= 10) {
                mTvThisWeekTotalTimeMinutes.setText("" + minute);
            } else {
                if (minute == 0) {
                    mTvThisWeekTotalTimeMinutes.setText("00");
                } else {
                    mTvThisWeekTotalTimeMinutes.setText("0" + minute);
                }
            }
        } else {
            mTvThisWeekTotalTimeDays.setText("00");
            if (minute >= 10) {
                mTvThisWeekTotalTimeMinutes.setText("" + minute);
            } else {
                if (minute == 0) {
                    mTvThisWeekTotalTimeMinutes.setText("00");
                } else {
                    mTvThisWeekTotalTimeMinutes.setText("0" + minute);
                }
            }
        }
        if (millisecond >= 10) {
            mTvThisWeekTotalTimeSeconds.setText("" + millisecond);
        } else {
            if (millisecond == 0) {
                mTvThisWeekTotalTimeSeconds.setText("00");
            } else {
                mTvThisWeekTotalTimeSeconds.setText("0" + millisecond);
            }
        }
    }

    /**
     * 100000 s gives 1 day, 3 h and 46 min and shows "01", "03", "46"; the remaining 40 s are
     * dropped. Days are not capped, so 100 or more shows three digits.
     */
    public void getWeekAndMonthLong(int timeLong) {
        mTvThisWeekTotalTimeDaysUnit.setText(getString(R.string.ride_stastics_day));
        mTvThisWeekTotalTimeMinutesUnit.setText(getString(R.string.user_main_ride_hours_of_today_unit));
        mTvThisWeekTotalTimeSecondsUnit.setText(getString(R.string.ride_stastics_minute_unit));
        int minute = (timeLong / 60) % 60;
        int hour = (timeLong / 60 / 60) % 24;
        int day = (timeLong / 60 / 60 / 24);
        if (day > 0) {
            if (day >= 10) {
                mTvThisWeekTotalTimeDays.setText("" + day);
            } else {
                if (day == 0) {
                    mTvThisWeekTotalTimeDays.setText("00");
                } else {
                    mTvThisWeekTotalTimeDays.setText("0" + day);
                }
            }
            if (hour >= 10) {
                mTvThisWeekTotalTimeMinutes.setText("" + hour);
            } else {
                if (hour == 0) {
                    mTvThisWeekTotalTimeMinutes.setText("00");
                } else {
                    mTvThisWeekTotalTimeMinutes.setText("0" + hour);
                }
            }
        } else {
            mTvThisWeekTotalTimeDays.setText("00");
            if (hour >= 10) {
                mTvThisWeekTotalTimeMinutes.setText("" + hour);
            } else {
                if (hour == 0) {
                    mTvThisWeekTotalTimeMinutes.setText("00");
                } else {
                    mTvThisWeekTotalTimeMinutes.setText("0" + hour);
                }
            }
        }
        if (minute >= 10) {
            mTvThisWeekTotalTimeSeconds.setText("" + minute);
        } else {
            if (minute == 0) {
                mTvThisWeekTotalTimeSeconds.setText("00");
            } else {
                mTvThisWeekTotalTimeSeconds.setText("0" + minute);
            }
        }
    }

    public void changeDataAndRefreshUI(boolean isDay, boolean isWeek, boolean isMonth) {
        // isDay wins over isWeek, and anything else is month; day and week both draw from dayList.
        mMileageAdapter.TYPE = isDay ? 1 : (isWeek ? 0 : 2);
        mMileageAdapter.setDataSource(isMonth ? monthList : dayList);
        if (mMileageAdapter.showData.size() > 0) {
            // This is the fourth-from-last column, the same centre showLastDateItem picks. It is
            // below size - 3, so moveToPosition can scroll right to it.
            int i = mMileageAdapter.showData.size() - 4;
            moveToPosition(i);
            setArrowBelowDate(mMileageAdapter.showData.get(i));
            setTimeLongAndOther(mMileageAdapter.showData.get(i));
        }
    }

    private void subscribeUI() {

        StatisticsRepository mStatisticsRepository = new StatisticsRepository();
        StatisticsViewModel.Factory factory = new StatisticsViewModel.Factory(mStatisticsRepository);
        // ViewModelProviders returns the view model already held for this activity if one exists,
        // so the factory only matters the first time.
        mStatisticsViewModel = ViewModelProviders.of(this, factory).get(StatisticsViewModel.class);

        mStatisticsViewModel.isLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean) {
                    mLoadingDialog.show();
                } else {
                    mLoadingDialog.dismiss();
                }
            }
        });

        // The requested window runs from midnight 90 days ago up to the current minute.
        mStatisticsViewModel.getStatistics(type, mDevice.TerId + "", get90DaysAgoTime(), getNowTime()).observe(this, new Observer<StatisticsModel>() {
            @Override
            public void onChanged(@Nullable StatisticsModel statisticsModel) {
                // The reply's own QueryType tells the two results apart: a cached reply and a
                // network reply can both arrive for one request, also after type has moved on.
                if ("2".equals(statisticsModel.QueryType)) {
                    if (statisticsModel.ExtraData.size() == 0) {
                    }
                    monthList.clear();
                    // The strip is first drawn here, in week mode from dayList, so the week view
                    // waits for a "2" reply.
                    monthList.addAll(statisticsModel.ExtraData);
                    changeDataAndRefreshUI(false, true, false);
                } else {
                    if (statisticsModel.ExtraData.size() == 0) {
                    }
                    dayList.clear();
                    // dayList is refilled without redrawing; it shows on the next tab change or
                    // "2" reply.
                    dayList.addAll(statisticsModel.ExtraData);
                    //以后不再请求"3"的数据
                    if (type.equals("3")) {
                        type = "2";
                        mStatisticsViewModel.getStatistics(type, mDevice.TerId + "", get90DaysAgoTime(), getNowTime());
                    }
                }
            }
        });

    }


    public String getNowTime() {
        // Uses the default locale and time zone, with minute precision.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date nowDate = new Date();
        String nowTime = format.format(nowDate);
        return nowTime;
    }

    public static String get90DaysAgoTime() {
        SimpleDateFormat formatNow = new SimpleDateFormat("yyyy-MM-dd");
        Date sDate = new Date(System.currentTimeMillis());
        Calendar c = Calendar.getInstance();
        c.setTime(sDate);
        // Calendar is lenient by default, so a day of month that goes negative, such as 5 - 90,
        // rolls back into earlier months.
        c.set(Calendar.DATE, c.get(Calendar.DATE) - 90);//当前时间减去90天
        String date = formatNow.format(c.getTime());
        // The appended time matches getNowTime's format and starts the window at midnight.
        date += " 00:00";
        return date;
    }

}

/*
 * Shows a scrolling list of month grids that covers the range between the startTime and endTime
 * extras, and marks which days have a recorded route for the terminal in terId. onCreate reads the
 * extras and builds the adapter over the shared monthList. It then subscribes to a DateViewModel,
 * whose loading flag drives the loading dialog and whose date list triggers resolveDate.
 * resolveDate rebuilds monthList in place, notifies the adapter and scrolls to the last month.
 */
package cn.zalvotec.map.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.map.R;
import cn.zalvotec.map.adapter.CalendarAdapter;
import cn.zalvotec.map.data.MapRepository;
import cn.zalvotec.map.data.remote.model.DateModel;
import cn.zalvotec.map.viewmodel.DateViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarActivity extends BaseActivity {
    private RecyclerView mRvCalendar;
    private CalendarAdapter mCalendarAdapter;
    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled rather than
     * replaced.
     */
    List<List<DateModel>> monthList = new ArrayList<>();
    private String terId, startTime, endTime;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        Intent intent = getIntent();
        terId = intent.getStringExtra("terId");
        startTime = intent.getStringExtra("startTime");
        endTime = intent.getStringExtra("endTime");
        initView();
        addListener(R.id.rl_return);
        // Runs after the extras are read because getDate uses startTime, endTime and terId.
        subscribeUI();
    }


    private void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.playback_route_calendar_title));
        mRvCalendar = (RecyclerView) findViewById(R.id.rv_calendar);
        mRvCalendar.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mCalendarAdapter = new CalendarAdapter(this, monthList, basicParamInit());
        mRvCalendar.setAdapter(mCalendarAdapter);
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_return) {
            finish();
        }
    }

    private void subscribeUI() {
        DateViewModel.Factory factory = new DateViewModel.Factory(new MapRepository());
        DateViewModel dateViewModel = ViewModelProviders.of(this, factory).get(DateViewModel.class);
        dateViewModel.getIsLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // Unboxing assumes the loading value is never null; a null would throw
                // NullPointerException.
                if (aBoolean) {
                    mLoadingDialog.show();
                } else {
                    mLoadingDialog.dismiss();
                }
            }
        });
        dateViewModel.getDate(startTime, endTime, terId).observe(this, new Observer<List<DateModel>>() {
            @Override
            public void onChanged(@Nullable List<DateModel> dateModels) {
                resolveDate(dateModels);
            }
        });
    }

    private void resolveDate(List<DateModel> dateModels) {
        monthList.clear();
        // Each time is read as hyphen-separated year, month and day from the text before its first
        // space; fewer than three parts throw ArrayIndexOutOfBoundsException.
        int startY = Integer.parseInt(startTime.split(" ")[0].split("-")[0]);
        int startM = Integer.parseInt(startTime.split(" ")[0].split("-")[1]);
        int startD = Integer.parseInt(startTime.split(" ")[0].split("-")[2]);
        int endY = Integer.parseInt(endTime.split(" ")[0].split("-")[0]);
        int endM = Integer.parseInt(endTime.split(" ")[0].split("-")[1]);
        int endD = Integer.parseInt(endTime.split(" ")[0].split("-")[2]);
        Calendar calendar = Calendar.getInstance();
        boolean isSameYear = startY == endY;
        // Months of the end year are counted as 13 and up, so a range from month 11 to month 1 of
        // the following year loops i over 11, 12 and 13; only one year boundary is covered.
        for (int i = startM; i <= (isSameYear ? endM : (endM + 12)); i++) {
            int month = i;
            if (i > 12) {
                month = i - 12;
            }
            List<DateModel> dayList = new ArrayList<>();
            // Calendar months are zero-based, hence month - 1; the calendar is set to the 1st so
            // the weekday and month length below refer to this month.
            calendar.set((i > 12 ? endY : startY), month - 1, 1);
            // DAY_OF_WEEK counts Sunday as 1, so weekday is the number of blank leading cells in a
            // Sunday-first row: 0 for a month starting on Sunday, 6 for one starting on Saturday.
            int weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            for (int k = 0; k < weekday; k++) {
                DateModel dateModel = new DateModel();
                dateModel.dateType = 0;
                dayList.add(dateModel);
            }
            int year = (i > 12) ? endY : startY;
            // getActualMaximum gives the length of the month set above, e.g. 29 for a leap-year
            // February.
            for (int j = 1; j <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); j++) {
                DateModel dateModel = new DateModel();
                // Builds a zero-padded year-month-day string, e.g. month 3 and day 7 give "-03-07"
                // after the year, and it must equal a Tdate exactly to mark a route.
                dateModel.date = year + "-" + (month < 10 ? "0" : "") + month + "-" + (j < 10 ? "0" : "") + j;
                // Days before the start day in the start month and after the end day in the end
                // month get dateType 1; only days inside the range are checked for routes.
                if ((startM == month && j < startD) || (endM == month && j > endD)) {
                    dateModel.dateType = 1;
                } else {
                    for (DateModel date : dateModels) {
                        if (date.Tdate.equals(dateModel.date)) {
                            dateModel.hasRoute = true;
                        }
                    }
                    // The last day of the range is the one flagged isToday.
                    if (month == endM && j == endD) {
                        dateModel.isToday = true;
                    }
                }
                dayList.add(dateModel);
            }
            monthList.add(dayList);
        }
        mCalendarAdapter.notifyDataSetChanged();
        // Scrolls to the last month, the one holding the end of the range.
        mRvCalendar.scrollToPosition(mCalendarAdapter.getItemCount() - 1);
    }

    private int basicParamInit() {
        //获取手机屏幕宽度
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;
    }
}

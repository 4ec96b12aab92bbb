package cn.zalvotec.statistics.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.statistics.R;
import cn.zalvotec.statistics.adapter.CalendarAdapter;
import cn.zalvotec.statistics.remote.entity.RouteCalendarEntity;

import java.util.ArrayList;

/**
 * 电池日历: the months of RouteCalendarList as day grids; a day in range returns
 * RESULT_CODE_ROUTE_AND_CALENDAR with its startTime and endTime (see CalendarAdapter).
 */
public class CalendarActivity extends BaseActivity {

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_statistics);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.title_battery_info));
        String endTime = getIntent().getStringExtra("endTime");
        ArrayList<ArrayList<RouteCalendarEntity>> monthList =
                (ArrayList<ArrayList<RouteCalendarEntity>>) getIntent().getSerializableExtra("RouteCalendarList");
        RecyclerView rv_calendar = findViewById(R.id.rv_calendar);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The newest month is at the end, so the list opens there.
        layoutManager.setStackFromEnd(true);
        rv_calendar.setLayoutManager(layoutManager);
        rv_calendar.setAdapter(new CalendarAdapter(this, monthList, getResources().getDisplayMetrics().widthPixels, endTime));
        addListener(R.id.rl_return);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_return) {
            finish();
        }
    }
}

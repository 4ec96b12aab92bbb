package cn.zalvotec.map.ui;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.base.bean.Device;
import cn.zalvotec.device.widget.refresh.HeaderAndFooterWrapper;
import cn.zalvotec.map.R;
import cn.zalvotec.map.adapter.RouterAdapter;
import cn.zalvotec.map.data.MapRepository;
import cn.zalvotec.map.data.remote.model.RouteListModel;
import cn.zalvotec.map.data.remote.model.RouteModel;
import cn.zalvotec.map.uitls.DateUtil;
import cn.zalvotec.map.widget.refresh.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 行程列表: the device's trips, newest first, page by page; the head-right button picks a day in
 * the trip calendar, and a row plays that trip back.
 */
public class RouteActivity extends BaseActivity {
    private static final int REQUEST_CALENDAR = 1012;
    private static final int PAGE_SIZE = 10;

    private Device mDevice;
    private String mTerId;
    private String mTerName;
    private String mStartTime;
    private String mEndTime;
    private int mPageIndex = 1;
    private int mTotalItems;
    private List<RouteModel> mRouteList = new ArrayList<>();
    private MapRepository mMapRepository = new MapRepository();
    private RefreshLayout mRefreshLayout;
    private HeaderAndFooterWrapper mWrapper;
    private TextView mTvRange;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route);
        mDevice = getIntent().getParcelableExtra("map_key_selected_device");
        if (mDevice == null) {
            finish();
            return;
        }
        mTerId = String.valueOf(mDevice.TerId);
        mTerName = mDevice.TerName;
        // the trips of the last 90 days, the range that can be played back
        mStartTime = DateUtil.get90DaysAgoTime() + ":00";
        mEndTime = DateUtil.getNowTime() + ":59";

        ((TextView) findViewById(R.id.tv_title)).setText(R.string.playback_route_title);
        mTvRange = findViewById(R.id.tv_route_range);
        RecyclerView recyclerView = findViewById(R.id.rv_route);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mWrapper = new HeaderAndFooterWrapper(new RouterAdapter(this, mRouteList, mTerId, mTerName, mDevice));
        recyclerView.setAdapter(mWrapper);
        mRefreshLayout = findViewById(R.id.srf_route);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(1);
            }
        });
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                if (mRouteList.size() < mTotalItems) {
                    load(mPageIndex + 1);
                } else {
                    mRefreshLayout.setNoMoreData();
                }
            }
        });
        addListener(R.id.rl_return, R.id.iv_head_right);

        mMapRepository.getIsLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean) {
                    mLoadingDialog.show();
                } else {
                    mLoadingDialog.dismiss();
                }
            }
        });
        // the first page; later pages and other days come through load()
        showRange();
        mMapRepository.getRouteList(params()).observe(this, new Observer<RouteListModel>() {
            @Override
            public void onChanged(@Nullable RouteListModel routeListModel) {
                showPage(routeListModel);
            }
        });
    }

    private Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put("terId", mTerId);
        params.put("startTime", mStartTime);
        params.put("endTime", mEndTime);
        params.put("pageIndex", String.valueOf(mPageIndex));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        return params;
    }

    private void showRange() {
        mTvRange.setText(mStartTime.split(" ")[0] + " - " + mEndTime.split(" ")[0]);
    }

    private void load(int pageIndex) {
        mPageIndex = pageIndex;
        showRange();
        if (pageIndex > 1) {
            mRefreshLayout.setLoading(true);
        }
        mMapRepository.getRouteList(params());
    }

    private void showPage(RouteListModel routeListModel) {
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoading(false);
        if (routeListModel == null || routeListModel.Items == null) {
            return;
        }
        if (routeListModel.CurrentPage <= 1) {
            mRouteList.clear();
        }
        mRouteList.addAll(routeListModel.Items);
        mTotalItems = routeListModel.TotalItems;
        mWrapper.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_return) {
            finish();
        } else if (id == R.id.iv_head_right) {
            Intent intent = new Intent(this, CalendarActivity.class);
            intent.putExtra("terId", mTerId);
            intent.putExtra("startTime", DateUtil.get90DaysAgoTime());
            intent.putExtra("endTime", DateUtil.getNowTime());
            startActivityForResult(intent, REQUEST_CALENDAR);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CALENDAR && data != null) {
            // the day picked in the calendar
            mStartTime = data.getStringExtra("startTime");
            mEndTime = data.getStringExtra("endTime");
            load(1);
        } else if (requestCode == 11036) {
            // the playback was closed: back to the screen that opened the trips
            setResult(RESULT_OK);
            finish();
        }
    }
}

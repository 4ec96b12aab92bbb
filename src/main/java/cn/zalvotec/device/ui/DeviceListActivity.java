/*
 * Shows a paged, filterable and sortable list of devices for the current user or a chosen agent,
 * and returns the device the user picks to the component call that opened the screen. Every query
 * goes through mDeviceListViewModel.getDeviceList with the shared fields pageIndex, pageSize,
 * sortField, sortWay, condition and agentId. Results arrive through the single LiveData observed
 * in subscribeUI, which replaces or extends mDeviceList. A pick from the list or from
 * SearchActivity sets mDevice and finishes, and onDestroy then answers mCallId with success or
 * error.
 */
package cn.zalvotec.device.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.base.bean.Device;
import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.utils.ScreenUtil;
import cn.zalvotec.base.utils.ToastHelper;
import cn.zalvotec.device.R;
import cn.zalvotec.device.adapter.DeviceListAdapter;
import cn.zalvotec.device.data.DeviceRepository;
import cn.zalvotec.device.data.remote.model.DeviceListModel;
import cn.zalvotec.device.viewmodel.DeviceListViewModel;
import cn.zalvotec.device.widget.SortPopupWindow;
import cn.zalvotec.device.widget.refresh.HeaderAndFooterWrapper;
import cn.zalvotec.device.widget.refresh.RefreshLayout;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;

import java.util.ArrayList;
import java.util.List;

public class DeviceListActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvItemCounts;
    private TextView mTvUserName;
    private TextView mTvSort;
    private RecyclerView mRecyclerView;
    private RefreshLayout mSrfRefresh;

    private SortPopupWindow mSortPopupWindow;
    private HeaderAndFooterWrapper mWrapper;
    private List<Device> mDeviceList = new ArrayList<>();

    private DeviceListViewModel mDeviceListViewModel;
    private RadioGroup mRgDeviceListCondition;
    /**
     * Holds TotalItems from the last accepted response; onLoad stops paging once mDeviceList
     * reaches this size.
     */
    int totalSize = 0;
    /**
     * Values 1 to 4 follow the checked radio button (all, online, offline, others) and choose the
     * label placed before the item count.
     */
    int buttonID = 1;
    /**
     * sortField plus condition must equal a response's type before subscribeUI accepts it, so
     * responses for a sort or filter the user has since left are dropped.
     */
    String sortField = "VirSortField";
    String condition = "";
    String sortWay = "";
    /**
     * Any change of filter, sort or agent, and any pull refresh, resets this to 1, which makes the
     * observer clear mDeviceList before adding the new rows.
     */
    int pageIndex = 1;
    int pageSize = 20;
    String agentId = "";
    private AppBarLayout mAppBarLayout;

    /**
     * These request codes tell the agent picker result apart from the search result in
     * onActivityResult.
     */
    private static final int AGENT_REQUEST_CODE = 404;
    private static final int SEARCH_REQUEST_CODE = 808;
    /**
     * Mirrors the view model's loading flag; while true, load-more and agent switching are
     * ignored.
     */
    private boolean mIsLoading = false;


    private User mUser;
    /**
     * Stays null unless a device is picked, in which case onDestroy sends an error result instead.
     */
    private Device mDevice = null;
    private String mCallId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        // Identifies the component call this screen answers in onDestroy.
        mCallId = getIntent().getStringExtra("callId");
        //获取用户信息
        mUser = (User) CC.obtainBuilder("component_user")
                .setActionName("user_get_user")
                .build()
                .call()
                .getDataItem("user_key_user");
        // mUser must already be set, since initView reads its Account and Role, and initView must
        // run before addListener, which attaches listeners to the views found there.
        initView();
        addListener(R.id.rl_return, R.id.iv_head_agent, R.id.ll_user_name, R.id.iv_head_right, R.id.ll_sort);
        subscribeUI();

    }

    private void initView() {
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(R.string.car_list);

        //初始化排序弹窗
        mSortPopupWindow = new SortPopupWindow();
        // Item clicks in the sort popup go to mOnItemClickListener, which changes the sort and
        // reloads from page 1.
        mSortPopupWindow.initPopupWindow(this, mOnItemClickListener);

        mSrfRefresh = findViewById(R.id.srf_refresh);
        mSrfRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.refresh, R.color.colorPrimary, R.color.refresh);
        mSrfRefresh.setProgressViewOffset(true,-20, 100);

        mRecyclerView = findViewById(R.id.rv_data_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        DeviceListAdapter adapter = new DeviceListAdapter(this, mDeviceList);
        // The wrapper is what the list shows and what gets notified, so notifying it redraws the
        // rows from the shared mDeviceList.
        mWrapper = new HeaderAndFooterWrapper(adapter);
        mRecyclerView.setAdapter(mWrapper);

        adapter.setOnItemClickListener(new DeviceListAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(Device device) {
                // A device at exactly 0.0, 0.0 counts as having no location and cannot be picked.
                if (device.BLatitude == 0.0 && device.BLongitude == 0.0) {
                    ToastHelper.showToast(getString(R.string.device_no_location));
                } else {
                    mDevice = device;
                    // Finishing leads to onDestroy, which sends this device back to the caller.
                    finish();
                }
            }
        });

        mAppBarLayout = findViewById(R.id.appbar_layout);
        mRgDeviceListCondition = findViewById(R.id.rg_device_list_condition);
        ((RadioButton) mRgDeviceListCondition.getChildAt(0)).setChecked(true);
        mTvItemCounts = findViewById(R.id.tv_item_counts);

        mTvUserName = findViewById(R.id.tv_userName);
        String userName;
        // A case-insensitive match on one fixed account shows its own label; agents see their
        // account name, and everyone else sees the default group label.
        if ("electrombiletest".equalsIgnoreCase(mUser.Account)) {
            userName = getString(R.string.ti_yan_account);
        } else {
            if ("agent".equalsIgnoreCase(mUser.Role)) {
                userName = mUser.Account;
            } else {
                userName = getString(R.string.default_groups);
            }
        }
        mTvUserName.setText(userName);
        mTvSort = findViewById(R.id.tv_sort);
        //非代理用户隐藏代理布局
        if (!"agent".equalsIgnoreCase(mUser.Role)) {
            findViewById(R.id.iv_head_agent).setVisibility(View.GONE);
            findViewById(R.id.iv_devicelist_arrow).setVisibility(View.GONE);
        }

    }

    @Override
    public void addListener(@IdRes int... ids) {
        super.addListener(ids);
        // Pull-to-refresh is enabled only while the list is at its top and the app bar is in
        // place, rechecked on every scroll and every app bar offset change.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mSrfRefresh.setEnabled(canRefresh());
            }
        });

        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                mSrfRefresh.setEnabled(canRefresh());
            }
        });

        mRgDeviceListCondition.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                int id = group.getCheckedRadioButtonId();
                if (id == R.id.rb_type_all) {
                    condition = "";
                    buttonID = 1;
                } else if (id == R.id.rb_type_online) {
                    // condition is a query fragment appended by the server side of getDeviceList;
                    // the empty string used for "all" adds no status filter.
                    condition = " AND RunStatus in (1,2)";
                    buttonID = 2;
                } else if (id == R.id.rb_type_offline) {
                    condition = " AND RunStatus =3";
                    buttonID = 3;
                } else if (id == R.id.rb_type_others) {
                    condition = " AND RunStatus =9";
                    buttonID = 4;
                }
                pageIndex = 1;
                // Unlike onRefresh, this passes true as the last argument.
                mDeviceListViewModel.getDeviceList(pageIndex, pageSize, sortField, sortWay, condition, agentId, true);
            }
        });


        mSrfRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                mDeviceListViewModel.getDeviceList(pageIndex, pageSize, sortField, sortWay, condition, agentId, false);
            }
        });

        mSrfRefresh.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // While a request is running, the load footer is reset and no page is requested.
                if (mIsLoading) {
                    mSrfRefresh.setLoading(false);
                    return;
                }
                // Example: with totalSize 45 and 40 rows loaded, pageIndex goes from 2 to 3; with
                // 45 rows, or with an empty list, the footer shows no more data instead.
                if (mDeviceList.size() != 0 && mDeviceList.size() < totalSize) {
                    pageIndex++;
                    mDeviceListViewModel.getDeviceList(pageIndex, pageSize, sortField, sortWay, condition, agentId, true);
                } else {
                    mSrfRefresh.setNoMoreData();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_return) {
            finish();
        } else if (id == R.id.ll_sort) {
            // The popup is anchored to the sort row, shifted by -30 dp and -20 dp converted to
            // pixels.
            mSortPopupWindow.show(findViewById(R.id.ll_sort), ScreenUtil.dip2px(this, -30), ScreenUtil.dip2px(this, -20));
        } else if (id == R.id.iv_head_agent || id == R.id.ll_user_name) {
            if (mIsLoading) {
                return;
            }
            if ("agent".equalsIgnoreCase(mUser.Role)) {
                Intent intent = new Intent(this, AgentListActivity.class);
                startActivityForResult(intent, AGENT_REQUEST_CODE);
            }
        } else if (id == R.id.iv_head_right) { //搜索
            Intent intent = new Intent(this, SearchActivity.class);
            startActivityForResult(intent, SEARCH_REQUEST_CODE);
        }
    }

    private void subscribeUI() {
        // The factory builds the view model with this user; ViewModelProviders keeps the same
        // instance across configuration changes of this activity.
        DeviceListViewModel.Factory factory = new DeviceListViewModel.Factory(new DeviceRepository(), mUser);
        mDeviceListViewModel = ViewModelProviders.of(this, factory).get(DeviceListViewModel.class);

        sortField = "VirSortField";
        condition = "";
        sortWay = "";
        agentId = mUser.AgentID;
        // Only this first call's LiveData is observed; later calls publish into the same LiveData.
        mDeviceListViewModel.getDeviceList(1, pageSize, sortField, sortWay, condition, agentId, true).observe(this, new Observer<DeviceListModel>() {
            @Override
            public void onChanged(@Nullable DeviceListModel deviceListModel) {
                // Example: with sortField VirSortField and the online filter, only a response
                // whose type is "VirSortField AND RunStatus in (1,2)" is shown.
                if (deviceListModel.IsSuccess && deviceListModel.type.equals(sortField+condition)) {
                    totalSize = deviceListModel.TotalItems;
                    String type ="";
                    switch (buttonID) {
                        case 1: type = "全部";
                            break;
                        case 2: type = "在线";
                            break;
                        case 3: type = "离线";
                            break;
                        case 4: type = "其他";
                            break;
                        default:
                            break;
                    }
                    mTvItemCounts.setText(type + "(" + totalSize + ")");
                    // Page 1 replaces the list; a later page appends its Items, so page 3 adds
                    // rows after the first 40.
                    if (pageIndex == 1) {
                        mDeviceList.clear();
                    }
                    mDeviceList.addAll(deviceListModel.Items);
                    mWrapper.notifyDataSetChanged();
                    mSrfRefresh.setRefreshing(false);
                    mSrfRefresh.setLoading(false);
                } else if (!deviceListModel.IsSuccess) {
                    // A failed page stops the spinners and is asked for again by the next load.
                    mSrfRefresh.setRefreshing(false);
                    mSrfRefresh.setLoading(false);
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                }
            }
        });

        mDeviceListViewModel.getIsLoading()
                .observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean aBoolean) {
                        // Disabling every filter button while loading keeps a new filter query
                        // from starting until the current one ends.
                        mIsLoading = aBoolean;
                        if (aBoolean) {
                            mLoadingDialog.show();
                            for (int i = 0; i < mRgDeviceListCondition.getChildCount(); i++) {
                                mRgDeviceListCondition.getChildAt(i).setEnabled(false);
                            }
                        } else {
                            mLoadingDialog.dismiss();
                            for (int i = 0; i < mRgDeviceListCondition.getChildCount(); i++) {
                                mRgDeviceListCondition.getChildAt(i).setEnabled(true);
                            }
                        }
                    }
                });
    }


    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked row's tag holds its label, which becomes the sort text.
            String text = (String) view.getTag();
            mTvSort.setText(text);
            // Only the time sort is descending.
            switch (position) {
                case 0:
                    sortField = "VirSortField";
                    sortWay = "";
                    break;
                case 1:
                    sortField = "TerName";
                    sortWay = "";
                    break;
                case 2:
                    sortField = "LastComTime";
                    sortWay = "DESC";
                    break;
            }
            // A new sort starts again from the first page, so the observer replaces the list.
            pageIndex = 1;
            mDeviceListViewModel.getDeviceList(pageIndex, pageSize, sortField, sortWay, condition, agentId, true);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AGENT_REQUEST_CODE && resultCode == RESULT_OK) {
            //获取代理信息
            int agentIdValue = data.getIntExtra("AgentID", 0);
            String agentName = data.getStringExtra("AgentName");

            agentId = String.valueOf(agentIdValue);
            mTvUserName.setText(agentName);
            pageIndex = 1;
            // check fires the change listener only if another button was checked; the query below
            // always runs with the reset filter and sort.
            mRgDeviceListCondition.check(R.id.rb_type_all);
            condition = "";
            mTvSort.setText(R.string.default_sort);
            sortField = "VirSortField";
            sortWay = "";
            mDeviceListViewModel.getDeviceList(pageIndex, pageSize, sortField, sortWay, condition, agentId, true);

        } else if (requestCode == SEARCH_REQUEST_CODE && resultCode == RESULT_OK) {
            // A device chosen in search is treated as the pick and returned through onDestroy.
            mDevice = (Device) data.getParcelableExtra("device_selected");
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private boolean canRefresh() {
        // canScrollVertically(-1) is false when the list is at its top, and getY() of 0 means the
        // app bar has not moved.
        return !mRecyclerView.canScrollVertically(-1) && mAppBarLayout.getY() == 0;
    }

    @Override
    protected void onDestroy() {
        // The result is sent under map_key_selected_device on success, or as an error with an
        // empty message when nothing was picked.
        if (mDevice != null) {
            CC.sendCCResult(mCallId, CCResult.success("map_key_selected_device", mDevice));
        } else {
            CC.sendCCResult(mCallId, CCResult.error(""));
        }
        super.onDestroy();
    }
}

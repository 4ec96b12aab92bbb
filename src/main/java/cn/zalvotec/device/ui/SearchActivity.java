/*
 * Lets the user search either devices or agents and hands the chosen one back to the caller. An
 * agent map in the launching intent switches the screen into agent mode, which filters that map
 * locally by name. Otherwise device queries go through a view model whose LiveData fills the
 * device list. Search terms are kept newest first: they are loaded from preferences keyed by mode
 * and account at start and written back, capped at 50, in finish. A picked device is returned
 * through setResult when no callId was passed, or sent from onDestroy when one was.
 */
package cn.zalvotec.device.ui;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.base.bean.Device;
import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.base.utils.SPUtil;
import cn.zalvotec.base.utils.ToastHelper;
import cn.zalvotec.device.R;
import cn.zalvotec.device.adapter.DeviceListAdapter;
import cn.zalvotec.device.adapter.SimpleAgentListAdapter;
import cn.zalvotec.device.data.DeviceRepository;
import cn.zalvotec.device.data.remote.model.AgentModel;
import cn.zalvotec.device.data.remote.model.DeviceListModel;
import cn.zalvotec.device.viewmodel.DeviceListViewModel;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * onClick handles the return, search, clear-input and delete-history ids that onCreate passes to
 * addListener.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared with mDeviceListAdapter and only cleared or refilled in place, so the adapter always
     * sees the same list object.
     */
    private List<Device> mDeviceList = new ArrayList<>();
    /**
     * Shared with mSimpleAgentListAdapter in the same way; it holds the agents from mAgentModelMap
     * whose name matched the last search.
     */
    private List<AgentModel> mAgentSearchResult = new ArrayList<>();
    /**
     * Null unless the caller passed AGENT_LIST; whether it is null is what selects agent mode.
     */
    private Map<Integer, AgentModel> mAgentModelMap;
    private User mUser;
    private EditText mEtHeadSearchBody;
    private View mIvClean;
    /**
     * Newest term first; it backs mHistoryAdapter and is persisted as one comma-joined string.
     */
    private List<String> mSearchHistory = new ArrayList<>();
    private View mRlHistoryContent;
    /**
     * Mirrors the view model's loading flag; search, clear-input and device taps check state so
     * they do nothing while a load runs.
     */
    private boolean mIsLoading;
    private boolean mIsAgentList = false;
    private DeviceListAdapter mDeviceListAdapter;
    private SimpleAgentListAdapter mSimpleAgentListAdapter;
    private ArrayAdapter<String> mHistoryAdapter;
    private DeviceListViewModel mDeviceListViewModel;
    /**
     * Null until the first device search; its null state decides whether an observer is attached.
     */
    private LiveData<DeviceListModel> mVirSortField;

    private String mCallId;
    /**
     * Set when a device is picked; onDestroy reports it for component calls, or reports an error
     * while it is still null.
     */
    private Device mDevice = null;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_search);

        Intent intent = getIntent();
        mCallId = intent.getStringExtra("callId");
        // A missing extra gives null here, which leaves the screen in device mode.
        mAgentModelMap = (HashMap<Integer, AgentModel>) intent.getSerializableExtra("AGENT_LIST");
        mIsAgentList = !(mAgentModelMap == null);

        // The user is fetched before initData and subscribeUI, which both read it for the history
        // key and the view model.
        mUser = (User) CC.obtainBuilder("component_user")
                .setActionName("user_get_user")
                .build()
                .call()
                .getDataItem("user_key_user");

        // initView must run first, because addListener and initData use the views and the history
        // adapter it assigns.
        initView();
        addListener(R.id.rl_return, R.id.tv_head_search_btn, R.id.iv_delete_history, R.id.iv_clean);
        initData();
        subscribeUI();
    }

    private void initView() {
        findViewById(R.id.tv_title).setVisibility(View.GONE);
        findViewById(R.id.iv_head_right).setVisibility(View.GONE);
        findViewById(R.id.iv_head_agent).setVisibility(View.GONE);
        findViewById(R.id.rv_search).setVisibility(View.VISIBLE);

        mEtHeadSearchBody = (EditText) findViewById(R.id.et_head_search_body);
        mEtHeadSearchBody.setHint(mIsAgentList ? R.string.agentlist_hint_input_agent_name : R.string.search_device_list_hint);

        mRlHistoryContent = findViewById(R.id.rl_history_content);
        ListView lvSearchHistoryList = (ListView) findViewById(R.id.lv_search_history_list);
        mHistoryAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, mSearchHistory);
        lvSearchHistoryList.setAdapter(mHistoryAdapter);
        // 给ListView中的条目添加单击事件
        lvSearchHistoryList.setOnItemClickListener(mOnHistoryItemClickListener);

        mIvClean = findViewById(R.id.iv_clean);
        RecyclerView rv_search_list = (RecyclerView) findViewById(R.id.rv_search_list);
        rv_search_list.setLayoutManager(new LinearLayoutManager(this));

        // Only the adapter for the active mode is created and the other stays null, so code that
        // touches an adapter first checks that its list has items.
        if (mIsAgentList) {
            mSimpleAgentListAdapter = new SimpleAgentListAdapter(this, mAgentSearchResult);
            rv_search_list.setAdapter(mSimpleAgentListAdapter);
            mSimpleAgentListAdapter.setOnItemClickLitener(new SimpleAgentListAdapter.OnItemClickLitener() {
                @Override
                public void onItemSearchClick(AgentModel agentModel) {
                    // Agents with no devices cannot be picked; the screen stays open and shows a
                    // toast instead.
                    if (agentModel.TerAllCount == 0) {
                        ToastHelper.showToast(getString(R.string.agentlist_click_as_no_devices));
                        return;
                    }
                    Intent data = new Intent();
                    data.putExtra("AgentID", agentModel.AgentID);
                    data.putExtra("AgentName", agentModel.AgentName);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        } else {
            mDeviceListAdapter = new DeviceListAdapter(this, mDeviceList);
            rv_search_list.setAdapter(mDeviceListAdapter);
            mDeviceListAdapter.setOnItemClickListener(new DeviceListAdapter.OnItemClickListener() {
                @Override
                public void OnItemClick(Device device) {
                    // Taps are ignored while the loading dialog shows, and a device at exactly 0,0
                    // is treated as having no location.
                    if (!mLoadingDialog.isShow()) {
                        if (device.BLatitude == 0 && device.BLongitude == 0) {
                            ToastHelper.showToast(getString(R.string.device_no_location));
                            return;
                        }
                        mDevice = device;
                        if (mCallId == null) {
                            // 非组件调用时，通过setResult返回结果
                            Intent data = new Intent();
                            data.putExtra("device_selected", device);
                            setResult(RESULT_OK, data);
                        }
                        // finish saves the history; for component calls the picked device goes out
                        // later in onDestroy through mDevice.
                        finish();
                    }
                }
            });
        }
    }

    @Override
    public void addListener(@IdRes int... ids) {
        super.addListener(ids);

        mEtHeadSearchBody.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The clear icon is visible only while the box holds text.
                if (s.length() > 0) {
                    mIvClean.setVisibility(View.VISIBLE);
                } else {
                    mIvClean.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEtHeadSearchBody.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    search();
                }
                // Returning false leaves the editor's default handling of the action in place
                // after the search starts.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_return) {         // 返回
            finish();
        } else if (id == R.id.tv_head_search_btn) { // 搜索
            search();
        } else if (id == R.id.iv_clean) {           // 清除输入框数据
            if (mIsLoading) {
                return;
            }

            // Each mode fills only its own list, so at most one branch runs, and the size check
            // keeps the inactive mode's null adapter from being called.
            if (mDeviceList.size() > 0) {
                mDeviceList.clear();
                mDeviceListAdapter.notifyDataSetChanged();
            } else if (mAgentSearchResult.size() > 0) {
                mAgentSearchResult.clear();
                mSimpleAgentListAdapter.notifyDataSetChanged();
            }

            mEtHeadSearchBody.setText("");
            mIvClean.setVisibility(View.GONE);
            // Clearing the input brings back the history panel that search hid, but only if there
            // is history to show.
            if (mSearchHistory.size() > 0) {
                mRlHistoryContent.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.iv_delete_history) {      // 删除搜索记录
            // Writing an empty string, not removing the key, is enough because initData treats an
            // empty value as no history.
            SPUtil.putString((mIsAgentList ? "agentSearchHistory" : "deviceSearchHistory") + mUser.Account, "");
            mSearchHistory.clear();
            mHistoryAdapter.notifyDataSetChanged();
        }
    }

    private void initData() {
        // The key is the mode prefix plus the account, so each account and mode keeps its own
        // history; account a1 in agent mode reads agentSearchHistorya1.
        String deviceSearchHistory = SPUtil.getString((mIsAgentList ? "agentSearchHistory" : "deviceSearchHistory") + mUser.Account, null);
        if (deviceSearchHistory != null && !deviceSearchHistory.isEmpty()) {
            // split drops the empty piece left by finish's trailing comma, so "x,y," yields x and
            // y.
            String[] deviceSearchHistories = deviceSearchHistory.split(",");
            mRlHistoryContent.setVisibility(View.VISIBLE);
            for (String key : deviceSearchHistories) {
                mSearchHistory.add(key);
            }
            mHistoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 订阅指定数据的变化
     */
    private void subscribeUI() {
        DeviceListViewModel.Factory factory = new DeviceListViewModel.Factory(new DeviceRepository(), mUser);
        // The factory supplies the repository and user; ViewModelProviders returns the same view
        // model for this activity on later calls.
        mDeviceListViewModel = ViewModelProviders.of(this, factory).get(DeviceListViewModel.class);

        // 订阅是否在加载变化
        mDeviceListViewModel.getIsLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // Drives both the shared loading dialog and the mIsLoading guard used by search
                // and clear-input.
                mIsLoading = aBoolean;
                if (mIsLoading) {
                    mLoadingDialog.show();
                } else {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 点击搜索记录后重新搜索
     */
    AdapterView.OnItemClickListener mOnHistoryItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes mSearchHistory directly, because the history adapter wraps that
            // same list.
            String str = mSearchHistory.get(position);
            mEtHeadSearchBody.setText(str);
            // The cursor goes to the end of the restored text before the search runs.
            mEtHeadSearchBody.setSelection(str.length());
            mIvClean.setVisibility(View.VISIBLE);
            search();
        }
    };

    /**
     * 搜索
     */
    private void search() {
        if (mIsLoading) {
            return;
        }

        // Old results are dropped before the new search, even when the trimmed input is empty.
        if (mDeviceList.size() > 0) {
            mDeviceList.clear();
            mDeviceListAdapter.notifyDataSetChanged();
        } else if (mAgentSearchResult.size() > 0) {
            mAgentSearchResult.clear();
            mSimpleAgentListAdapter.notifyDataSetChanged();
        }
        closeKeyboard();
        // Blank input only closes the keyboard and clears the old results; nothing is searched or
        // recorded.
        String inputText = mEtHeadSearchBody.getText().toString().trim();
        if (!inputText.isEmpty()) {
            if (mIsAgentList) {
                searchAgent(inputText);
            } else {
                searchDevice(inputText);
            }
            // Moving a repeated term to the front keeps entries unique; history b, a searched with
            // a becomes a, b.
            if (mSearchHistory.contains(inputText)) {
                mSearchHistory.remove(inputText);
            }
            mSearchHistory.add(0, inputText);
            mHistoryAdapter.notifyDataSetChanged();
            // Once a search runs, the results replace the history panel.
            mRlHistoryContent.setVisibility(View.GONE);
        }
    }

    /**
     * @param inputText 过滤条件
     */
    private void searchDevice(String inputText) {
        // 转义单引号，防止拼接到查询条件中被注入
        String escaped = inputText.replace("'", "''");
        // For input ab the finished clause is: And ( TerName like '%ab%' or IMEI like '%ab%' ), a
        // substring match on either field.
        String whereClause = "TerName like \'%" + escaped + "%\' or IMEI like \'%" + escaped + "%\' )";
        whereClause = "And ( " + whereClause;
        if (mVirSortField == null) {
            mVirSortField = mDeviceListViewModel.getDeviceList(1, 30, "VirSortField", "", whereClause, mUser.AgentID, false);
            mVirSortField.observe(this, new Observer<DeviceListModel>() {
                @Override
                public void onChanged(@Nullable DeviceListModel deviceListModel) {
                    // Each emission replaces the whole list; a failed or empty result leaves it
                    // empty and shows a toast.
                    mDeviceList.clear();
                    if (deviceListModel.IsSuccess && deviceListModel.Items.size() > 0) {
                        mDeviceList.addAll(deviceListModel.Items);
                    } else {
                        ToastHelper.showToast(getString(R.string.search_device_list_error_text));
                    }
                    mDeviceListAdapter.notifyDataSetChanged();
                }
            });
        } else {
            mVirSortField = mDeviceListViewModel.getDeviceList(1, 30, "VirSortField", "", whereClause, mUser.AgentID, false);
        }
    }

    /**
     * @param inputText 过滤条件
     */
    private void searchAgent(String inputText) {
        if (mAgentModelMap == null) {
            ToastHelper.showToast(getString(R.string.no_data));
        }

        // Filtering is local over the map passed in by the caller, so no request is made and the
        // loading flag is not used.
        mAgentSearchResult.clear();
        AgentModel value;
        for (Iterator<AgentModel> iter = mAgentModelMap.values().iterator(); iter.hasNext(); ) {
            value = iter.next();
            LogUtil.e(inputText + ":" + value.AgentName);
            // A case-sensitive substring test, so East matches North East but not east; results
            // follow the map's iteration order.
            if (value.AgentName.contains(inputText)) {
                mAgentSearchResult.add(value);
            }
        }
        if (mAgentSearchResult.size() == 0) {
            ToastHelper.showToast(getString(R.string.agentlist_not_find_you_need_agent_name));
        }
        mSimpleAgentListAdapter.notifyDataSetChanged();
    }


    @Override
    public void finish() {
        List<String> historyList;
        // History is newest first, so keeping the first 50 keeps the 50 most recent terms.
        if (mSearchHistory.size() > 50) {
            historyList = mSearchHistory.subList(0, 50);
        } else {
            historyList = mSearchHistory;
        }

        // Every entry is followed by a comma, so a and b are stored as "a,b,".
        StringBuffer buffer = new StringBuffer();
        for (String s : historyList) {
            buffer.append(s).append(",");
        }
        // Runs on every exit through finish, including the return button and both item pickers, so
        // the history is saved each time.
        SPUtil.putString((mIsAgentList ? "agentSearchHistory" : "deviceSearchHistory") + mUser.Account, buffer.toString());
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (mCallId != null) {
            // 组件调用时，销毁时返回结果
            if (mDevice != null) {
                CC.sendCCResult(mCallId, CCResult.success("map_key_selected_device", mDevice));
            } else {
                CC.sendCCResult(mCallId, CCResult.error(""));
            }
        }
        super.onDestroy();
    }
}

/*
 * Lists the user's collected devices in a pull-to-refresh list, lets the user tick some or all of
 * them, and removes the ticked ones on the server. MyAsynctask in mode 1 fetches a page,
 * de-duplicates it by TerId in hashMap, and rebuilds moreSelectedList. Mode 2 posts the ticked
 * TerIds and, on success, drops them from the screen. moreSelectedList is the list the adapter
 * shows, and moreClickAndSelectedList holds the ticked entities that drive the "(n)" counter. Item
 * counts go to the host activity through OnSelectedListener, and every onResume starts a fresh
 * page-1 fetch.
 */
package com.telvovex.posonline.qianlidun.view.mainytmb.location.MoreDeviceLocation;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.application.MyApplication;
import cn.zalvotec.base.widget.LoadingDialog;
import com.telvovex.posonline.qianlidun.custom.MyToast;
import com.telvovex.posonline.qianlidun.custom.moredevices.OnRefreshListener;
import com.telvovex.posonline.qianlidun.custom.moredevices.RefreshListView;
import com.telvovex.posonline.qianlidun.custom.slidingtablayout.BaseSlidingTabLayoutFragment;
import com.telvovex.posonline.qianlidun.entity.HttpResult;
import com.telvovex.posonline.qianlidun.entity.MoreDeviceListEntity;
import com.telvovex.posonline.qianlidun.util.HttpUtil;
import com.telvovex.posonline.qianlidun.util.Md5Utils;
import com.telvovex.posonline.qianlidun.util.NetworkUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the collected-device tab; the host activity must implement OnSelectedListener, and all
 * list state lives in the public fields below.
 */
public class SelectedFragment extends BaseSlidingTabLayoutFragment implements OnRefreshListener {

    private RefreshListView lv_selected;
    private MyMoreDeviceAdapter myAdapter;
    private LinearLayout ll_select;
    private LinearLayout ll_selectAll;
    private TextView tv_cancel_select_all;
    private CheckBox ck_checkbox;
    private RelativeLayout rl_delete_or_add;
    private TextView tv_delete_or_add;
    private TextView delete_or_add_num;
    private ImageView more_device_no_data;
    private TextView more_device_no_data_text;
    private HttpUtil mHttpUtil;
    private MyAsynctask myAsynctask;
    private boolean isLoadMore;
    private View view;
    public LoadingDialog loadingDialog;
    private StringBuilder stringBuilder;

    /**
     * Number of items requested per mode-1 fetch, both for refresh and for load-more.
     */
    private int mPageSize = 100;// 每页显示的数量
    /**
     * Same list object the adapter holds, so clearing or filling it here changes the rows after
     * notifyDataSetChanged.
     */
    public List<MoreDeviceListEntity> moreSelectedList = new ArrayList<>();//要显示数据
    /**
     * Ticked entities, kept unique by TerId. It is cleared after every fetch and after every
     * successful delete.
     */
    public List<MoreDeviceListEntity> moreClickAndSelectedList = new ArrayList<>();//点击中和已经选中的所有的数据
    /**
     * Keyed by TerId, so a repeated id replaces the earlier value while keeping its first
     * position. It is cleared only on refresh, so load-more accumulates pages: page 1 with ids 5,7
     * and then page 2 with ids 7,9 leaves 5,7,9 here and three rows on screen.
     */
    public Map<Integer, MoreDeviceListEntity> hashMap = new LinkedHashMap<>();//用于保证传过来的数据无重复
    /**
     * totalPages and currentPage come from the last mode-1 response and gate onLoadingMore.
     */
    private int totalPages = 0;            //总共页数
    private int currentPage = 0;           //当前页数
    /**
     * Refresh always requests this page, which stays 1.
     */
    private int mPageIndex = 1;            //初始页数
    private int state;
    private NetworkUtil mNetworkUtil;
    private RelativeLayout search_bt;

    /**
     * Starts as the server's TotalItems and is lowered locally after a delete, so the activity
     * count updates without a refetch.
     */
    private int totalSelectedNum;
    private int unSelectedNum;

    //header回调
    OnSelectedListener mSelectedCallback;

    /**
     * Receives the item count for the tab header. isRefresh is false when selectedNum is a real
     * count.
     */
    public interface OnSelectedListener {
        //所选标签页数量回调
        public void onSelectedChanged(boolean isRefresh, int selectedNum);
    }

    private boolean isSlectAll = false;

    /**
     * Sets the tab title and the indicator and divider colours on a new UnSelectedFragment, then
     * returns it as the base tab type.
     */
    public static BaseSlidingTabLayoutFragment newInstance(String title, int mIndicatorColor, int mDividerColor) {
        UnSelectedFragment fragment = new UnSelectedFragment();
        fragment.setTitle(title);
        fragment.setIndicatorColor(mIndicatorColor);
        fragment.setDividerColor(mDividerColor);
        return fragment;
    }

    /**
     * Applies the same setup as the three-argument overload.
     */
    public static BaseSlidingTabLayoutFragment newInstance(String title, int mIndicatorColor, int mDividerColor, int state) {
        UnSelectedFragment fragment = new UnSelectedFragment();
        fragment.setTitle(title);
        fragment.setIndicatorColor(mIndicatorColor);
        fragment.setDividerColor(mDividerColor);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches page 1 each time the fragment resumes, in addition to the fetch that initData
        // starts when the view is created.
        onDownPullRefresh();
    }

    @Override
    public void onDestroy() {
        // Clears the shared lists and cancels pending HTTP work and the running task. The refresh
        // listener is detached so the list view no longer calls back into this fragment.
        super.onDestroy();
        if (hashMap != null) {
            hashMap.clear();
        }
        if (moreSelectedList != null) {
            moreSelectedList.clear();
        }
        if (moreClickAndSelectedList != null) {
            moreClickAndSelectedList.clear();
        }
        if (mHttpUtil != null) {
            mHttpUtil.cancleHttpRequest();
        }
        if (myAsynctask != null) {
            myAsynctask.cancel(true);
        }
        if (lv_selected != null) {
            lv_selected.setOnRefreshListener(null);
        }
    }

    //通过接口向Activity传数据
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host without OnSelectedListener fails here with a clear message. onPostExecute later
        // calls mSelectedCallback without a null check.
        try {
            mSelectedCallback = (OnSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run first, because initData and initListen use the views it looks up. The
        // task started in initData finishes on the main thread after setAdapter, so myAdapter
        // exists when its result arrives.
        view = View.inflate(getActivity(), R.layout.fragment_selected, null);
        initView(view);
        initData();
        initListen();
        return view;
    }

    private void initView(View view) {
        lv_selected = (RefreshListView) view.findViewById(R.id.lv_selected);
        lv_selected.setOnRefreshListener(this);
        ll_select = (LinearLayout) view.findViewById(R.id.ll_select);
        ll_selectAll = (LinearLayout) view.findViewById(R.id.ll_selectAll);
        tv_cancel_select_all = (TextView) view.findViewById(R.id.tv_cancel_select_all);
        ck_checkbox = (CheckBox) view.findViewById(R.id.ck_checkbox);
        rl_delete_or_add = (RelativeLayout) view.findViewById(R.id.rl_delete_or_add);
        tv_delete_or_add = (TextView) view.findViewById(R.id.tv_delete_or_add);
        delete_or_add_num = (TextView) view.findViewById(R.id.tv_delete_or_add_num);
        // The counter shows the ticked count in brackets and starts at none.
        delete_or_add_num.setText("(0)");
        more_device_no_data = (ImageView) view.findViewById(R.id.more_device_no_data);
        more_device_no_data_text = (TextView) view.findViewById(R.id.more_device_no_data_text);
    }

    private void initData() {
        isLoadMore = false;
        // The first page is fetched on the thread pool so it does not queue behind other
        // AsyncTasks.
        myAsynctask = new MyAsynctask(1, mPageIndex, mPageSize);
        myAsynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        myAdapter = new MyMoreDeviceAdapter(moreSelectedList);
        lv_selected.setAdapter(myAdapter);
    }

    private void initListen() {
        // A tap on the "select all" row only toggles the checkbox; the work happens in the
        // checkbox listener.
        ll_selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //改变全选效果
                ck_checkbox.setChecked(!ck_checkbox.isChecked());
            }
        });
        // This also fires when code calls setChecked(false), as refresh, load-more and delete do,
        // so those paths clear all ticks too.
        ck_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {//全选
                    // Marks every shown entity and copies the whole shown list into the ticked
                    // list. With 3 rows shown, the counter reads "(3)" and the delete sends all 3
                    // TerIds.
                    for (int i = 0; i < moreSelectedList.size(); i++) {//将选中状态改为全选状态
                        moreSelectedList.get(i).setChecked(true);
                    }
                    isSlectAll = true;
                    tv_cancel_select_all.setText(getString(R.string.more_device_cancel_select_all));
                    //进行刷新适配器
                    myAdapter.notifyDataSetChanged();
                    delete_or_add_num.setText("(" + moreSelectedList.size() + ")");
                    // The ticked list is cleared before addAll so that earlier single ticks are
                    // not added twice.
                    moreClickAndSelectedList.clear();
                    moreClickAndSelectedList.addAll(moreSelectedList);
                } else {//取消选定
                    for (int i = 0; i < moreSelectedList.size(); i++) {//将选中状态改为未选中
                        moreSelectedList.get(i).setChecked(false);
                    }
                    isSlectAll = false;
                    tv_cancel_select_all.setText(getString(R.string.more_device_select_all));
                    //进行刷新适配器
                    myAdapter.notifyDataSetChanged();
                    delete_or_add_num.setText("(0)");
                    moreClickAndSelectedList.clear();
                }
            }
        });
        rl_delete_or_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断当页是否有数据可删除
                if (moreClickAndSelectedList.size() != 0) {
                    // A delete is only sent for 1 to 500 ticked devices. Above 500, a long toast
                    // shows the count; with none ticked, the user is asked to select devices.
                    if (moreClickAndSelectedList.size() > 500) {
                        MyToast.makeTextShowLong(true, true, getString(R.string.more_device_remove_more_than_500) +
                                moreClickAndSelectedList.size() + getString(R.string.more_device_add_or_remove_sufix));
                    } else {
                        myAsynctask = new MyAsynctask(2);
                        // The delete uses execute(), the default executor, while fetches go to
                        // THREAD_POOL_EXECUTOR.
                        myAsynctask.execute();
                    }
                } else {
                    MyToast.makeText(getString(R.string.more_device_search_please_select_devices));
                }
            }
        });
    }

    /**
     * 数据适配器
     */
    public class MyMoreDeviceAdapter extends BaseAdapter {
        /**
         * Shadows the outer field of the same name but points to the same list object passed in
         * initData.
         */
        public List<MoreDeviceListEntity> moreSelectedList;

        public MyMoreDeviceAdapter(List<MoreDeviceListEntity> list) {
            this.moreSelectedList = list;
        }

        @Override
        public int getCount() {
            return moreSelectedList.size();
        }

        @Override
        public Object getItem(int position) {
            return moreSelectedList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are positions, so they change when rows are removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int index = position;
            ViewHolder holder;
            // Inflated rows keep their child views in a ViewHolder tag, so recycled rows skip the
            // findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.more_device_list_item, null);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_item);
                holder.statues = (TextView) convertView.findViewById(R.id.tv_item_statues);
                holder.imei = (TextView) convertView.findViewById(R.id.tv_item_imei);
                holder.terName = (TextView) convertView.findViewById(R.id.tv_item_tername);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ViewHolder finalHolder = holder;
            // Listeners are replaced on every bind so a recycled row acts on its current position,
            // not the one it first showed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isSlectAll = false;
                    finalHolder.checkBox.setChecked(!finalHolder.checkBox.isChecked());
                }
            });
            // This listener is set before the checkbox is set at the end of getView, so binding
            // fires it with the new index. Re-applying an entity's own checked state leaves the
            // ticked list consistent.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {//选中
                        moreSelectedList.get(index).setChecked(true);
                        // Checks by TerId, not by object, so ticking the same device twice adds it
                        // once. For example, ticking TerId 42 when 42 is already present leaves
                        // the count unchanged.
                        boolean moreClickAndSelectedListHasMe = false;
                        for (int i = 0; i < moreClickAndSelectedList.size(); i++) {
                            if (moreClickAndSelectedList.get(i).TerId == moreSelectedList.get(index).TerId) {
                                moreClickAndSelectedListHasMe = true;
                            }
                        }
                        if (!moreClickAndSelectedListHasMe) {
                            moreClickAndSelectedList.add(moreSelectedList.get(index));
                        }
                    } else {//未选中
                        moreSelectedList.get(index).setChecked(false);
                        for (int i = 0; i < moreClickAndSelectedList.size(); i++) {
                            if (moreClickAndSelectedList.get(i).TerId == moreSelectedList.get(index).TerId) {
                                moreClickAndSelectedList.remove(i);
                            }
                        }
                    }
                    // The counter always shows the ticked list's size, not the number of rows on
                    // screen.
                    delete_or_add_num.setText("(" + moreClickAndSelectedList.size() + ")");
                    delete_or_add_num.setText("(" + moreClickAndSelectedList.size() + ")");
                }
            });
            MoreDeviceListEntity moreDeviceListEntity = moreSelectedList.get(position);
            // The status text colour is chosen by RunStatus 1, 2 or 3; any other value takes the
            // fourth colour.
            if (moreDeviceListEntity.RunStatus == 1) {
                holder.statues.setTextColor(getResources().getColor(R.color.more_device_yunxin));
            } else if (moreDeviceListEntity.RunStatus == 2) {
                holder.statues.setTextColor(getResources().getColor(R.color.main_light_blue));
            } else if (moreDeviceListEntity.RunStatus == 3) {
                holder.statues.setTextColor(getResources().getColor(R.color.more_device_lixian));
            } else {
                holder.statues.setTextColor(getResources().getColor(R.color.more_device_weishiyong));
            }
            holder.statues.setText(moreDeviceListEntity.RunStatusName);
            holder.imei.setText(moreDeviceListEntity.IMEI);
            holder.terName.setText(moreDeviceListEntity.TerName);
            // Restores the saved tick state from the entity, because a recycled checkbox still
            // shows its previous row's state.
            holder.checkBox.setChecked(moreDeviceListEntity.getChecked());
            return convertView;
        }

        /**
         * Caches one row's child views so a recycled row does not look them up again.
         */
        private class ViewHolder {
            CheckBox checkBox;
            TextView statues;
            TextView imei;
            TextView terName;
        }
    }

    /**
     * 联网进行查询
     */
    public class MyAsynctask extends AsyncTask<String, String, Object> {

        /**
         * 1 fetches a page of collected devices and 2 deletes the ticked ones; any other value
         * makes doInBackground return null.
         */
        public int type;           //方法判断标识
        public int pageIndex;
        public int pageSize;

        /**
         * Leaves type at 0, so this task does no network work.
         */
        public MyAsynctask() {
        }

        /**
         * Used for delete, where pageIndex and pageSize stay 0 and are not read.
         */
        public MyAsynctask(int type) {
            this.type = type;
        }

        public MyAsynctask(int type, int pageIndex, int pageSize) {
            this.type = type;
            this.pageSize = pageSize;
            this.pageIndex = pageIndex;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // HttpUtil is created once, with the application context, and only while an activity
            // is attached. doInBackground then uses it without a null check.
            if (mHttpUtil == null && getActivity() != null) {
                mHttpUtil = new HttpUtil(getActivity().getApplicationContext());
            }
            if (getActivity() != null) {
                if (mNetworkUtil == null) {
                    mNetworkUtil = new NetworkUtil();
                }
                mNetworkUtil.checkNetworkState(getActivity());
            }
        }

        @Override
        protected Object doInBackground(String... params) {
            //获取首页获取的数据列表
            String selectStrResult = null;
            // Sends a GET with paging, the account and the value from Md5Utils.encode as query
            // parameters. Any exception is printed and yields null, which onPostExecute treats as
            // no result.
            if (type == 1) {//获取已选择的数据
                try {
                    selectStrResult = mHttpUtil.executeVolley("get", "ter/GetCollectionPagingByUser" +
                            "?pageIndex=" + pageIndex +
                            "&pageSize=" + pageSize +
                            "&account=" + MyApplication.userName +
                            "&password=" + Md5Utils.encode(MyApplication.passWord) +
                            "&agentId=0&Condition=1", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return selectStrResult;
            } else if (type == 2) {//删除已选择的数据
                HttpResult httpResult = null;
                try {
                    JSONObject json = new JSONObject();
                    // The builder is kept in a field and emptied before use. Ticked TerIds 12, 34
                    // and 56 become "12,34,56".
                    if (stringBuilder == null) {
                        stringBuilder = new StringBuilder();
                    }
                    stringBuilder.setLength(0);
                    for (int i = 0; i < moreClickAndSelectedList.size(); i++) {
                        if (i == 0) {
                            stringBuilder.append(moreClickAndSelectedList.get(i).TerId);
                        } else {
                            stringBuilder.append("," + moreClickAndSelectedList.get(i).TerId);
                        }
                    }
                    json.put("terIds", stringBuilder.toString());
                    json.put("account", MyApplication.userName);
                    json.put("password", Md5Utils.encode(MyApplication.passWord));
                    selectStrResult = mHttpUtil.executeVolley("post", "/UserAttent/DeleteCollection", json);
                    //判断操作返回成功与否
                    Gson gson = new Gson();
                    // Parses only a body that starts with "{" and ends with "}"; any other body
                    // returns null and is handled like a failed call.
                    if (selectStrResult != null && selectStrResult.startsWith("{") && selectStrResult.endsWith("}")) {
                        httpResult = gson.fromJson(selectStrResult, HttpResult.class);
                    }
                    return httpResult;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return httpResult;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            // A null result, from a failed fetch or delete, only hides the refresh indicators.
            if (object != null) {
                if (type == 1) {//获取已选择的数据
                    String result = (String) object;
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);
                        // optInt gives 0 for a missing key. A currentPage or totalPages of 0 then
                        // blocks load-more.
                        totalSelectedNum = jsonObject.optInt("TotalItems");
                        //设置页数控件
                        totalPages = jsonObject.optInt("TotalPages");
                        currentPage = jsonObject.optInt("CurrentPage");
                        // getJSONArray throws when "Items" is missing, which happens before the
                        // lists are cleared, so the screen keeps its old rows.
                        JSONArray jsonArray = jsonObject.getJSONArray("Items");
                        Gson gson = new Gson();
                        // On load-more the map keeps earlier pages, so the rebuilt list holds
                        // every page fetched so far.
                        if (!isLoadMore) {//下拉刷新清空显示的数据列表
                            hashMap.clear();
                        }
                        moreSelectedList.clear();
                        // Entities come fresh from Gson, so earlier ticks no longer match any row
                        // and the ticked list is emptied.
                        moreClickAndSelectedList.clear();
                        if (jsonArray.length() != 0) {
                            int length = jsonArray.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject jsonArrayJSONObject = jsonArray.getJSONObject(i);
                                MoreDeviceListEntity moreEntity = gson.fromJson(jsonArrayJSONObject.toString(), MoreDeviceListEntity.class);
                                hashMap.put(moreEntity.TerId, moreEntity);
                            }
                            // Rebuilds the shown list in the map's insertion order, one row per
                            // TerId.
                            for (int terid : hashMap.keySet()) {
                                moreSelectedList.add(hashMap.get(terid));
                            }
                            myAdapter.notifyDataSetChanged();
                        }
                        //向Activity传输所选标签页数量
                        mSelectedCallback.onSelectedChanged(false, totalSelectedNum);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (lv_selected != null) {
                        lv_selected.hideFooterView();
                        lv_selected.hideHeaderView();
                    }
                    // Reset so that a later refresh is not treated as a load-more.
                    isLoadMore = false;
                } else if (type == 2) {//删除已选择的数据
                    try {
                        HttpResult httpResult = (HttpResult) object;
                        MyToast.makeText(httpResult.getMsg());
                        // Local state changes only when the server reports success; the server
                        // message is shown either way.
                        if (httpResult.getIsSuccess()) {//只有删除成功后操作
                            //向Activity传输所选标签页数量
                            mSelectedCallback.onSelectedChanged(true, -555);
                            // Removes each ticked device from the shown list by matching TerId.
                            for (int i = 0; i < moreClickAndSelectedList.size(); i++) {
                                for (int j = 0; j < moreSelectedList.size(); j++) {
                                    if (moreSelectedList.get(j).TerId == moreClickAndSelectedList.get(i).TerId) {
                                        moreSelectedList.remove(j);
                                    }
                                }
                            }
                            myAdapter.notifyDataSetChanged();
                            // With 10 items in total and 3 ticked, the count becomes 7. It never
                            // goes below 0.
                            totalSelectedNum = totalSelectedNum - moreClickAndSelectedList.size();
                            if (totalSelectedNum < 0) {
                                totalSelectedNum = 0;
                            }
                            moreClickAndSelectedList.clear();
                            //向Activity传输所选标签页数量
                            mSelectedCallback.onSelectedChanged(false, totalSelectedNum);
                            // Unchecking "select all" fires its listener, which clears the
                            // remaining ticks and resets the counter to "(0)".
                            ck_checkbox.setChecked(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (lv_selected != null) {
                    lv_selected.hideFooterView();
                    lv_selected.hideHeaderView();
                }
            }
            // An empty list shows the no-data image and text and hides the selection bar.
            if (moreSelectedList.size() > 0) {
                more_device_no_data.setVisibility(View.GONE);
                more_device_no_data_text.setVisibility(View.GONE);

                ll_select.setVisibility(View.VISIBLE);
            } else {
                more_device_no_data.setVisibility(View.VISIBLE);
                more_device_no_data_text.setVisibility(View.VISIBLE);

                ll_select.setVisibility(View.GONE);
                // When a successful call leaves no rows but the server still has items, page 1 is
                // fetched again. With 150 items in total, deleting all 100 shown rows leaves 50,
                // so a refresh runs.
                if (object != null && totalSelectedNum > 0) {
                    onDownPullRefresh();
                }
            }
            // Hides both indicators on every path, including after a delete.
            if (lv_selected != null) {
                lv_selected.hideFooterView();
                lv_selected.hideHeaderView();
            }
        }
    }

    @Override
    public void onDownPullRefresh() {
        // Skips the refresh until the fragment is attached, since the task and the checkbox need
        // the activity and views.
        if (isAdded()) {
            isLoadMore = false;
            myAsynctask = new MyAsynctask(1, mPageIndex, mPageSize);
            myAsynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            //刷新取消全选
            ck_checkbox.setChecked(false);
        }
    }

    @Override
    public void onLoadingMore() {
        // Fetches the next page only after a page has loaded and the server reports more pages.
        // With currentPage 1 and totalPages 3, page 2 is requested and currentPage then comes from
        // the response.
        if (moreSelectedList.size() > 0 && currentPage != 0 && totalPages != 0 && currentPage < totalPages) {
            isLoadMore = true;
            currentPage = currentPage + 1;
            myAsynctask = new MyAsynctask(1, currentPage, mPageSize);
            myAsynctask.execute();
        } else {
            // Nothing more to load, so only the footer spinner is hidden.
            lv_selected.hideFooterView();
        }
        //刷新取消全选
        ck_checkbox.setChecked(false);
    }
}

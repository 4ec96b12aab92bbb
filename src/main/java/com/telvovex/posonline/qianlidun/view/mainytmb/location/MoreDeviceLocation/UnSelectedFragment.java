/*
 * Lists the devices the user has not yet chosen to show, lets the user tick rows one by one or all
 * at once, and sends the ticked TerIds to the server to add them. MyAsynctask does both network
 * jobs. Type 1 fetches a page of unselected devices, merges it into hashMap keyed by TerId and
 * rebuilds moreUnSelectedList from that map. Type 2 posts moreClickAndSelectedList and, on
 * success, drops those rows locally. MyMoreDeviceAdapter and the select-all checkbox keep
 * moreClickAndSelectedList in step with each entity's checked flag. Counts go to the host activity
 * through OnUnSelectedListener, and the addable quota is mLimitNum minus
 * ChangeShowingDevicesActivity.selectedNum.
 */
package com.telvovex.posonline.qianlidun.view.mainytmb.location.MoreDeviceLocation;

import android.app.Activity;
import android.content.Intent;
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
import com.telvovex.posonline.qianlidun.custom.MyToast;
import com.telvovex.posonline.qianlidun.custom.PinMinDialog;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [更多设备]的更改当前显示设备页面，显示未选择的设备
 */
public class UnSelectedFragment extends BaseSlidingTabLayoutFragment implements OnRefreshListener {

    //默认加载的限度
    private int mLimitNum = 1000;
    /**
     * Page size sent with every list request; the first load and every refresh ask for page 1 with
     * this size.
     */
    private int mPageSize = 100;

    /**
     * 当前页面
     */
    public View view;

    public RefreshListView lv_selected;
    public MyMoreDeviceAdapter myAdapter;
    /**
     * Rows the adapter shows. The list is rebuilt from hashMap after each list response, so its
     * order is hashMap's insertion order.
     */
    public List<MoreDeviceListEntity> moreUnSelectedList = new ArrayList<MoreDeviceListEntity>();
    //已经点击要添加的设备合集
    public List<MoreDeviceListEntity> moreClickAndSelectedList = new ArrayList<MoreDeviceListEntity>();
    //用于按TerId去重
    public Map<Integer, MoreDeviceListEntity> hashMap = new LinkedHashMap<>();

    /**
     * Set only while a load-more request is running. It tells onPostExecute to keep the rows
     * already in hashMap instead of starting over, and it is reset after each list response.
     */
    public boolean isLoadMore;
    public MyAsynctask myAsynctask;
    public RelativeLayout search_bt;
    private ImageView more_device_no_data;//当前显示的设备没有数据
    public CheckBox ck_checkbox;
    public LinearLayout ll_select;
    public LinearLayout ll_selectAll;
    public TextView tv_cancel_select_all;
    /**
     * 添加或删除操作的按钮
     */
    public RelativeLayout rl_delete_or_add;
    public TextView tv_delete_or_add;
    /**
     * 添加或删除设备的数量
     */
    public TextView delete_or_add_num;

    public TextView tv_num_can_select_start;//可选数量的提示分成三个TextView显示
    public TextView tv_num_can_select;//可选的数字
    public TextView tv_num_can_select_end;
    /**
     * 可以添加的设备数量
     */
    public int num_can_select;
    public int state;
    /**
     * 上拉加载时用于页码的判定
     */
    public int totalPages = 0;
    public int currentPage = 0;
    /**
     * Used only by initData's first request; later refreshes pass 1 directly and load-more uses
     * currentPage.
     */
    public int mPageIndex = 1;
    /**
     * 未选择设备的总数
     */
    public int totalUnSelectedNum = 0;
    /**
     * 是否已选中全部
     */
    public boolean isSlectAll;
    /**
     * 网络访问的开启个关闭管理
     */
    public HttpUtil mHttpUtil;
    private PinMinDialog dialog;
    private NetworkUtil mNetworkUtil;
    private int isFirstTerid = 1;
    private StringBuilder stringBuilder;//拼接添加设备参数的字符串

    /**
     * Every resume fetches page 1 again, so on first display this request runs in addition to the
     * one started by initData in onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
        onDownPullRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (hashMap != null) {
            hashMap.clear();
        }
        if (moreUnSelectedList != null) {
            moreUnSelectedList.clear();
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
        if (dialog != null) {
            dialog.dismiss();
        }
        if (lv_selected != null) {
            lv_selected.setOnRefreshListener(null);
        }
    }

    /**
     * Host activity, set in onAttach. It receives the unselected total after each fetch and after
     * a successful add.
     */
    OnUnSelectedListener mUnSelectedCallback;

    // 回调接口，由所在的Activity实现
    public interface OnUnSelectedListener {
        /**
         *
         * @param isDelete 是否为添加成功后的通知
         * @param totalUnSelectedNum 未选择设备的总数
         */
        public void onUnSelectedChanged(boolean isDelete, int totalUnSelectedNum);
    }

    /**
     * Fails at once with a ClassCastException naming the activity when the host does not implement
     * OnUnSelectedListener, because onPostExecute calls the callback without a null check.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // 设置接口
        try {
            mUnSelectedCallback = (OnUnSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnUnSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Order matters here: initView binds the views before initData attaches the adapter to
        // lv_selected and before initListen sets listeners on those views.
        view = View.inflate(getActivity(), R.layout.fragment_selected, null);
        initView(view);
        initData();
        initListen();
        return view;
    }

    public void initView(View view) {

        search_bt = (RelativeLayout) view.findViewById(R.id.search_bt);
        search_bt.setVisibility(View.VISIBLE);
        lv_selected = (RefreshListView) view.findViewById(R.id.lv_selected);
        lv_selected.setOnRefreshListener(this);
        ll_select = (LinearLayout) view.findViewById(R.id.ll_select);
        ll_selectAll = (LinearLayout) view.findViewById(R.id.ll_selectAll);
        tv_cancel_select_all = (TextView) view.findViewById(R.id.tv_cancel_select_all);
        ck_checkbox = (CheckBox) view.findViewById(R.id.ck_checkbox);
        rl_delete_or_add = (RelativeLayout) view.findViewById(R.id.rl_delete_or_add);
        tv_delete_or_add = (TextView) view.findViewById(R.id.tv_delete_or_add);
        // The shared layout is relabelled as the add action and shows a zero count until rows are
        // ticked.
        tv_delete_or_add.setText(getString(R.string.more_device_add));
        delete_or_add_num = (TextView) view.findViewById(R.id.tv_delete_or_add_num);
        delete_or_add_num.setText("(0)");

        tv_num_can_select_start = (TextView) view.findViewById(R.id.tv_num_can_select_start);
        tv_num_can_select = (TextView) view.findViewById(R.id.tv_num_can_select);
        tv_num_can_select_end = (TextView) view.findViewById(R.id.tv_num_can_select_end);

        more_device_no_data = (ImageView)view.findViewById(R.id.more_device_no_data);
    }

    public void initData() {

        isLoadMore = false;
        // The first request runs on the thread pool executor rather than the default serial queue.
        // The adapter is created after the task starts, which still works because onPostExecute
        // only runs later on the main thread.
        myAsynctask = new MyAsynctask(1,mPageIndex,mPageSize);
        myAsynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        myAdapter = new MyMoreDeviceAdapter();
        lv_selected.setAdapter(myAdapter);
    }

    public void initListen() {

        // setOnClickListener keeps a single listener, so this handler is replaced by the
        // search-page handler set at the end of initListen.
        search_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Tapping anywhere on the select-all row toggles the checkbox, so all the work goes
        // through the checkbox listener below.
        ll_selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ck_checkbox.setChecked(!ck_checkbox.isChecked());
            }
        });

        ck_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Select-all copies every loaded row into moreClickAndSelectedList, not
                // totalUnSelectedNum rows. For example, with 100 of 350 rows loaded, the add count
                // reads (100).
                if (isChecked) {
                    for (int i = 0; i < moreUnSelectedList.size(); i++) {
                        moreUnSelectedList.get(i).setChecked(true);
                    }
                    isSlectAll = true;
                    tv_cancel_select_all.setText(getString(R.string.more_device_cancel_select_all));
                    myAdapter.notifyDataSetChanged();
                    delete_or_add_num.setText("(" + moreUnSelectedList.size() + ")");
                    // The list is cleared first so rows ticked one by one before select-all are
                    // not counted twice.
                    moreClickAndSelectedList.clear();
                    moreClickAndSelectedList.addAll(moreUnSelectedList);
                } else {
                    for (int i = 0; i < moreUnSelectedList.size(); i++) {
                        moreUnSelectedList.get(i).setChecked(false);
                    }
                    isSlectAll = false;
                    tv_cancel_select_all.setText(getString(R.string.more_device_select_all));
                    myAdapter.notifyDataSetChanged();
                    delete_or_add_num.setText("(0)");
                    moreClickAndSelectedList.clear();
                }
            }
        });

        //监听点击添加的操作
        rl_delete_or_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //要加入的设备数量不能超过可添加数量
                if (moreClickAndSelectedList.size()<= mLimitNum -ChangeShowingDevicesActivity.selectedNum) {

                    if (moreClickAndSelectedList.size() != 0) {
                        if (moreClickAndSelectedList.size()>500) { //限制单次添加的数量
                            MyToast.makeTextShowLong(true,true,getString(R.string.more_device_add_more_than_500) +
                                    moreClickAndSelectedList.size() + getString(R.string.more_device_add_or_remove_sufix));
                        } else {
                            //调用添加设备的方法
                            myAsynctask = new MyAsynctask(2);
                            // The add request uses execute(), which runs on AsyncTask's default
                            // serial executor, unlike the first load and refreshes, which use the
                            // thread pool.
                            myAsynctask.execute();
                        }
                    } else {
                        MyToast.makeText(getString(R.string.more_device_search_please_select_devices));
                    }
                }
                else {
                    //如果已选中的再加上选中的数量大于可选总量则提示
                    MyToast.makeTextShowLong(true,true,getString(R.string.more_device_add_devices_too_more));
                }
            }
        });

        //进入搜索页面
        search_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //传递过去可以选择的总量
                Intent intent = new Intent(getActivity(), ChangeShowingSearchActivity.class);
                // The search screen receives the remaining quota unclamped, so the value can be
                // below zero, unlike num_can_select.
                intent.putExtra("canSelect", mLimitNum - ChangeShowingDevicesActivity.selectedNum);
                startActivity(intent);
            }
        });
    }

    /**
     * Reloads page 1 from scratch. The isAdded check keeps it from starting work or touching views
     * while the fragment is detached. If select-all was on, unchecking it also clears the pending
     * selection through the checkbox listener.
     */
    @Override
    public void onDownPullRefresh() {
        if (isAdded()) {
            isLoadMore = false;
            myAsynctask = new MyAsynctask(1,1,mPageSize);
            myAsynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            //刷新时取消全选状态
            ck_checkbox.setChecked(false);
        }
    }

    /**
     * currentPage is advanced before the request. For example, CurrentPage 2 of TotalPages 5 asks
     * for page 3, while page 5 of 5, or an empty list, only hides the footer. The response then
     * overwrites currentPage with the server's value.
     */
    @Override
    public void onLoadingMore() {
        if (moreUnSelectedList.size() > 0) {
            if ((currentPage !=0) &&(totalPages != 0) &&(currentPage < totalPages)) {
                //还有下一页则加载下一页
                isLoadMore = true;
                currentPage ++;
                myAsynctask = new MyAsynctask(1,currentPage,mPageSize);
                myAsynctask.execute();
            } else {
                //关闭显示加载的线程
                lv_selected.hideFooterView();
            }
        } else {
            lv_selected.hideFooterView();
        }
        //加载时取消全选状态
        ck_checkbox.setChecked(false);
    }

    /**
     * Reads moreUnSelectedList directly, so every change to that list must be followed by
     * notifyDataSetChanged, as the fetch and add paths do.
     */
    public class MyMoreDeviceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return moreUnSelectedList.size();
        }

        @Override
        public Object getItem(int position) {
            return moreUnSelectedList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they shift when rows are removed after an add.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final int index = position;
            ViewHolder holder;
            // Recycled rows keep their ViewHolder in the view tag; only new rows inflate the
            // layout and look up their child views.
            if (convertView == null){
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.more_device_list_item, null);
                holder.checkBox = (CheckBox)convertView.findViewById(R.id.cb_item);
                holder.statues = (TextView)convertView.findViewById(R.id.tv_item_statues);
                holder.imei = (TextView)convertView.findViewById(R.id.tv_item_imei);
                holder.terName = (TextView)convertView.findViewById(R.id.tv_item_tername);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ViewHolder finalHolder = holder;

            // Listeners are set again on every bind so that they capture this row's position
            // rather than the position the recycled view showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on a single row sets only the isSlectAll flag to false; the header
                    // checkbox is left unchanged.
                    isSlectAll = false;
                    finalHolder.checkBox.setChecked(!finalHolder.checkBox.isChecked());
                }
            });

            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking a row sets the entity flag and adds the entity to the pending list,
                    // unless an entry with the same TerId is already there. This keeps the count
                    // right when rows are bound again after select-all.
                    if (isChecked) {
                        moreUnSelectedList.get(index).setChecked(true);

                        boolean moreClickAndSelectedListHasMe = false;
                        //选中之后先判定集合里是否已经有了此设备的数据
                        for (int i = 0; i < moreClickAndSelectedList.size(); i++) {
                            if ((moreClickAndSelectedList.get(i).TerId == moreUnSelectedList.get(index).TerId))
                                moreClickAndSelectedListHasMe = true;
                        }
                        //如果是不重复性的，就添加到选中的集合中
                        if (!moreClickAndSelectedListHasMe) {
                            moreClickAndSelectedList.add(moreUnSelectedList.get(index));
                        }
                    } else {
                        // Unchecking a row clears the entity flag and removes entries whose TerId
                        // matches this row from the pending list.
                        moreUnSelectedList.get(index).setChecked(false);

                        for (int i = 0; i < moreClickAndSelectedList.size(); i++) {
                            if ((moreClickAndSelectedList.get(i).TerId == moreUnSelectedList.get(index).TerId)) {
                                moreClickAndSelectedList.remove(i);
                            }
                        }
                    }
                    // After either branch, the count label shows the current size of the pending
                    // list.
                    delete_or_add_num.setText("(" + moreClickAndSelectedList.size() + ")");
                    delete_or_add_num.setText("(" + moreClickAndSelectedList.size() + ")");
                }
            });

            // RunStatus values 1, 2 and 3 each get their own colour, and any other value uses the
            // fallback colour. The label text is RunStatusName as parsed from the server.
            MoreDeviceListEntity entity = moreUnSelectedList.get(position);
            if (entity.RunStatus == 1) {
                holder.statues.setTextColor(getResources().getColor(R.color.more_device_yunxin));
            }
            else if (entity.RunStatus == 2) {
                holder.statues.setTextColor(getResources().getColor(R.color.main_light_blue));
            }
            else {
                if (entity.RunStatus == 3) {
                    holder.statues.setTextColor(getResources().getColor(R.color.more_device_lixian));
                } else {
                    holder.statues.setTextColor(getResources().getColor(R.color.more_device_weishiyong));
                }
            }
            holder.statues.setText(entity.RunStatusName);
            holder.imei.setText(entity.IMEI);
            holder.terName.setText(entity.TerName);
            // This runs after the new listener is attached. If the recycled checkbox state differs
            // from the entity, the listener fires for this position and brings the pending list in
            // line with the entity flag.
            holder.checkBox.setChecked(entity.getChecked());
            return convertView;
        }

        public class ViewHolder{
            CheckBox checkBox;
            TextView statues;
            TextView imei;
            TextView terName;
        }

    }

    /**
     * Does both network jobs, chosen by type: 1 loads a page of unselected devices and 2 posts the
     * pending selection. Only the three-argument constructor sets paging values; the one-argument
     * form used for adding leaves them at zero.
     */
    public class MyAsynctask extends AsyncTask<String, String, Object> {

        //1为获取未选择列表，2为添加列表
        public int type;
        public int pageIndex;
        public int pageSize;

        public MyAsynctask() {
        }

        public MyAsynctask(int type) {
            this.type = type;
        }

        public MyAsynctask(int tpye, int pageIndex, int pageSize) {
            type = tpye;
            this.pageSize = pageSize;
            this.pageIndex = pageIndex;
        }

        /**
         * Runs on the main thread before each request. It creates HttpUtil and the progress dialog
         * once and reuses them afterwards, shows the dialog only while the fragment is attached,
         * and checks the network state when an activity is present.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mHttpUtil == null) {
                mHttpUtil = new HttpUtil(getActivity().getApplicationContext());
            }
            if (dialog == null) {

                dialog = new PinMinDialog(getActivity(),getResources().getString(R.string.progress_dialog));
                dialog.setCanceledOnTouchOutside(false);
            }

            if (isAdded()) {
                dialog.show();
            }
            if (getActivity() != null) {
                if (mNetworkUtil == null) {
                    mNetworkUtil = new  NetworkUtil();
                }
                mNetworkUtil.checkNetworkState(getActivity());
            }
        }

        @Override
        protected Object doInBackground(String... params) {

            // Type 1 returns the raw response string, or null if any exception is thrown, and
            // onPostExecute casts the result to String. The account and the Md5Utils-encoded
            // password are sent as query parameters.
            if (type == 1) {
                try {
                    return mHttpUtil.executeVolley("get","ter/GetCollectionPagingByUser?" +
                        "pageIndex="+pageIndex+"&pageSize="+pageSize+"&account="+
                        MyApplication.userName+"&password="+Md5Utils.encode(MyApplication.passWord)
                            + "&agentId=0&Condition=0",
                                    null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (type == 2) {
                try {
                    // Type 2 joins the pending TerIds with commas; for example, 12, 15 and 20
                    // become "12,15,20". setLength(0) lets the same builder be reused across adds.
                    JSONObject json = new JSONObject();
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
                    String result = mHttpUtil.executeVolley("post","/UserAttent/PostCollection",json);
                    Gson gson = new Gson();
                    // Only a response that starts with { and ends with } is parsed into
                    // HttpResult. Anything else returns null, and onPostExecute then takes the
                    // null path and only hides the list header and footer.
                    if (result != null&&result.startsWith("{")&&result.endsWith("}")) {
                        return gson.fromJson(result,HttpResult.class);
                    } else {
                        return null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            return null;
        }

        /**
         * Runs on the main thread, so it can update views and the shared lists that the adapter
         * reads.
         */
        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);

            if (object != null) {
                if (type == 1) {
                    String result = (String) object;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optInt returns 0 when a field is missing, and a zero page value also
                        // stops onLoadingMore from paging. getJSONArray throws if Items is absent,
                        // so the rebuild is skipped.
                        totalUnSelectedNum = jsonObject.optInt("TotalItems");
                        totalPages = jsonObject.optInt("TotalPages");
                        currentPage = jsonObject.optInt("CurrentPage");
                        JSONArray jsonArray = jsonObject.getJSONArray("Items");
                        Gson gson = new Gson();
                        MoreDeviceListEntity moreEntity;
                        // On a refresh the map starts empty. On load-more it keeps the earlier
                        // pages, so the list below is rebuilt from every page loaded so far. In
                        // both cases the pending selection is cleared.
                        if (!isLoadMore) {
                            hashMap.clear();
                        }
                        moreUnSelectedList.clear();
                        moreClickAndSelectedList.clear();
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                //逐条解析成实体，并按TerId放入map去重
                                JSONObject jsonArrayJSONObject = jsonArray.getJSONObject(i);
                                moreEntity = gson.fromJson(jsonArrayJSONObject.toString(),MoreDeviceListEntity.class);
                                // A TerId seen before replaces the stored entity but keeps its
                                // original place, because LinkedHashMap keeps insertion order when
                                // an existing key is put again.
                                hashMap.put(moreEntity.TerId,moreEntity);
                            }

                            for (int terid : hashMap.keySet()) {
                                moreUnSelectedList.add(hashMap.get(terid));
                            }

                            myAdapter.notifyDataSetChanged();
                        }
                        //通知总数的变化
                        mUnSelectedCallback.onUnSelectedChanged(false,totalUnSelectedNum);

                        //刷新还可以选择的数量
                        num_can_select = mLimitNum - ChangeShowingDevicesActivity.selectedNum;
                        // The quota is recomputed from ChangeShowingDevicesActivity.selectedNum
                        // and clamped at 0; for example, 1020 devices already selected shows 0.
                        if (num_can_select < 0) {
                            num_can_select = 0;
                        }
                        tv_num_can_select.setText(""+num_can_select);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if (lv_selected != null) {
                        lv_selected.hideFooterView();
                        lv_selected.hideHeaderView();
                    }
                    // Reset here so that the next response, if it comes from a refresh, starts the
                    // map over.
                    isLoadMore = false;
                } else if (type == 2) {
                    //如果是添加的模块，要刷新可选设备数量和未选中个数
                    try {
                        HttpResult httpResult = (HttpResult) object;
                        MyToast.makeText(httpResult.getMsg());
                        if (httpResult.getIsSuccess()) {
                            // The first callback passes isDelete true with -555 in the total
                            // argument. The actual total follows in a second callback after the
                            // local update.
                            mUnSelectedCallback.onUnSelectedChanged(true,-555);
                            //移除所有已经在选择集合中的数据
                            for (int i = 0; i < moreClickAndSelectedList.size(); i++) {
                                for (int j = 0; j < moreUnSelectedList.size(); j++) {
                                    if (moreUnSelectedList.get(j).TerId == moreClickAndSelectedList.get(i).TerId) {
                                        moreUnSelectedList.remove(j);
                                    }
                                }
                            }
                            //一定记得在选择集合数据改变时刷新adapter
                            myAdapter.notifyDataSetChanged();
                            //这里将调小未选择设备的总数
                            totalUnSelectedNum = totalUnSelectedNum - moreClickAndSelectedList.size();
                            //可选数量也要改变
                            num_can_select = num_can_select - moreClickAndSelectedList.size();
                            // Both totals above are reduced by the pending list size, so the list
                            // is cleared only after that. For example, 350 unselected minus 20
                            // added leaves 330, and the quota drops by the same 20 before
                            // clamping.
                            moreClickAndSelectedList.clear();
                            //通知总数的变化
                            mUnSelectedCallback.onUnSelectedChanged(false,totalUnSelectedNum);

                            //刷新还可以选择的数量
                            if (num_can_select < 0) {
                                num_can_select = 0;
                            }
                            tv_num_can_select.setText(""+num_can_select);
                            // If select-all was on, unchecking it resets the header label and the
                            // row flags through its listener.
                            ck_checkbox.setChecked(false);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            } else {
                if (lv_selected != null) {
                    lv_selected.hideFooterView();
                    lv_selected.hideHeaderView();
                }
            }

            // Shared ending for both types and for failures: the dialog is closed, and either the
            // empty image or the select bar is shown depending on whether any rows remain.
            if (dialog != null) {
                dialog.dismiss();
            }
            if (moreUnSelectedList.size() > 0) {
                more_device_no_data.setVisibility(View.GONE);
                ll_select.setVisibility(View.VISIBLE);
            } else {
                more_device_no_data.setVisibility(View.VISIBLE);
                ll_select.setVisibility(View.GONE);
                // When no rows are left locally but the server still reports unselected devices,
                // for example after adding every loaded row, page 1 is fetched again.
                if (object != null && totalUnSelectedNum > 0) {
                    onDownPullRefresh();
                }
            }
            if (lv_selected != null) {
                lv_selected.hideFooterView();
                lv_selected.hideHeaderView();
            }
        }
    }

    /**
     * Removes every non-digit from the text and subtracts the resulting number from mLimitNum; for
     * example, "30 devices" gives 1000 - 30 = 970. Text with no digits makes Integer.parseInt
     * throw NumberFormatException.
     */
    public int getNum(String numText) {

        String regEx = "[^0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(numText);
        return  mLimitNum -Integer.parseInt(m.replaceAll("").trim());
    }
}

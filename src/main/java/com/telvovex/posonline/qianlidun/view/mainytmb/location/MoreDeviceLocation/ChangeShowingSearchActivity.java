/*
 * Lets the user search for devices by name, tick some of the matching results and submit them to
 * the server, with a cap passed in the "canSelect" intent extra. A search history of up to five
 * terms, newest first, is loaded from preferences at start and written back as one comma-joined
 * string in onDestroy. A single list, moreUnSelectedList, backs the adapter, and isShowRecords
 * decides whether its entries are drawn as history rows or as checkable device rows. MyAsyncTask
 * runs the network work: type 1 performs the search and type 2 posts the ticked device ids.
 * Whenever the list ends up empty after a task, the history is shown again.
 */
package com.telvovex.posonline.qianlidun.view.mainytmb.location.MoreDeviceLocation;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.application.MyApplication;
import com.telvovex.posonline.qianlidun.base.BaseActivity;
import com.telvovex.posonline.qianlidun.custom.EduSohoIconView;
import com.telvovex.posonline.qianlidun.custom.MyToast;
import com.telvovex.posonline.qianlidun.custom.PinMinDialog;
import com.telvovex.posonline.qianlidun.entity.HttpResult;
import com.telvovex.posonline.qianlidun.entity.MoreDeviceListEntity;
import com.telvovex.posonline.qianlidun.util.HttpUtil;
import com.telvovex.posonline.qianlidun.util.LogUtil;
import com.telvovex.posonline.qianlidun.util.Md5Utils;
import com.telvovex.posonline.qianlidun.util.NetworkUtil;
import com.telvovex.posonline.qianlidun.util.SPUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeShowingSearchActivity extends BaseActivity {

    private EditText et_input;
    private EduSohoIconView tv_return;
    private ListView lv_search;
    private RelativeLayout search_add;
    private InputMethodManager imm;
    /**
     * Current search term; the type 1 request reads it when building its query string.
     */
    private String search = "";
    private PinMinDialog dialog;
    private HttpUtil http;
    private MyAsyncTask myAsyncTask;   //加载ListView的显示
    private StringBuilder stringBuilder;//提交选择设备的拼接ID
    /**
     * Adapter data: either search-history entries or device search results, depending on
     * isShowRecords.
     */
    private List<MoreDeviceListEntity> moreUnSelectedList = new ArrayList<>();
    /**
     * Devices the user has ticked, kept unique by TerId, which the type 2 request submits.
     */
    private List<MoreDeviceListEntity> moreClickAndSelectedList = new ArrayList<>();
    /**
     * Search history, newest first; only TerName is set on these entries.
     */
    private List<MoreDeviceListEntity> searchNameList = new ArrayList<>();
    /**
     * Results keyed by TerId, so each id appears only once, while insertion order still follows
     * the server's order.
     */
    private Map<Integer, MoreDeviceListEntity> hashMap = new LinkedHashMap<>();
    private MyMoreDeviceAdapter myAdapter;
    private MoreDeviceListEntity entity;
    /**
     * How many more devices may still be added; the default is 0 when the extra is absent, and it
     * shrinks after each successful submit.
     */
    private int canSelect;
    private boolean isShowRecords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_showing_change);
        canSelect = getIntent().getIntExtra("canSelect", 0);

        initView();
        initData();
        initListen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Joins the history with commas, e.g. terms "a" then "b" become "a,b"; initData splits
        // this back on commas.
        String names = "";
        for (int i = 0; i < searchNameList.size(); i++) {
            if (i == 0) {
                names = searchNameList.get(i).TerName;
            } else {
                names = names + "," + searchNameList.get(i).TerName;
            }
        }
        SPUtils.putString(this, "SEARCH_NAME", names);
        if (hashMap != null) {
            hashMap.clear();
        }
        if (moreUnSelectedList != null) {
            moreUnSelectedList.clear();
        }
        if (moreClickAndSelectedList != null) {
            moreClickAndSelectedList.clear();
        }
        if (searchNameList != null) {
            searchNameList.clear();
        }
        // The pending request and the task are cancelled so that a cancelled AsyncTask no longer
        // runs onPostExecute against the lists cleared above.
        if (http != null) {
            http.cancleHttpRequest();
        }
        if (myAsyncTask != null) {
            myAsyncTask.cancel(true);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    private void initView() {
        tv_return = (EduSohoIconView) findViewById(R.id.tv_return);
        et_input = (EditText) findViewById(R.id.et_input);
        lv_search = (ListView) findViewById(R.id.lv_search);
        search_add = (RelativeLayout) findViewById(R.id.search_add);
    }

    private void initListen() {
        tv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeShowingSearchActivity.this.finish();
            }
        });


        et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_UNSPECIFIED covers the Enter key, where event is non-null; only
                // ACTION_DOWN is handled, so one key press does not search twice on down and up.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (!TextUtils.isEmpty(v.getText().toString())) {
                            moreUnSelectedList.clear();
                            moreClickAndSelectedList.clear();

                            search = v.getText().toString();
                            entity = new MoreDeviceListEntity();
                            entity.TerName = search;


                            // Drops an earlier copy of the same term so that re-inserting it at
                            // index 0 moves it to the front of the history.
                            for (int i = 0; i < searchNameList.size(); i++) {
                                if (searchNameList.get(i).TerName.equals(search)) {
                                    searchNameList.remove(i);
                                }
                            }


                            searchNameList.add(0, entity);
                            isShowRecords = false;

                            myAsyncTask = new MyAsyncTask(1);
                            myAsyncTask.execute();
                        } else {
                            MyToast.makeText(getString(R.string.more_device_search_hint));
                        }
                    }
                }


                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });

        search_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreClickAndSelectedList.size() > 0) {
                    // The number of ticked devices is compared with the remaining allowance: with
                    // canSelect 3, four ticks show the too-many toast while three are submitted.
                    if (moreClickAndSelectedList.size() > canSelect) {
                        MyToast.makeTextShowLong(true, true, getString(R.string.more_device_add_devices_too_more));
                    } else {
                        myAsyncTask = new MyAsyncTask(2);
                        myAsyncTask.execute();
                    }
                } else {
                    MyToast.makeText(getString(R.string.more_device_search_please_select_devices));
                }

                // The add button is hidden after any tap; the checkbox listener shows it again
                // when a device is ticked.
                search_add.setVisibility(View.GONE);
            }
        });
    }


    private void initData() {
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        myAdapter = new MyMoreDeviceAdapter();
        lv_search.setAdapter(myAdapter);
        String names = SPUtils.getString(this, "SEARCH_NAME", "");
        String[] split = names.split(",");
        LogUtil.e("names", split.length);

        for (int i = 0; i < split.length; i++) {
            // Only the first five split pieces are considered and empty ones are skipped, so a
            // stored empty string yields no history.
            if (i < 5 && split.length > 0 && !TextUtils.isEmpty(split[i])) {
                entity = new MoreDeviceListEntity();
                entity.TerName = split[i];
                searchNameList.add(entity);
            }
        }

        // History is shown on start whenever at least one stored term was loaded.
        if (searchNameList.size() > 0) {
            isShowRecords = true;
            moreUnSelectedList.addAll(searchNameList);
            myAdapter.notifyDataSetChanged();
        }
    }

    public class MyMoreDeviceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The adapter reads moreUnSelectedList directly, so every change to that list is
            // followed by notifyDataSetChanged.
            return moreUnSelectedList.size();
        }

        @Override
        public Object getItem(int position) {
            return moreUnSelectedList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final int index = i;
            // History rows are inflated fresh on every call; tapping one copies the term into the
            // input, moves the cursor to its end and shows the keyboard without starting a search.
            if (isShowRecords) {
                view = View.inflate(ChangeShowingSearchActivity.this, R.layout.search_records_item, null);
                TextView tv_search_records = (TextView) view.findViewById(R.id.tv_search_records);

                tv_search_records.setText(moreUnSelectedList.get(index).TerName);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isShowRecords = false;
                        search = moreUnSelectedList.get(index).TerName;
                        et_input.setText(search);
                        et_input.setSelection(search.length());
                        if (!imm.isActive()) {
                            imm.showSoftInput(et_input, InputMethodManager.SHOW_FORCED);
                        }
                    }
                });
            } else {
                final ViewHolder finalHolder;

                // a recycled search-record row carries no ViewHolder and must be re-inflated
                if (view == null || !(view.getTag() instanceof ViewHolder)) {
                    finalHolder = new ViewHolder();
                    view = View.inflate(ChangeShowingSearchActivity.this, R.layout.more_device_list_item, null);
                    finalHolder.checkBox = (CheckBox) view.findViewById(R.id.cb_item);
                    finalHolder.imei = (TextView) view.findViewById(R.id.tv_item_imei);
                    finalHolder.terName = (TextView) view.findViewById(R.id.tv_item_tername);
                    view.setTag(finalHolder);
                } else {
                    finalHolder = (ViewHolder) view.getTag();
                }

                // Tapping anywhere on the row toggles the checkbox, which runs the listener below.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finalHolder.checkBox.setChecked(!finalHolder.checkBox.isChecked());
                    }
                });

                // The listener is reattached on every bind so it uses this row's index, and it is
                // attached before setChecked further down; on a recycled row, a state change there
                // runs this listener and brings moreClickAndSelectedList into line with the
                // entity's checked flag.
                finalHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            moreUnSelectedList.get(index).setChecked(true);
                            // Devices are matched by TerId, so the same device is never added to
                            // the ticked list twice.
                            boolean isContains = false;
                            for (int i = 0; i < moreClickAndSelectedList.size(); i++) {
                                if (moreClickAndSelectedList.get(i).TerId == moreUnSelectedList.get(index).TerId) {
                                    isContains = true;
                                }
                            }

                            if (!isContains) {
                                moreClickAndSelectedList.add(moreUnSelectedList.get(index));
                            }
                        } else {
                            moreUnSelectedList.get(index).setChecked(false);

                            for (int i = 0; i < moreClickAndSelectedList.size(); i++) {
                                if (moreClickAndSelectedList.get(i).TerId == moreUnSelectedList.get(index).TerId) {
                                    moreClickAndSelectedList.remove(i);
                                }
                            }
                        }

                        LogUtil.e("size-dian", moreClickAndSelectedList.size() + "");
                        // The add button is visible exactly when at least one device is ticked.
                        if (moreClickAndSelectedList.size() > 0) {
                            search_add.setVisibility(View.VISIBLE);
                        } else {
                            search_add.setVisibility(View.GONE);
                        }

                    }
                });

                MoreDeviceListEntity entity = moreUnSelectedList.get(i);
                finalHolder.imei.setText(entity.IMEI);
                finalHolder.terName.setText(entity.TerName);
                finalHolder.checkBox.setChecked(entity.getChecked());
            }


            return view;
        }

        public class ViewHolder {
            CheckBox checkBox;
            TextView imei;
            TextView terName;
        }
    }


    public class MyAsyncTask extends AsyncTask<String, String, Object> {
        /**
         * 1 runs the search and 2 submits the ticked devices; the no-argument constructor leaves
         * 0, for which doInBackground returns null and onPostExecute only applies the empty-list
         * fallback and dismisses the dialog.
         */
        protected int type;

        protected MyAsyncTask() {
        }

        protected MyAsyncTask(int type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog and the HttpUtil are created on first use and then reused by
            // later tasks.
            if (dialog == null) {
                dialog = new PinMinDialog(ChangeShowingSearchActivity.this, getResources().getString(R.string.progress_dialog));
                dialog.setCanceledOnTouchOutside(false);
            }

            dialog.show();
            if (http == null) {
                http = new HttpUtil(getApplicationContext());
            }

            NetworkUtil netWork = new NetworkUtil();
            netWork.checkNetwork(ChangeShowingSearchActivity.this);
        }

        @Override
        protected Object doInBackground(String... strings) {
            if (type == 1) {
                try {
                    // Fetches the first page of up to 50 results for the URL-encoded term, sending
                    // the account and the MD5 of the password; an exception yields null.
                    return http.executeVolley("get", "ter/GetCollectionPagingByUser?search=" + URLEncoder.encode(search, "UTF-8") + "&pageIndex=1&pageSize=50&account=" + MyApplication.userName + "&password=" + Md5Utils.encode(MyApplication.passWord) + "&agentId=0&Condition=0", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (type == 2) {
                try {
                    JSONObject json = new JSONObject();
                    if (stringBuilder == null) {
                        stringBuilder = new StringBuilder();
                    }
                    // The builder is reused across submits, so it is cleared first; ticked ids 12
                    // and 7 produce "12,7".
                    stringBuilder.setLength(0);
                    for (int i = 0; i < moreClickAndSelectedList.size(); i++) {
                        if (i == 0) {
                            stringBuilder.append(moreClickAndSelectedList.get(i).TerId);
                        } else {
                            stringBuilder.append("," + moreClickAndSelectedList.get(i).TerId);
                        }
                    }

                    LogUtil.e("terids", stringBuilder.toString());
                    json.put("terIds", stringBuilder.toString());
                    json.put("account", MyApplication.userName);
                    json.put("password", Md5Utils.encode(MyApplication.passWord));

                    String result = http.executeVolley("post", "/UserAttent/PostCollection", json);

                    Gson gson = new Gson();
                    HttpResult bean = null;
                    // Only a reply that begins with "{" and ends with "}" is parsed; anything else
                    // returns null, and onPostExecute then skips the message toast.
                    if (result != null && result.startsWith("{") && result.endsWith("}")) {
                        bean = gson.fromJson(result, HttpResult.class);
                    }

                    return bean;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            if (o != null) {
                if (type == 1) {
                    String result = (String) o;

                    try {
                        // The reply must hold an "Items" array, and each element is mapped to an
                        // entity with Gson.
                        JSONArray jsonArray = new JSONObject(result).getJSONArray("Items");
                        Gson gson = new Gson();
                        // Previous results and ticks are discarded before the new results are
                        // loaded, so ticks never refer to rows that are no longer shown.
                        hashMap.clear();
                        moreClickAndSelectedList.clear();
                        moreUnSelectedList.clear();
                        // An empty array leaves the list empty, which triggers the no-data toast
                        // and then the history fallback below.
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonArrayJSONObject = jsonArray.getJSONObject(i);
                                MoreDeviceListEntity moreEntity = gson.fromJson(jsonArrayJSONObject.toString(), MoreDeviceListEntity.class);
                                LogUtil.e("jsonArray", jsonArrayJSONObject.toString());
                                hashMap.put(moreEntity.TerId, moreEntity);
                            }


                            for (int terid : hashMap.keySet()) {
                                moreUnSelectedList.add(hashMap.get(terid));
                            }

                            myAdapter.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    LogUtil.e("result", result.toString());

                    if (moreUnSelectedList.size() <= 0) {
                        MyToast.makeText(getString(R.string.more_device_search_no_such_data));
                    }
                } else if (type == 2) {
                    HttpResult result = (HttpResult) o;
                    MyToast.makeText(result.getMsg());
                    // On success the submitted devices are removed from the visible results and
                    // the allowance is reduced, e.g. canSelect 5 with 2 added leaves 3.
                    if (result.getIsSuccess()) {

                        for (int i = 0; i < moreClickAndSelectedList.size(); i++) {
                            for (int j = 0; j < moreUnSelectedList.size(); j++) {
                                if (moreClickAndSelectedList.get(i).TerId == moreUnSelectedList.get(j).TerId) {
                                    moreUnSelectedList.remove(j);
                                }
                            }
                        }

                        //点击添加后剩余的-->
                        canSelect = canSelect - moreClickAndSelectedList.size();


                        myAdapter.notifyDataSetChanged();
                        moreClickAndSelectedList.clear();
                    }
                }
            }

            // This runs for every task type, including failed requests where o is null, so an
            // empty result list always falls back to the history view.
            if (moreUnSelectedList.size() <= 0) {
                isShowRecords = true;

                moreUnSelectedList.addAll(searchNameList);

                myAdapter.notifyDataSetChanged();
            }

            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}

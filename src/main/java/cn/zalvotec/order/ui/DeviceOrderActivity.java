/*
 * Shows the orders that a selected device accepts, split into switch, setting and other-order
 * lists, and lets the user send them. onCreate reads the device from the intent and gets the user
 * through a component call, then initView and subscribeUI build the adapters and the
 * OrderViewModel observers. Each emitted order list is re-sorted into the adapters' backing lists,
 * and XN0001's help text decides which orders become protection modes in autoOrderList and
 * concealOrderList instead of rows. Row taps reach onItemClick: settings open a dialog in
 * setOrder, switches send at once, and other orders set showQueryResult and mQueryOrder so the
 * next emitted list opens showQueryDialog. The fields index, mPopupWindow and field carry state
 * between one dialog's callbacks.
 */
package cn.zalvotec.order.ui;

import android.app.AlertDialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.base.base.BaseModel;
import cn.zalvotec.base.bean.Device;
import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.base.utils.ToastHelper;
import cn.zalvotec.order.R;
import cn.zalvotec.order.adapter.OnItemClickListener;
import cn.zalvotec.order.adapter.OnoffAdapter;
import cn.zalvotec.order.adapter.OrderAdapter;
import cn.zalvotec.order.adapter.SettingAdapter;
import cn.zalvotec.order.data.OrderRepository;
import cn.zalvotec.order.data.remote.model.OrderModel;
import cn.zalvotec.order.viewmodel.OrderViewModel;

import com.billy.cc.core.component.CC;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens for clicks on the return button, which is registered through addListener, and for row
 * taps from all three adapters through OnItemClickListener.
 */
public class DeviceOrderActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {
    private SwipeRefreshLayout mSrfRefresh;
    private ListView mLvSwitchOnOff;
    private TextView mTvSwitchOnOff;
    private ListView mLvSetting;
    private TextView mTvSetting;
    private ListView mLvOrder;
    private TextView mTvOrder;
    private OnoffAdapter mOnoffAdapter;//开关量指令适配器
    /**
     * The adapters hold these exact list objects, so onChanged clears and refills them in place
     * and then notifies; assigning new lists would leave the adapters showing the old ones.
     */
    List<OrderModel> onoffOrderList = new ArrayList<>();//开关状态指令
    List<OrderModel> settingOrderList = new ArrayList<>();//功能设置指令
    List<OrderModel> orderOrderList = new ArrayList<>();//其他指令
    private SettingAdapter mSettingAdapter;//功能设置指令适配器
    private OrderAdapter mOrderAdapter;//其他指令适配器
    private Device mDevice;
    private User mUser;
    private PopupWindow mPopupWindow;

    private OrderViewModel mOrderViewModel;
    private Observer<BaseModel> mObserver;
    /**
     * Mirrors the view model's loading flag; onItemClick reads it to ignore taps while a request
     * is running.
     */
    private Boolean mIsLoading;
    /**
     * Set by sendOrder and reset by pull-to-refresh; it is not cleared after the query dialog
     * opens.
     */
    private boolean showQueryResult = false;//是否显示查询指令结果，显示时该标识为true
    private OrderModel mQueryOrder;//刷新后显示结果的查询指令

    /**
     * Positions here match the rows of the mode popup built in setOrder, so a chosen row position
     * is used directly as index. A trailing QFMS entry is added when concealment orders exist.
     */
    List<OrderModel> autoOrderList = new ArrayList<>();//切换自动保护指令,以及隐蔽指令
    /**
     * index + 3 maps onto this list: -3 selects element 0 (rb_guding) and -2 selects element 1
     * (rb_renyi).
     */
    List<OrderModel> concealOrderList = new ArrayList<>();//隐蔽模式指令

    /**
     * 设置设防，撤防，隐蔽等模式时记录当前选择的项目：
     * -1：未选择
     * -2、-3：隐蔽模式的两个选项
     * 其他：autoOrderList中的位置
     */
    int index = -1;


    /**
     * If the intent has no device, the activity finishes without building any views. The user is
     * fetched first because the view model factory needs it. initView has to run before
     * addListener and subscribeUI, because both use the adapters it creates.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_order);
        mDevice = getIntent().getParcelableExtra("map_key_selected_device");
        if (mDevice == null) {
            finish();
        } else {
            // Synchronous call to the user component's user_get_user action; the result item is
            // cast to User.
            mUser = (User) CC.obtainBuilder("component_user")
                    .setActionName("user_get_user")
                    .build().call().getDataItem("user_key_user");
            initView();
            addListener(R.id.rl_return);
            subscribeUI();
        }
    }

    private void initView() {
        TextView textView = findViewById(R.id.tv_title);
        textView.setText(R.string.device_title_order);
        //刷新
        mSrfRefresh = findViewById(R.id.srf_refresh);
        // The swipe spinner is stopped at once because the loading dialog shows progress instead.
        // showQueryResult is reset so the reload lays out the lists again rather than opening a
        // query dialog. The call's return value is dropped, so the reload only shows if the view
        // model pushes the new list into the LiveData observed in subscribeUI.
        mSrfRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSrfRefresh.setRefreshing(false);
                showQueryResult = false;
                mOrderViewModel.getOrderListByTerId(mDevice.TerId);
            }
        });
        mTvSwitchOnOff = findViewById(R.id.tv_switch_on_off);
        mLvSwitchOnOff = (ListView) findViewById(R.id.lv_switch_on_off);

        // Each adapter wraps one of the field lists directly; onChanged fills those lists later.
        mOnoffAdapter = new OnoffAdapter(this, onoffOrderList);
        mLvSwitchOnOff.setAdapter(mOnoffAdapter);

        mTvSetting = findViewById(R.id.tv_setting);
        mLvSetting = (ListView) findViewById(R.id.lv_setting);

        mSettingAdapter = new SettingAdapter(this, settingOrderList);
        mLvSetting.setAdapter(mSettingAdapter);

        mTvOrder = findViewById(R.id.tv_order);
        mLvOrder = (ListView) findViewById(R.id.lv_order);

        mOrderAdapter = new OrderAdapter(this, orderOrderList);
        mLvOrder.setAdapter(mOrderAdapter);
    }

    /**
     * The superclass handles the view ids. The adapters are given this activity as their item
     * listener, which needs initView to have created them.
     */
    @Override
    public void addListener(@IdRes int... ids) {
        super.addListener(ids);
        mOnoffAdapter.setOnItemClickListener(this);
        mSettingAdapter.setOnItemClickListener(this);
        mOrderAdapter.setOnItemClickListener(this);
    }

    /**
     * Only the return button is handled; other ids passed to addListener would be ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_return) {
            finish();
        }
    }

    /**
     * ViewModelProviders returns the same OrderViewModel for this activity across configuration
     * changes, so the factory is only used to create the first one. All three observers are bound
     * to the activity's lifecycle.
     */
    private void subscribeUI() {
        OrderViewModel.Factory factory = new OrderViewModel.Factory(new OrderRepository(), mUser);
        mOrderViewModel = ViewModelProviders.of(this, factory).get(OrderViewModel.class);
        mOrderViewModel.getOrderListByTerId(mDevice.TerId)
                .observe(this, new Observer<List<OrderModel>>() {


                    @Override
                    public void onChanged(@Nullable List<OrderModel> orderModels) {
                        // OrderRequest gives null when the list could not be fetched.
                        if (orderModels == null) {
                            return;
                        }
                        // The three display lists are rebuilt from scratch on every emission.
                        onoffOrderList.clear();
                        settingOrderList.clear();
                        orderOrderList.clear();

                        OrderModel onFenXi = null;//自动保护指令XN0001
                        String onFenXiValue = "";//XN0001的帮助文本，包含其所属模式指令的代码

                        // First pass: XN0001 always goes to the settings list, and its help text
                        // holds the codes of the orders that belong to the protection modes. The
                        // mode lists are cleared only here, when an XN0001 entry is present.
                        for (OrderModel orderModel : orderModels) {
                            if (orderModel.OrderCode.equalsIgnoreCase("XN0001")) {
                                onFenXiValue = orderModel.HelpText;
                                orderModel.type = OrderModel.SET;//功能设置
                                settingOrderList.add(orderModel);
                                onFenXi = orderModel;

                                autoOrderList.clear();
                                concealOrderList.clear();

                            }
                        }
                        if (onFenXi != null) {
                            // XN0001 is removed from the received list itself so the second pass
                            // does not classify it a second time.
                            orderModels.remove(onFenXi);
                        }
                        for (OrderModel orderModel : orderModels) {
                            // This is a substring test on the help text. For example, the text
                            // "VK1001,VK1146" sends VK1146 to concealOrderList and VK1001 to
                            // autoOrderList. With no XN0001 the text is empty, so an order only
                            // matches here if its code is empty.
                            if (onFenXiValue.contains(orderModel.OrderCode)) {
                                /**
                                 * 设防，撤防，隐蔽等模式
                                 */

                                // VK1146, VK1085:隐蔽模式的指令
                                if (orderModel.OrderCode.equalsIgnoreCase("vk1146") || orderModel.OrderCode.equalsIgnoreCase("vk1085")) {
                                    concealOrderList.add(orderModel);
                                } else {
                                    autoOrderList.add(orderModel);
                                }
                            } else {
                                // A radio order with exactly two comma-separated options becomes
                                // an on/off switch; code 1072 (or VK1072) is left out because it
                                // needs the tracking dialog in setOrder.
                                String[] list = orderModel.OptionValues.split(",");
                                boolean isTracking = orderModel.OrderCode.matches("(?i)(VK)?1072");
                                // Example: ControlType "radio" with OptionValues "0,1" splits into
                                // 2 parts and becomes a switch. "0,1,2" splits into 3 parts and
                                // falls through: OrderType 0 goes to settings (dialog in
                                // setOrder), and any other OrderType goes to other orders (query
                                // flow).
                                if (orderModel.ControlType.equalsIgnoreCase("radio") && list.length == 2 && !isTracking) {
                                    orderModel.type = OrderModel.ONOFF;//开关
                                    onoffOrderList.add(orderModel);
                                } else if (orderModel.OrderType == 0 || isTracking) {
                                    orderModel.type = OrderModel.SET;//功能设置
                                    settingOrderList.add(orderModel);
                                } else {
                                    orderModel.type = OrderModel.ORDER;//其他指令
                                    orderOrderList.add(orderModel);
                                }
                            }
                        }
                        // Adds one entry whose Description is the concealment label. The mode
                        // popup compares the chosen text with that label to show the two
                        // concealment radio buttons instead of setting index.
                        if (concealOrderList.size() > 0) {
                            OrderModel concealOrderModel = new OrderModel();
                            concealOrderModel.Description =getString(R.string.order_mode_conceal);
                            concealOrderModel.OrderCode = "QFMS";
                            autoOrderList.add(concealOrderModel);
                        }

                        // The adapters are notified on every emission, but headers and list
                        // heights are only recalculated when this is not a query refresh.
                        mOnoffAdapter.notifyDataSetChanged();
                        mSettingAdapter.notifyDataSetChanged();
                        mOrderAdapter.notifyDataSetChanged();
                        // Each list height is set to its full content so every row shows; a header
                        // is only ever switched to visible here.
                        if (!showQueryResult) {
                            if (onoffOrderList.size() > 0) {
                                mTvSwitchOnOff.setVisibility(View.VISIBLE);
                                mOnoffAdapter.notifyDataSetChanged();
                                setListOrGridViewHeightBasedOnChildren(mLvSwitchOnOff);
                            }
                            if (settingOrderList.size() > 0) {
                                mTvSetting.setVisibility(View.VISIBLE);
                                mSettingAdapter.notifyDataSetChanged();
                                setListOrGridViewHeightBasedOnChildren(mLvSetting);
                            }
                            if (orderOrderList.size() > 0) {
                                mTvOrder.setVisibility(View.VISIBLE);
                                mOrderAdapter.notifyDataSetChanged();
                                setListOrGridViewHeightBasedOnChildren(mLvOrder);
                            }
                        } else if (mQueryOrder != null) {
                            // The query's dialog shows the value of the list just fetched.
                            for (OrderModel orderModel : orderOrderList) {
                                // If no code matches, the dialog shows the tapped object as it
                                // was.
                                if (orderModel.OrderCode.equals(mQueryOrder.OrderCode)) {
                                    mQueryOrder = orderModel;
                                }
                            }
                            showQueryDialog(mQueryOrder);
                            // Cleared so that a later emission, while showQueryResult is still
                            // true, does not open the dialog again.
                            mQueryOrder = null;
                        }
                    }
                });
        // Copies the flag into mIsLoading and shows or hides the base class's loading dialog to
        // match.
        mOrderViewModel.isLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                mIsLoading = aBoolean;
                if (aBoolean)
                    mLoadingDialog.show();
                else
                    mLoadingDialog.dismiss();
            }
        });
        // One observer is shared by every send: each sendOrder result LiveData gets it attached,
        // and the response's Msg is shown as a toast.
        mObserver = new Observer<BaseModel>() {
            @Override
            public void onChanged(@Nullable BaseModel baseModel) {
                ToastHelper.showToast(baseModel.Msg);
            }
        };
    }

    /**
     * Switches on the exact, case-sensitive OrderCode, whereas onChanged compares codes ignoring
     * case. XN0001 opens the mode chooser, 1072/VK1072 open the tracking dialog, and every other
     * code opens a text-entry dialog. Each confirmation sends through the view model with
     * mObserver.
     */
    private void setOrder(OrderModel orderModel) {
        LogUtil.e("点击设置指令" + orderModel.OrderCode);
        switch (orderModel.OrderCode) {
            case "XN0001":
                /**
                 * 切换自动保护设置：
                 */
                // Each opening starts with nothing chosen, so an earlier choice is not sent again.
                index = -1;
                View v_dialog3 = View.inflate(DeviceOrderActivity.this, R.layout.dialog_set_auto, null);
                TextView tv_mode = v_dialog3.findViewById(R.id.tv_mode);
                RadioGroup radio_qianfu = v_dialog3.findViewById(R.id.radio_qianfu);
                RadioButton rb_guding = v_dialog3.findViewById(R.id.rb_guding);
                RadioButton rb_renyi = v_dialog3.findViewById(R.id.rb_renyi);
                // The popup list is built in code; its text is each autoOrderList description with
                // a prefix removed, and it keeps the same positions.
                final ListView listView = new ListView(this);

                listView.setDividerHeight(0);
                final ArrayList<String> data = new ArrayList<>();
                for (OrderModel model : autoOrderList) {
                    data.add(model.Description.replace("切换成",""));

                }

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Choosing the concealment label resets index to -1 until a radio button
                        // is picked, and labels the radio buttons from the first two concealment
                        // orders. Any other row sets index to its position; for example, row 1
                        // later sends autoOrderList.get(1).OrderCode with an empty value.
                        String mode = data.get(position);
                        tv_mode.setText(mode);
                        if (mode.equals(getString(R.string.order_mode_conceal))) {
                            index = -1;
                            for (int i = 0; i < concealOrderList.size(); i++) {
                                radio_qianfu.setVisibility(View.VISIBLE);
                                OrderModel orderModel1 = concealOrderList.get(i);
                                switch (i) {
                                    case 0:
                                        rb_guding.setVisibility(View.VISIBLE);
                                        rb_guding.setText(orderModel1.Description);
                                        break;

                                    case 1:
                                        rb_renyi.setVisibility(View.VISIBLE);
                                        rb_renyi.setText(orderModel1.Description);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } else {
                            index = position;
                            rb_guding.setVisibility(View.INVISIBLE);
                            rb_renyi.setVisibility(View.INVISIBLE);
                        }
                        if (mPopupWindow != null)
                            mPopupWindow.dismiss();
                    }
                });
                v_dialog3.findViewById(R.id.rl_mode).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup is as wide as the tapped row and three rows tall. The
                        // background drawable plus setOutsideTouchable lets a tap outside close
                        // it.
                        mPopupWindow = new PopupWindow(listView, v.getWidth(), 3 * v.getHeight(), true);
                        mPopupWindow.setOutsideTouchable(true);
                        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
                        mPopupWindow.showAsDropDown(v);

                    }
                });


                listView.setAdapter(new ArrayAdapter(this.getApplicationContext(), R.layout.order_item_device_pop, data));
                // Maps the radio choice to index: rb_guding gives -3 and rb_renyi gives -2.
                radio_qianfu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.rb_guding) {
                            index = -3;
                        } else if (checkedId == R.id.rb_renyi) {
                            index = -2;
                        }
                    }
                });
                AlertDialog.Builder builder3 = new AlertDialog.Builder(this);

                builder3.setView(v_dialog3);
                builder3.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // 通过反射修改mShowing，未选择时阻止对话框关闭
                                try {
                                    // Dialog.dismiss does nothing while mShowing is false, so
                                    // setting it false keeps the dialog open after this handler
                                    // returns, and setting it true lets dismiss close it. If the
                                    // field lookup throws, the exception is swallowed and nothing
                                    // is sent.
                                    field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                    field.setAccessible(true);
                                    if (index == -1) {
                                        ToastHelper.showToast(getString(R.string.order_null_chose_tip));
                                        field.set(dialog, false);
                                    } else {
                                        if (index == -2 || index == -3) {
                                            // -3 + 3 = 0 and -2 + 3 = 1. The concealment order
                                            // then goes back through setOrder, where its code
                                            // opens its own text-entry dialog.
                                            OrderModel model1 = concealOrderList.get(index + 3);
                                            setOrder(model1);
                                            field.set(dialog, true);
                                            dialog.dismiss();
                                        } else {
                                            OrderModel orderModel = autoOrderList.get(index);
                                            mOrderViewModel.sendOrder(mDevice.TerId, orderModel.OrderCode, "")
                                                    .observe(DeviceOrderActivity.this, mObserver);
                                            field.set(dialog, true);
                                            dialog.dismiss();
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // mShowing is set back to true first, so a dialog kept open by
                                    // an earlier confirm with nothing chosen can still close.
                                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                    field.setAccessible(true);
                                    field.set(dialog, true);
                                    dialog.dismiss();
                                } catch (Exception e) {
                                }
                            }
                        })
                        .show();
                break;
            case "1072":
            case "VK1072":
                /**
                 * 跟踪版的设置
                 */
                View v_dialog = View.inflate(DeviceOrderActivity.this, R.layout.dialog_set_tracking, null);
                TextView tv_title = v_dialog.findViewById(R.id.tv_title);
                RadioButton rb_saving = v_dialog.findViewById(R.id.rb_saving);
                RadioButton rb_tracking = v_dialog.findViewById(R.id.rb_tracking);
                RadioButton rb_continue = v_dialog.findViewById(R.id.rb_continue);
                RadioButton rb_deadline = v_dialog.findViewById(R.id.rb_deadline);
                EditText et_continue = v_dialog.findViewById(R.id.et_continue);
                EditText et_deadline = v_dialog.findViewById(R.id.et_deadline);
                LinearLayout ll_tracking = v_dialog.findViewById(R.id.ll_tracking);
                tv_title.setText(orderModel.Description);
                //初始化
                if (!orderModel.OrderValue.equals("null")) {
                    // OrderValue is read as mode,limitType,value and the text "null" means unset.
                    // For example, "1,0,30" checks tracking, shows the tracking section, checks
                    // rb_continue and puts 30 in et_continue; a first part of "0" checks saving
                    // and hides the section.
                    String[] values = orderModel.OrderValue.split(",");
                    if (values[0].equals("0")) {
                        rb_saving.setChecked(true);
                        ll_tracking.setVisibility(View.GONE);
                    } else {
                        rb_tracking.setChecked(true);
                        ll_tracking.setVisibility(View.VISIBLE);
                    }
                    if (values.length > 1) {
                        if (values[1].equals("0")) {
                            rb_continue.setChecked(true);
                            rb_deadline.setChecked(false);
                            if (values.length > 2) {
                                et_continue.setText(values[2]);
                                et_continue.setSelection(et_continue.getText().toString().length());
                            }
                        } else {
                            rb_deadline.setChecked(true);
                            rb_continue.setChecked(false);
                            if (values.length > 2) {
                                et_deadline.setText(values[2]);
                                et_deadline.setSelection(et_deadline.getText().toString().length());
                            }
                        }
                    }
                }
                // The saving radio shows or hides the tracking section. The continue and deadline
                // radios uncheck each other so that only one stays checked, and focusing either
                // text field checks its radio.
                rb_saving.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            ll_tracking.setVisibility(View.GONE);
                        } else {
                            ll_tracking.setVisibility(View.VISIBLE);
                        }
                    }

                });
                rb_continue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            rb_deadline.setChecked(false);
                        }
                    }
                });
                rb_deadline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            rb_continue.setChecked(false);
                        }
                    }
                });
                et_continue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            rb_continue.setChecked(true);
                            rb_deadline.setChecked(false);
                        }
                    }
                });
                et_deadline.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            rb_continue.setChecked(false);
                            rb_deadline.setChecked(true);
                        }
                    }
                });
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);

                builder.setView(v_dialog);

                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The value is built as mode (0 saving, 1 tracking), then limit
                                // type (0 continue, 1 deadline), then text. For example, tracking
                                // with deadline 20 gives "1,1,20".
                                String baojingzhuangtai = "";
                                if (rb_saving.isChecked()) {
                                    if (rb_continue.isChecked()) {
                                        baojingzhuangtai = "0,0," + et_continue.getText().toString();
                                    } else {
                                        baojingzhuangtai = "0,1," + et_continue.getText().toString();
                                    }
                                } else {
                                    if (rb_continue.isChecked()) {
                                        baojingzhuangtai = "1,0," + et_continue.getText().toString();
                                    } else {
                                        baojingzhuangtai = "1,1," + et_deadline.getText().toString();
                                    }
                                }
                                // The value is stored on the model before sending, so reopening
                                // the dialog shows it even before the list reloads.
                                orderModel.OrderValue = baojingzhuangtai;
                                mOrderViewModel.sendOrder(mDevice.TerId, orderModel.OrderCode, orderModel.OrderValue)
                                        .observe(DeviceOrderActivity.this, mObserver);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null).show();
                break;

            default:
                /**
                 * 其他普通设置的文字输入框
                 */

                View v_dialog2 = View.inflate(DeviceOrderActivity.this, R.layout.dialog_set_common, null);
                TextView tv_title2 = v_dialog2.findViewById(R.id.tv_title);
                TextView tv_help = v_dialog2.findViewById(R.id.tv_help);
                final EditText et_msg = v_dialog2.findViewById(R.id.et_msg);
                tv_title2.setText(orderModel.Description);
                tv_help.setText(orderModel.HelpText);
                if (orderModel.OrderValue.equals("null")) {
                    et_msg.setText("");
                } else {
                    et_msg.setText(orderModel.OrderValue);
                }
                et_msg.setSelection(et_msg.getText().toString().length());
                AlertDialog.Builder builder2 = new AlertDialog.Builder(DeviceOrderActivity.this);
                builder2.setView(v_dialog2);
                builder2.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                orderModel.OrderValue = et_msg.getText().toString();
                                mOrderViewModel.sendOrder(mDevice.TerId, orderModel.OrderCode, orderModel.OrderValue)
                                        .observe(DeviceOrderActivity.this, mObserver);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null).show();
                break;
        }
    }


    /**
     * Reflection handle that the XN0001 confirm handler assigns on each tap.
     */
    private Field field = null;

    @Override
    public void onItemClick(final OrderModel orderModel) {
        // Taps are ignored while loading. The type assigned in onChanged picks the route, and a
        // switch sends whatever OrderValue holds at the moment of the tap.
        if (!mIsLoading) {
            switch (orderModel.type) {
                case OrderModel.SET://功能设置
                    setOrder(orderModel);
                    break;
                case OrderModel.ORDER://其他指令
                    sendOrder(orderModel);
                    break;
                case OrderModel.ONOFF://开关
                    mOrderViewModel.sendOrder(mDevice.TerId, orderModel.OrderCode, orderModel.OrderValue)
                            .observe(this, mObserver);
                    break;
            }

        }
    }

    /**
     * Sends nothing itself: the order goes out only if the user confirms in showQueryDialog, which
     * the next list emission opens.
     */
    private void sendOrder(final OrderModel orderModel) {

        // Marks the next list result as a query refresh so the onChanged handler leaves the list
        // layout alone while the result is fetched; the dialog opens on that result.
        showQueryResult = true;
        mQueryOrder = orderModel;
        mOrderViewModel.getOrderListByTerId(mDevice.TerId);
    }

    private void showQueryDialog(final OrderModel orderModel) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(orderModel.Description);
        // A message appears only when the value is non-empty and the description starts with the
        // query prefix or the code is 1032.
        if (orderModel.OrderValue != null && !orderModel.OrderValue.isEmpty()) {
            if (orderModel.Description.startsWith("查询") || orderModel.OrderCode.equals("1032"))
                builder.setMessage(stringFormat(orderModel.OrderValue));
        }
        // The positive label depends on value length: "12345" (5 chars) shows confirm and "123456"
        // shows research. Either button sends the code with an empty value.
        builder.setNegativeButton(R.string.cancel, null)
                .setPositiveButton(orderModel.OrderValue != null && orderModel.OrderValue.length() > 5 ? R.string.research : R.string.confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mOrderViewModel.sendOrder(mDevice.TerId, orderModel.OrderCode, "")
                                .observe(DeviceOrderActivity.this, mObserver);
                    }
                }).show();

    }


    public String stringFormat(String str) {
        // Each carriage return becomes CR LF, so an existing "\r\n" turns into "\r\r\n".
        return str.replace("\r", "\r\n");
    }

    /**
     * 根据子项动态设置 ListView 或者 GridView 的高度
     *
     * @param listView
     */
    public void setListOrGridViewHeightBasedOnChildren(View listView) {
        // ListView branch: each row is inflated and measured unconstrained (measure(0, 0)), and
        // the divider height is added once between each pair of rows. For example, three 48px rows
        // with a 2px divider give 3*48 + 2*2 = 148.
        if (listView instanceof ListView) {
            ListView lv = (ListView) listView;
            ListAdapter la = lv.getAdapter();
            if (la == null) {
                return;
            }
            int ih = 0;
            int count = la.getCount();
            for (int i = 0; i < count; i++) {
                View item = la.getView(i, null, lv);
                item.measure(0, 0);
                ih += item.getMeasuredHeight();
            }
            ViewGroup.LayoutParams lparams = lv.getLayoutParams();
            int mul = lv.getDividerHeight() * (count - 1);
            lparams.height = ih + mul;
            lv.setLayoutParams(lparams);
        } else if (listView instanceof GridView) {
            GridView lv = (GridView) listView;
            ListAdapter la = lv.getAdapter();
            if (la == null) {
                return;
            }
            // GridView branch: measures the first count / columns items (integer division, so 7
            // items in 3 columns measures 2) and adds the vertical spacing times count - 1.
            int x = lv.getNumColumns();
            int ih = 0;
            int count = la.getCount();
            int tempCount = count / x;
            for (int i = 0; i < tempCount; i++) {
                View item = la.getView(i, null, lv);
                item.measure(0, 0);
                ih += item.getMeasuredHeight();
            }
            ViewGroup.LayoutParams lparams = lv.getLayoutParams();
            int mul = lv.getVerticalSpacing() * (count - 1);
            lparams.height = ih + mul;
            lv.setLayoutParams(lparams);
        }
    }

}

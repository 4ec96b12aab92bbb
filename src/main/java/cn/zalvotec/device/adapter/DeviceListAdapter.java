/*
 * Shows each Device as a row with a status icon, a coloured status label, its name and IMEI.
 * Tapping a row's more button opens one shared bottom sheet of function menus for that device. The
 * constructor inflates the sheet once and attaches a MenuListAdapter over mMenuList. Each
 * more-button tap stores the device in mDevice, sets the sheet title, shows the sheet, and refills
 * mMenuList either from device.menu or from a network request. Menu taps come back through
 * onItemClickListener, which routes them to CC components, passing mDevice on most routes, so
 * mDevice must be set before any menu entry is clicked.
 */
package cn.zalvotec.device.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvotec.base.bean.Device;
import cn.zalvotec.base.bean.Menu;
import cn.zalvotec.base.network.AndroidSchedulers;
import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.base.utils.ToastHelper;
import cn.zalvotec.device.R;
import cn.zalvotec.device.data.remote.GetAppFunctionListRequest;
import cn.zalvotec.device.data.remote.model.BottomMenuModel;
import cn.zalvotec.device.ui.DeviceListActivity;
import cn.zalvotec.device.ui.SearchActivity;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponentCallback;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.ViewHolder>  {
    /**
     * Root view of the bottom sheet, inflated once in the constructor and reused for every device.
     */
    private View mViewBottomSheet;
    /**
     * Shared by reference with mMenuListAdapter, so it is always cleared and refilled in place
     * rather than replaced; MenuListAdapter.getItemCount adds four default entries to it whenever
     * it is empty.
     */
    private List<Menu> mMenuList = new ArrayList<>();
    private BottomSheetDialog mBottomSheetDialog;
    private Context mContext;
    private List<Device> mDeviceList;
    //分别是电动车，汽车，人,其他的icon资源id
    private int[] mElectrombileIconIds = new int[]{R.mipmap.ev_move, R.mipmap.ev_stop, R.mipmap.ev_offline, R.mipmap.ev_unused};
    /**
     * Every icon array is ordered move, stop, offline, unused, matching RunStatus 1, 2, 3 and any
     * other value in onBindViewHolder.
     */
    private int[] mCarIconIds = new int[]{R.mipmap.car_move, R.mipmap.car_stop, R.mipmap.car_offline, R.mipmap.car_unused};
    private int[] mManIconIds = new int[]{R.mipmap.people_move, R.mipmap.people_stop, R.mipmap.people_offline, R.mipmap.people_unused};
    private int[] mOtherIconIds = new int[]{R.mipmap.other_move, R.mipmap.other_stop, R.mipmap.other_offline, R.mipmap.other_unused};
    /**
     * Title view inside the bottom sheet, not the per-row tv_terName held by ViewHolder.
     */
    private TextView tv_terName;
    /**
     * Device of the last more-button or row tap; the menu router reads it, and it stays null until
     * the first tap.
     */
    private Device mDevice;
    private final MenuListAdapter mMenuListAdapter;
    private DeviceListAdapter.OnItemClickListener mOnItemClickListener;
    /**
     * Routes a tapped menu entry: an entry whose FunUrl starts with "http" opens in the web
     * component with FunDes as its title and skips the FunCode switch; otherwise the upper-cased
     * FunCode picks the component and action.
     */
    MenuListAdapter.OnItemClickListener onItemClickListener = new MenuListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(Menu menu) {
            if (menu.FunUrl != null && menu.FunUrl.startsWith("http")) {
                CC.obtainBuilder("component_web")
                        .setActionName("web_show_url")
                        .addParam("web_key_title", menu.FunDes)
                        .addParam("web_key_url", menu.FunUrl)
                        .build()
                        .call();
                return;
            }
            // Upper-casing makes matching case-insensitive, so "gjhf" and "GJHF" both open trail
            // replay; codes not listed here, such as the default "WZXQ" and "YJWL" entries, fall
            // through and do nothing.
            switch (menu.FunCode.toUpperCase()) {//转换为大写
                case "GJHF"://轨迹回访
                    CC.obtainBuilder("component_map")
                            .setActionName("map_open_trail_replay")
                            .addParam("map_key_selected_device", mDevice)
                            .build()
                            .call();
                    break;
                case "ZZZZ"://最新位置
                    CC.obtainBuilder("component_map")
                            .setActionName("map_open_realtime")
                            .addParam("map_key_selected_device", mDevice)
                            .build()
                            .call();
                    break;
                case "WLLB"://电子围栏
                    CC.obtainBuilder("component_fence")
                            .setActionName("fence_open_fence_list")
                            .addParam("map_key_selected_device", mDevice)
                            .build()
                            .call();
                    break;
                case "SBXQ"://设备详情
                    CC.obtainBuilder("component_device")
                            .setActionName("device_open_device_info")
                            .addParam("map_key_selected_device", mDevice)
                            .build()
                            .call();
                    break;
                case "ZZLL"://终端流量
                    CC.obtainBuilder("component_order")
                            .setActionName("order_open_order")
                            .addParam("map_key_selected_device", mDevice)
                            .build()
                            .call();
                    break;
                case "QXTJ":
                    //行程统计
                    CC.obtainBuilder("component_statistics")
                            .setActionName("statistics_open_travel")
                            .addParam("map_key_selected_device", mDevice)
                            .build()
                            .call();
                    break;
                case "DAOH"://轨迹导航
                    CC.obtainBuilder("component_map")
                            .setActionName("map_open_trace")
                            .addParam("map_key_selected_device", mDevice)
                            .build()
                            .call();
                    break;
                case "LLYY"://录音文件
                    CC.obtainBuilder("component_record")
                            .setActionName("recode_open_recode")
                            .addParam("map_key_selected_device", mDevice)
                            .build()
                            .call();
                    break;
                case "OBDD"://OBD信息
                    CC.obtainBuilder("component_obd")
                            .setActionName("device_open_obd")
                            .addParam("map_key_selected_device", mDevice)
                            .build()
                            .call();
                    break;
                case "DDHH"://单独呼叫
                    // This is the only route that sets a context explicitly, using the bottom
                    // sheet dialog's context.
                    CC.obtainBuilder("component_individual_and_student")
                            .setActionName("individual_and_student_make_call")
                            .setContext(mBottomSheetDialog.getContext())
                            .addParam("map_key_selected_device", mDevice)
                            .build()
                            .call();
                    break;
                case "JJDD"://监听
                    CC.obtainBuilder("component_individual_and_student")
                            .setActionName("individual_and_student_monitor")
                            .addParam("map_key_selected_device", mDevice)
                            .build()
                            .call();
                    break;
                case "CYGL"://成员管理
                    CC.obtainBuilder("component_individual_and_student")
                            .setActionName("individual_and_student_open_member_manager")
                            .addParam("map_key_selected_device", mDevice)
                            .build()
                            .call();
                    break;
                case "LLK"://流量卡
                    // The hosting activity is taken only when mContext is a DeviceListActivity or
                    // SearchActivity; otherwise mActivity stays null when it is handed to
                    // cancelOnDestroyWith.
                    Activity mActivity = null;
                    if (mContext instanceof DeviceListActivity) {
                        mActivity = ((DeviceListActivity) mContext);
                    } else if (mContext instanceof SearchActivity) {
                        mActivity = ((SearchActivity) mContext);
                    }
                    CC.obtainBuilder("component_device")
                            .setActionName("component_web_show_liuliangka")
                            .addParam("web_key_app_name", mContext.getString(R.string.app_name))
                            .addParam("web_key_device_id", mDevice.TerId)
                            .cancelOnDestroyWith(mActivity)//会跟随activity销毁而自动调用cancel
                            .build()
                            .callAsyncCallbackOnMainThread(new IComponentCallback() {
                                @Override
                                public void onResult(CC cc, CCResult result) {
                                    // Two-step flow: the device component resolves a URL for this
                                    // TerId, and only on success is that URL opened in the web
                                    // component; on failure a toast is shown instead.
                                    if (result.isSuccess()) {
                                        CC.obtainBuilder("component_web")
                                                .setActionName("web_show_liuliangka")
                                                .addParam("web_key_url", result.getDataItem("web_key_url"))
                                                .build()
                                                .call();
                                    } else {
                                        ToastHelper.showToast(mContext.getString(R.string.device_iccid_is_null));
                                    }
                                }
                            });
                    break;
            }
        }
    };

    /**
     * The context must be able to host a dialog, because it is used for the BottomSheetDialog; the
     * menu adapter starts over the still-empty mMenuList, with the router above as its click
     * listener.
     */
    public DeviceListAdapter(Context context, List<Device> deviceList) {
        mContext = context;
        mDeviceList = deviceList;
        mViewBottomSheet = View.inflate(mContext, R.layout.include_device_list_bottom_sheet, null);


        tv_terName = (TextView) mViewBottomSheet.findViewById(R.id.tv_terName);
        RecyclerView rv_menu_list = (RecyclerView) mViewBottomSheet.findViewById(R.id.rv_menu_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rv_menu_list.setLayoutManager(linearLayoutManager);
        mMenuListAdapter = new MenuListAdapter(context, mMenuList);
        mMenuListAdapter.setOnItemClickListener(onItemClickListener);
        rv_menu_list.setAdapter(mMenuListAdapter);
        // Created once and shown again for each device; only its title and mMenuList change
        // between devices.
        mBottomSheetDialog = new BottomSheetDialog(mContext);
        mBottomSheetDialog.setContentView(mViewBottomSheet);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(
                mContext).inflate(R.layout.item_device_list, parent,
                false));
        return holder;
    }

    @Override
    public int getItemCount() {
        // mDeviceList is kept by reference, so callers change it and then notify this adapter.
        return mDeviceList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Device device = mDeviceList.get(position);
        holder.tv_device_state.setText(device.RunStatusName);
        //设置设备的类型
        int[] iconIds;
        // Matching is exact and case-sensitive: "policeCarCD" selects car icons, but "Car" or any
        // unlisted value falls to the other set.
        switch (device.Icon) {
            case "motorcycle":   //摩托车
            case "electricbicycle":  //电动车
            case "policemotorcycle":  //警务摩托车
                iconIds = mElectrombileIconIds;
                break;
            //汽车
            case "car":  //小汽车
            case "policecar":  //警车
            case "truck":    //卡车
            case "machineshoptruck":    //工程车
            case "policeCarCD":  //警务CD
                iconIds = mCarIconIds;
                break;
            case "people":      //人
            case "student":     //学生
            case "police":      //警员
            case "thief":       //小偷
            case "youngpeople":  //中年
            case "oldman":       //老人
            case "baby":         //婴儿
            case "card":         //智能卡
                iconIds = mManIconIds;
                break;
            default:
                iconIds = mOtherIconIds;
        }
        String color;
        int textColor;
        int iconResIndex;
        // Example: Icon "truck" with RunStatus 2 gives car_stop and text colour #3989ff; Icon
        // "boat" with RunStatus 0 gives other_unused and #cccccc.
        switch (device.RunStatus) {
            case 1://移动 ACC开的，
                color = "#0ca908";
                textColor = Color.parseColor(color);
                iconResIndex = iconIds[0];
                break;
            case 2://静止 ACC关的
                color = "#3989ff";
                textColor = Color.parseColor(color);
                iconResIndex = iconIds[1];
                break;
            case 3://离线、欠费、静默
                color = "#999999";
                textColor = Color.parseColor(color);
                iconResIndex = iconIds[2];
                break;
            default://未用
                color = "#cccccc";
                textColor = Color.parseColor(color);
                iconResIndex = iconIds[3];
                break;
        }
        holder.tv_device_state.setTextColor(textColor);
        holder.iv_device_state.setImageResource(iconResIndex);

        holder.tv_terName.setText(device.TerName);
        holder.tv_imei.setText("IMEI: " + device.IMEI);

        // Listeners are replaced on every bind and capture this position's device, so a recycled
        // holder never acts on the device it showed before.
        holder.iv_more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("CheckResult")
            public void onClick(View v) {

                // Set before the sheet is shown, so any menu tap inside it is routed with this
                // device.
                mDevice = device;//把device 设置成成员变量
                tv_terName.setText(device.TerName);
                mBottomSheetDialog.show();
                // The menu is fetched only when the device carries none. A fetched list goes into
                // mMenuList and is never stored back on device.menu, so the request runs again on
                // each tap. When device.menu is not empty, its entries are loaded into mMenuList,
                // filtered the same way.
                if (device.menu == null || device.menu.size() == 0) {
                    // The request runs on the computation scheduler and is observed on the main
                    // thread, so mMenuList is changed and notified only on the UI thread.
                    GetAppFunctionListRequest getAppFunctionListRequest = new GetAppFunctionListRequest();
                    getAppFunctionListRequest.addParams("key", "YOUR_APP_KEY");
                    getAppFunctionListRequest.addParams("terId", Long.toString(device.TerId));
                    getAppFunctionListRequest.addParams("ver", "20181206");
                    getAppFunctionListRequest.request(true, 10L, true)
                            .subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<BottomMenuModel>() {
                                @Override
                                public void accept(BottomMenuModel bottomMenuModel) throws Exception {
                                    // Codes YJWL, WZFX and WZXQ are dropped case-insensitively;
                                    // for example [GJHF, yjwl, ZZZZ] leaves [GJHF, ZZZZ], and if
                                    // every entry is dropped, MenuListAdapter refills the
                                    // defaults.
                                    List<Menu> bottomMenu = bottomMenuModel.AppFunList;
                                    mMenuList.clear();
                                    for (Menu menu : bottomMenu) {
                                        String code = menu.FunCode.toUpperCase();//转换为大写
                                        //用于过滤掉不是mydevice界面的菜单
                                        if (!code.equals("YJWL") && !code.equals("WZFX") && !code.equals("WZXQ")) {
                                            mMenuList.add(menu);
                                        }
                                    }
                                    mMenuListAdapter.notifyDataSetChanged();
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // On error only a log line is written, and mMenuList keeps
                                    // whatever it held before this tap.
                                    LogUtil.e(throwable.getMessage());
                                }
                            });
                } else {
                    // Same filter as the network path, applied to the menu the device already
                    // carries.
                    mMenuList.clear();
                    for (Menu menu : device.menu) {
                        String code = menu.FunCode.toUpperCase();
                        if (!code.equals("YJWL") && !code.equals("WZFX") && !code.equals("WZXQ")) {
                            mMenuList.add(menu);
                        }
                    }
                    mMenuListAdapter.notifyDataSetChanged();
                }
            }
        });
        // A row-body tap also updates mDevice; with no listener registered, that update is all it
        // does.
        holder.ll_item_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDevice = device;
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnItemClick(device);
                }
            }
        });
    }

    /**
     * Optional; onBindViewHolder checks it for null before use.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Caches the row's child views, looked up once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_device_state;
        TextView tv_terName, tv_device_state;
        TextView tv_imei;
        ImageView iv_more_btn;
        LinearLayout ll_item_content;

        public ViewHolder(View view) {
            super(view);
            tv_terName = (TextView) view.findViewById(R.id.tv_terName);
            tv_imei = (TextView) view.findViewById(R.id.tv_imei);
            tv_device_state = (TextView) view.findViewById(R.id.tv_device_state);
            iv_device_state = (ImageView) view.findViewById(R.id.iv_device_state);
            iv_more_btn = (ImageView) view.findViewById(R.id.iv_more_btn);
            ll_item_content = (LinearLayout) view.findViewById(R.id.ll_item_content);
        }
    }

    /**
     * Receives the Device whose row body was tapped.
     */
    public interface OnItemClickListener {
        void OnItemClick(Device device);
    }
}

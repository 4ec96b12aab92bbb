/*
 * Shows the selected tracked device over a map, with a horizontally snapping strip of device cards
 * at the top and a bottom sheet below it. The sheet has a status row, a middle section and a
 * scrollable menu. A device can be chosen by swiping the strip, by picking from the device list or
 * search screens, or through the actions of the dynamic component that is registered while the
 * fragment is resumed. changeDevice and the receive-selected-device action repaint the views from
 * mSelectedDevice through refreshUI, and changeDevice also stores the chosen TerId and sends the
 * selection on to the main map component. Menu taps are dispatched by URL or FunCode to other
 * components, and a flag stops one-key fence create and delete requests from overlapping.
 */
package com.telvovex.posonline.qianlidun.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvotec.base.bean.Device;
import cn.zalvotec.base.bean.Menu;
import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.base.utils.SPUtil;
import cn.zalvotec.base.utils.ScreenUtil;
import cn.zalvotec.base.utils.ToastHelper;
import cn.zalvotec.base.utils.UmengStatisticUtil;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponentCallback;
import com.billy.cc.core.component.IDynamicComponent;
import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.adapter.BottomMenuAdapter;
import com.telvovex.posonline.qianlidun.adapter.DeviceChangeAdapter;
import com.telvovex.posonline.qianlidun.utils.ScalePagerSnapHelper;
import com.telvovex.posonline.qianlidun.utils.TimeUtil;
import com.telvovex.posonline.qianlidun.widget.ChangeUserDialog;
import com.telvovex.posonline.qianlidun.widget.LocationDititalDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the header right button, the location type icon, the location
 * description and the sheet arrow, which addListener wires up in onCreateView.
 */
public class LocationFragment extends Fragment implements View.OnClickListener {
    /**
     * Horizontal strip of device cards. It starts INVISIBLE, and showMenu slides it in or out
     * depending on whether a device is selected.
     */
    private RecyclerView mRvDeviceStatus;
    /**
     * Menu list at the bottom of the sheet. refreshUI caps its height once the menu has more than
     * four items.
     */
    private RecyclerView mRvBottomSheetBottom;

    private DeviceChangeAdapter mDeviceChangeAdapter;
    private BottomMenuAdapter mBottomMenuAdapter;
    /**
     * Reports the centred card position on a swipe, and moveToPosition scrolls the strip to match
     * a selection made elsewhere.
     */
    private ScalePagerSnapHelper mPagerSnapHelper;
    /**
     * Drives the sheet. Its peek height switches between the top row alone and the top row plus
     * the middle section.
     */
    private BottomSheetBehavior<RelativeLayout> mBehavior;

    private ImageView mIvLocationType;
    private ImageView mIvSignalIntensity;
    private ImageView mIvBatteryIcon;
    private ImageView mIvTopArrow;
    private TextView mTvRunStatus;
    private TextView mTvSpeed;
    private TextView mTvLocationDescription;
    private TextView mTvLocationRefreshTime;
    private TextView mTvBatteryPrecent;
    private TextView mTvACCSTatus;
    private TextView mTvDeviceAddress;
    /**
     * The heights of this row and the middle view feed both the peek height and the slide
     * thresholds in onSlide.
     */
    private LinearLayout mLlBottomSheetTop;
    private View mVBottomSheetMiddle;

    /**
     * Its positions match the strip's card positions. The field is never reassigned: its contents
     * are cleared, refilled or appended in place, and the adapter is then notified.
     */
    private List<Device> mDeviceList = new ArrayList<>();
    /**
     * Null means nothing is selected. In that case showMenu hides the strip and the sheet, and
     * onSlide ignores movement.
     */
    private Device mSelectedDevice;
    /**
     * Built on the first WZXQ tap and reused after that.
     */
    private LocationDititalDialog mLocationDititalDialog;

    // false为围栏请求正在处理中 true 为正常放开
    boolean isFenceOperating = true;
    /**
     * Menu entries whose FunUrl starts with "http" open in the web component with FunDes as the
     * title. Every other entry is routed by its upper-cased FunCode, and most codes pass
     * mSelectedDevice on to a component action.
     */
    BottomMenuAdapter.OnItemClickListener mOnItemClickListener = new BottomMenuAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(final Menu menu) {
            if (menu.FunUrl != null && menu.FunUrl.startsWith("http")) {
                CC.obtainBuilder("component_web")
                        .setActionName("web_show_url")
                        .addParam("web_key_title", menu.FunDes)
                        .addParam("web_key_url", menu.FunUrl)
                        .build()
                        .call();
            } else {
                // Upper-casing lets codes match the case labels whatever case the server sends.
                switch (menu.FunCode.toUpperCase()) {
                    case "DDHH":
                        // DDHH is the only case that also hands the host activity to the call as
                        // its context.
                        CC.obtainBuilder("component_individual_and_student")
                                .setActionName("individual_and_student_make_call")
                                .setContext(getActivity())
                                .addParam("map_key_selected_device", mSelectedDevice)
                                .build()
                                .call();
                        // The analytics event is logged after the call is made, whatever its
                        // outcome.
                        UmengStatisticUtil.setUmengOnEvent(getActivity(), "VKMapNaviPage", "导航页");
                        break;
                    case "JJDD":
                        CC.obtainBuilder("component_individual_and_student")
                                .setActionName("individual_and_student_monitor")
                                .addParam("map_key_selected_device", mSelectedDevice)
                                .build()
                                .call();
                        break;
                    case "CYGL":
                        CC.obtainBuilder("component_individual_and_student")
                                .setActionName("individual_and_student_open_member_manager")
                                .addParam("map_key_selected_device", mSelectedDevice)
                                .build()
                                .call();
                        break;
                    case "ZZZZ":// 实时位置
                        CC.obtainBuilder("component_map")
                                .setActionName("map_open_realtime")
                                .addParam("map_key_selected_device", mSelectedDevice)
                                .build()
                                .call();
                        break;
                    case "DAOH":// 导航
                        CC.obtainBuilder("component_map")
                                .setActionName("map_open_trace")
                                .addParam("map_key_selected_device", mSelectedDevice)
                                .build()
                                .call();
                        break;
                    case "GJHF":// 轨迹回放
                        CC.obtainBuilder("component_map")
                                .setActionName("map_open_trail_replay")
                                .addParam("map_key_selected_device", mSelectedDevice)
                                .build()
                                .call();
                        break;
                    case "OBDD": // obd
                        CC.obtainBuilder("component_obd")
                                .setActionName("device_open_obd")
                                .addParam("map_key_selected_device", mSelectedDevice)
                                .build()
                                .call();
                        break;
                    case "LLYY": // 录音
                        CC.obtainBuilder("component_record")
                                .setActionName("recode_open_recode")
                                .addParam("map_key_selected_device", mSelectedDevice)
                                .build()
                                .call();
                        break;
                    case "WZFX": // 分享位置
                        CC.obtainBuilder("component_share")
                                .setActionName("share_device_position")
                                .addParam("map_key_selected_device", mSelectedDevice)
                                .build()
                                .call();
                        UmengStatisticUtil.setUmengOnEvent(getActivity(), "VKShareEvent", "分享事件");
                        break;
                    case "QXTJ": // 行程统计
                        CC.obtainBuilder("component_statistics")
                                .setActionName("statistics_open_travel")
                                .addParam("map_key_selected_device", mSelectedDevice)
                                .build()
                                .call();
                        break;
                    case "ZZLL": // 指令
                        CC.obtainBuilder("component_order")
                                .setActionName("order_open_order")
                                .addParam("map_key_selected_device", mSelectedDevice)
                                .build()
                                .call();
                        break;
                    case "SBXQ": // 设备详情
                        CC.obtainBuilder("component_device")
                                .setActionName("device_open_device_info")
                                .addParam("map_key_selected_device", mSelectedDevice)
                                .build()
                                .call();
                        break;
                    case "WLLB": // 围栏列表
                        CC.obtainBuilder("component_fence")
                                .setActionName("fence_open_fence_list")
                                .addParam("map_key_selected_device", mSelectedDevice)
                                .build()
                                .call();
                        break;
                    case "YJWL": // 一键围栏
                        // While a create or delete request is pending, this check turns further
                        // YJWL taps into no-ops. The tap also needs a selected device.
                        if (isFenceOperating) {
                            if (mSelectedDevice != null) {
                                // The device counts as having no fence if any link in the chain is
                                // missing or FenceId is not positive. For example, FenceId 0 leads
                                // to a create request, while FenceId 12 leads to the delete
                                // confirmation.
                                if (mSelectedDevice.deviceFence == null || mSelectedDevice.deviceFence.fence == null
                                        || mSelectedDevice.deviceFence.fence.FenceId <= 0) {
                                    // The flag is cleared before the async request and set again
                                    // in its callback, so the button is locked for exactly the
                                    // duration of the request.
                                    isFenceOperating = false;
                                    CC.obtainBuilder("component_fence")
                                            .setActionName("fence_set_one_key_fence")
                                            .addParam("map_key_selected_device", mSelectedDevice)
                                            .addParam("user_key_user", mUser)
                                            .build()
                                            .callAsyncCallbackOnMainThread(new IComponentCallback() {
                                                @Override
                                                public void onResult(CC cc, CCResult result) {
                                                    // The flag is reset before the result is checked, so
                                                    // a failed request also unlocks the button.
                                                    isFenceOperating = true;
                                                    if (result.isSuccess()) {
                                                        // On success, the main map component is asked to
                                                        // restart its loop for the current device.
                                                        CC.obtainBuilder("component_dynamic_main_map")
                                                                .setActionName("dynamic_main_map_restart_loop")
                                                                .addParam("map_key_selected_device", mSelectedDevice)
                                                                .build()
                                                                .call();
                                                    } else {
                                                        LogUtil.e(result.getErrorMessage());
                                                    }
                                                }
                                            });
                                    UmengStatisticUtil.setUmengOnEvent(getActivity(),
                                            "VKCreateOneKeyFenceClickEvent", "创建一键围栏");
                                } else { // 走删除围栏的流程
                                    // Delete path: a confirmation dialog. The flag is only touched
                                    // when confirm is tapped, so cancelling leaves the button
                                    // usable.
                                    final AlertDialog builder = new AlertDialog.Builder(getContext(), R.style.AlertDialog).create();
                                    View view = View.inflate(getContext(), R.layout.app_dialog_delete_fence, null);
                                    view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            builder.dismiss();
                                        }
                                    });
                                    view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The flag is locked before dismissing and sending the
                                            // delete request, mirroring the create path.
                                            isFenceOperating = false;
                                            builder.dismiss();
                                            CC.obtainBuilder("component_fence")
                                                    .setActionName("fence_delete_one_key_fence")
                                                    .addParam("map_key_selected_device", mSelectedDevice)
                                                    .addParam("user_key_user", mUser)
                                                    .build()
                                                    .callAsyncCallbackOnMainThread(new IComponentCallback() {
                                                        @Override
                                                        public void onResult(CC cc, CCResult result) {
                                                            isFenceOperating = true;
                                                            if (result.isSuccess()) {
                                                                CC.obtainBuilder("component_dynamic_main_map")
                                                                        .setActionName("dynamic_main_map_restart_loop")
                                                                        .addParam("map_key_selected_device", mSelectedDevice)
                                                                        .build()
                                                                        .call();
                                                            } else {
                                                                LogUtil.e(result.getErrorMessage());
                                                            }
                                                        }
                                                    });
                                            UmengStatisticUtil.setUmengOnEvent(getActivity(),
                                                    "VKDeleteOneKeyFenceClickEvent", "删除一键围栏");
                                        }
                                    });
                                    // The custom view must be set before show so that the dialog
                                    // displays it.
                                    builder.setView(view);
                                    builder.show();
                                }
                            }
                        }
                        break;
                    case "LLK": // 流量卡
                        if (mSelectedDevice != null) {
                            // Two steps. First, component_device is asked for a URL using the app
                            // name and the device TerId, with the request tied to this fragment
                            // through cancelOnDestroyWith. Then, on success, the returned
                            // web_key_url is opened in the web component.
                            CC.obtainBuilder("component_device")
                                    .setActionName("component_web_show_liuliangka")
                                    .addParam("web_key_app_name", getString(R.string.app_name))
                                    .addParam("web_key_device_id", mSelectedDevice.TerId)
                                    .cancelOnDestroyWith(LocationFragment.this)
                                    .build()
                                    .callAsyncCallbackOnMainThread(new IComponentCallback() {
                                        @Override
                                        public void onResult(CC cc, CCResult result) {
                                            if (result.isSuccess()) {
                                                CC.obtainBuilder("component_web")
                                                        .setActionName("web_show_liuliangka")
                                                        .addParam("web_key_url", result.getDataItem("web_key_url"))
                                                        .build()
                                                        .call();
                                            } else {
                                                // Any failure shows the ICCID-missing toast,
                                                // whatever the error was.
                                                ToastHelper.showToast(getString(R.string.toast_iccid_is_null));
                                            }
                                        }
                                    });
                        }
                        break;
                    case "WZXQ": // 位置详情弹窗
                        if (mSelectedDevice != null) {
                            if (mLocationDititalDialog == null) {
                                mLocationDititalDialog = new LocationDititalDialog(getContext());
                            }
                            // setData runs on every tap, so the reused dialog always shows the
                            // currently selected device.
                            mLocationDititalDialog.setData(mSelectedDevice);
                            mLocationDititalDialog.show();
                        }
                        break;
                    // An unrecognised FunCode starts an update check and tells the user to update
                    // the app.
                    default:
                        CC.obtainBuilder("component_update")
                                .setActionName("update_check_and_update")
                                .build()
                                .call();
                        ToastHelper.showToast(getString(R.string.need_update_app));
                        break;
                }
            }
        }
    };
    /**
     * While true, the next upward slide past the "once" ratio switches the sheet to the taller
     * peek. While false, refreshUI includes the middle section in the peek height.
     */
    boolean borderline = true;
    BottomSheetBehavior.BottomSheetCallback mBottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            switch (newState) {
                // Collapsing clears expandFirst, so only the first slide after showMenu is forced
                // into the taller-peek branch.
                case BottomSheetBehavior.STATE_COLLAPSED://折叠状态
                    expandFirst = false;
                    break;
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            // With no selection, slides change neither the peek nor the arrow.
            if (mSelectedDevice != null) {
                // once is the middle section's share of the whole sheet, and twice is its share of
                // the top two parts. For example, with top 100, middle 50 and menu 250 px, once =
                // 50/400 = 0.125 and twice = 50/150 ≈ 0.333.
                float once = mVBottomSheetMiddle.getHeight() * 1.0f / (mLlBottomSheetTop.getHeight() + mVBottomSheetMiddle.getHeight() + mRvBottomSheetBottom.getHeight());
                float twice = mVBottomSheetMiddle.getHeight() * 1.0f / (mLlBottomSheetTop.getHeight() + mVBottomSheetMiddle.getHeight());
                // The taller peek is used when the sheet is dragged up past once while borderline
                // is true, or on any slide while expandFirst is set. Clearing borderline stops the
                // branch from repeating on every later slide event.
                if ((slideOffset > once && borderline) || expandFirst) {
                    borderline = false;
                    // Posted to the row's queue, so the peek and state changes run after this
                    // slide callback returns rather than inside it.
                    mLlBottomSheetTop.post(new Runnable() {
                        @Override
                        public void run() {
                            mBehavior.setPeekHeight(mLlBottomSheetTop.getHeight() + mVBottomSheetMiddle.getHeight());
                            mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                            mBehavior.setHideable(true);
                        }
                    });
                } else if (slideOffset < (-once - twice) / 2) {
                    // Negative offsets mean moving toward hidden. Below the midpoint of -once and
                    // -twice (-0.229 in the example above), the sheet falls back to the top-row
                    // peek and cannot be hidden.
                    borderline = true;
                    mLlBottomSheetTop.post(new Runnable() {
                        @Override
                        public void run() {
                            mBehavior.setPeekHeight(mLlBottomSheetTop.getHeight());
                            mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                            mBehavior.setHideable(false);
                        }
                    });
                }
                // The arrow turns with the slide: 0 degrees collapsed, 90 at offset 0.5, 180
                // expanded. Offsets toward hidden keep it at 0, which onClick reads as a request
                // to expand.
                if (slideOffset >= 0)
                    mIvTopArrow.setRotation(slideOffset * 180);
                else {
                    mIvTopArrow.setRotation(0);
                }
            }
        }
    };
    /**
     * Filled by the instance initializer and passed to both one-key fence requests.
     */
    private User mUser;
    /**
     * Registered only between onResume and onPause. Its three actions set the selection, refresh
     * the selected device, or replace the device list.
     */
    private IDynamicComponent mDynamicComponent = new IDynamicComponent() {
        @Override
        public String getName() {
            return "component_dynamic_main";
        }

        @Override
        public boolean onCall(CC cc) {
            String actionName = cc.getActionName();
            switch (actionName) {
                case "dynamic_main_action_device":
                    // The parameter may be null. showMenu then hides the strip and the sheet.
                    mSelectedDevice = (Device) cc.getParamItem("map_key_selected_device");
                    showMenu();
                    // Scrolls the strip to the card with the same TerId. This action neither calls
                    // refreshUI nor stores the TerId, unlike changeDevice.
                    if (mSelectedDevice != null && mDeviceList.size() > 0) {
                        for (int i = 0; i < mDeviceList.size(); i++) {
                            Device device = mDeviceList.get(i);
                            if (device.TerId == mSelectedDevice.TerId) {
                                mPagerSnapHelper.moveToPosition(i);
                                break;
                            }
                        }
                    }
                    break;
                case "dynamic_main_receive_selected_device":
                    Device device = (Device) cc.getParamItem("map_key_selected_device");
                    // An update is accepted only for the device already selected. Updates for
                    // other devices, or any update while nothing is selected, are dropped.
                    if (mSelectedDevice != null && device.TerId == mSelectedDevice.TerId) {
                        mSelectedDevice = device;
                        refreshUI();
                    }
                    break;
                case "dynamic_main_receive_device_list":
                    // The list contents are replaced in place. mSelectedDevice is not matched
                    // again against the new entries.
                    List<Device> deviceList = (List<Device>) cc.getParamItem("dynamic_main_key_device_list");
                    mDeviceList.clear();
                    mDeviceList.addAll(deviceList);
                    mDeviceChangeAdapter.notifyDataSetChanged();
                    break;
            }
            // Every action, including an unrecognised name, is answered with a success result for
            // its call id before onCall returns false.
            CC.sendCCResult(cc.getCallId(), CCResult.success());
            return false;
        }
    };
    /**
     * Set by showMenu and cleared when the sheet reaches STATE_COLLAPSED. See onSlide.
     */
    private boolean expandFirst = false;
    /**
     * True when the user's Role equals "agent" ignoring case. It decides the header icon and what
     * the header button opens.
     */
    private boolean mIsAgent;
    /**
     * Type 0 opens the device list, type 1 opens device search, and type 2 logs out and closes the
     * host activity. Other values do nothing.
     */
    private ChangeUserDialog.OnItemClickLister mItemClickLister = new ChangeUserDialog.OnItemClickLister() {
        @Override
        public void onItemClick(int type) {
            switch (type) {
                case 0: // 车辆切换
                    openDeviceList();
                    break;
                case 1: // 搜索车辆
                    CC.obtainBuilder("component_device")
                            .setActionName("device_open_device_search")
                            .build()
                            .callAsyncCallbackOnMainThread(new IComponentCallback() {
                                @Override
                                public void onResult(CC cc, CCResult ccResult) {
                                    if (ccResult.isSuccess()) {
                                        Device device = (Device) ccResult.getDataItem("map_key_selected_device");
                                        // notSlide is true, so a device missing from the strip is
                                        // appended and the strip scrolls to it.
                                        changeDevice(device, true);
                                    }
                                }
                            });
                    break;
                case 2: // 退出登录
                    CC.obtainBuilder("component_user")
                            .setActionName("user_logout")
                            .build()
                            .call();
                    // The host activity is finished right after the logout call is made.
                    getActivity().finish();
                    break;
            }
        }
    };

    {
        // The instance initializer runs at construction, before onCreateView, so mIsAgent is ready
        // when initView picks the header icon. The user is read straight from the call()'s result.
        mUser = (User) CC.obtainBuilder("component_user")
                .setActionName("user_get_user")
                .build().call()
                .getDataItem("user_key_user");
        mIsAgent = "agent".equalsIgnoreCase(mUser.Role);
    }

    /**
     * Builds the views first, then wires the click listeners and adds the map, because addListener
     * and the map container need the inflated root.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_location, container, false);
        initView(rootView);
        addListener(rootView, R.id.iv_head_right,
                R.id.tv_location_description,
                R.id.iv_top_arrow,
                R.id.iv_location_type);
        // The map is added last, into fl_map_container.
        getMapFragment();
        return rootView;
    }

    private void initView(View rootView) {
        rootView.findViewById(R.id.rl_return).setVisibility(View.GONE);
        // Below KitKat, the header is set to 48dp high. The cast requires the head view to sit
        // inside a LinearLayout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            RelativeLayout rl_head = (RelativeLayout) rootView.findViewById(R.id.head);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rl_head.getLayoutParams();
            lp.height = ScreenUtil.dip2px(getActivity(), 48);
            rl_head.setLayoutParams(lp);
        }
        ImageView iv_head_right = (ImageView) rootView.findViewById(R.id.iv_head_right);
        iv_head_right.setVisibility(View.VISIBLE);
        if (mIsAgent) {
            iv_head_right.setImageResource(R.mipmap.icon_more);
        } else {
            iv_head_right.setImageResource(R.mipmap.icon_list);
        }
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(R.string.location_title);
        mRvDeviceStatus = (RecyclerView) rootView.findViewById(R.id.rv_device_status);
        // The adapter changes cards through notifyItemChanged, and turning off change animations
        // stops the card from cross-fading on each refresh.
        mRvDeviceStatus.setHasFixedSize(true);
        ((SimpleItemAnimator) mRvDeviceStatus.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRvDeviceStatus.setLayoutManager(linearLayoutManager);
        mDeviceChangeAdapter = new DeviceChangeAdapter(getContext(), mDeviceList);

        mRvDeviceStatus.setAdapter(mDeviceChangeAdapter);
        // Invisible rather than gone, so showMenu's visibility check still treats it as hidden and
        // slides it in.
        mRvDeviceStatus.setVisibility(View.INVISIBLE);
        mPagerSnapHelper = new ScalePagerSnapHelper();
        mPagerSnapHelper.attachToRecyclerView(mRvDeviceStatus);
        mPagerSnapHelper.setOnSelectedPositionChangedListener(new ScalePagerSnapHelper.OnSelectedPositionChangedListener() {
            @Override
            public void onSelectedPositionChanged(int position) {
                // Ignores positions outside the list, for example -1, or a position equal to size
                // after the list shrank.
                if (mDeviceList.size() == 0 || position < 0 || position > mDeviceList.size() - 1) {
                    return;
                }
                Device device = mDeviceList.get(position);
                // notSlide is false because the device comes from the list and the strip is
                // already centred on it.
                changeDevice(device, false);

            }
        });

        RelativeLayout ll_bottom_sheet = (RelativeLayout) rootView.findViewById(R.id.ll_bottom_sheet);
        mBehavior = BottomSheetBehavior.from(ll_bottom_sheet);
        mLlBottomSheetTop = (LinearLayout) rootView.findViewById(R.id.ll_bottom_sheet_top);
        mVBottomSheetMiddle = rootView.findViewById(R.id.v_bottom_sheet_middle);
        // Posted so that the heights are read after layout. Before that, getHeight returns 0 and
        // the peek would be zero.
        mLlBottomSheetTop.post(new Runnable() {
            @Override
            public void run() {
                mBehavior.setPeekHeight(mLlBottomSheetTop.getHeight() + mVBottomSheetMiddle.getHeight());
            }
        });
        // The sheet starts hidden until showMenu sees a selected device.
        mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        mBehavior.setBottomSheetCallback(mBottomSheetCallback);

        mRvBottomSheetBottom = (RecyclerView) rootView.findViewById(R.id.rv_bottom_sheet_bottom);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRvBottomSheetBottom.setLayoutManager(linearLayoutManager1);
        mBottomMenuAdapter = new BottomMenuAdapter(getContext());

        mBottomMenuAdapter.setOnItemClickListener(mOnItemClickListener);
        mRvBottomSheetBottom.setAdapter(mBottomMenuAdapter);

        mTvRunStatus = (TextView) rootView.findViewById(R.id.tv_run_status);
        mTvSpeed = (TextView) rootView.findViewById(R.id.tv_speed);
        mIvLocationType = (ImageView) rootView.findViewById(R.id.iv_location_type);
        mTvLocationDescription = (TextView) rootView.findViewById(R.id.tv_location_description);
        mIvSignalIntensity = (ImageView) rootView.findViewById(R.id.iv_signal_intensity);
        mTvLocationRefreshTime = (TextView) rootView.findViewById(R.id.tv_location_refresh_time);
        mTvBatteryPrecent = (TextView) rootView.findViewById(R.id.tv_battery_precent);
        mTvACCSTatus = (TextView) rootView.findViewById(R.id.tv_acc_status);
        mIvBatteryIcon = (ImageView) rootView.findViewById(R.id.iv_battery_icon);
        mTvDeviceAddress = (TextView) rootView.findViewById(R.id.tv_device_address);
        // The arrow's drawable must be an AnimationDrawable. It is started once here.
        mIvTopArrow = (ImageView) rootView.findViewById(R.id.iv_top_arrow);
        ((AnimationDrawable) mIvTopArrow.getDrawable()).start();
    }

    /**
     * Gives each listed view this fragment as its click listener. Every id must resolve to a view
     * inside rootView.
     */
    protected void addListener(View rootView, @IdRes int... ids) {
        for (int id : ids) {
            rootView.findViewById(id)
                    .setOnClickListener(this);
        }
    }

    /**
     * Asks component_map for a fragment and adds it through the child fragment manager. If null
     * comes back, no map is shown.
     */
    private void getMapFragment() {
        Fragment mapfragment = (Fragment) CC.obtainBuilder("component_map")
                .setActionName("map_get_agent_map_fragment")
                .build()
                .call()
                .getDataItem("map_key_agent_fragment");
        if (mapfragment != null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fl_map_container, mapfragment)
                    .commit();
        }
    }

    /**
     * With a selection, slides the strip in if it is not visible, collapses the sheet and flags
     * expandFirst. Without one, it hides the sheet and slides the strip out, but only if the strip
     * was visible.
     */
    private void showMenu() {
        if (mSelectedDevice != null) {
            if (mRvDeviceStatus.getVisibility() == View.GONE || mRvDeviceStatus.getVisibility() == View.INVISIBLE) {
                // Starts one full height of the strip above its place (-1.0 relative to self) and
                // slides down to 0 over 200 ms.
                TranslateAnimation mShowAction = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                mShowAction.setDuration(200);
                mRvDeviceStatus.startAnimation(mShowAction);
                mRvDeviceStatus.setVisibility(View.VISIBLE);
            }
            mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            mBehavior.setHideable(true);
            // Makes the next onSlide use the taller peek, so the middle section shows after a new
            // selection.
            expandFirst = true;
        } else {
            if (mRvDeviceStatus.getVisibility() == View.VISIBLE) {
                mBehavior.setHideable(true);
                mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                TranslateAnimation mHiddenAction = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
                mHiddenAction.setDuration(200);
                mRvDeviceStatus.startAnimation(mHiddenAction);
                mRvDeviceStatus.setVisibility(View.GONE);
                // Resets the strip to the first card 201 ms later, just after the 200 ms hide
                // animation has ended.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPagerSnapHelper.moveToPosition(0);
                    }
                }, 201);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_right:
                // Agents get the switch/search/logout menu. Other users go straight to the device
                // list.
                if (mIsAgent) {
                    ChangeUserDialog changeUserDialog = new ChangeUserDialog();
                    changeUserDialog.setOnItemClickLister(mItemClickLister);
                    changeUserDialog.show(getContext(), v);
                } else {
                    openDeviceList();
                }
                break;

            case R.id.iv_location_type:
            case R.id.tv_location_description:
                // Both the location type icon and its description open LocTypeActivity.
                startActivity(new Intent(getContext(), LocTypeActivity.class));
                break;
            case R.id.iv_top_arrow:
                // A rotation of 0 means collapsed or lower, so the tap expands. Any other angle
                // collapses the sheet.
                if (mIvTopArrow.getRotation() == 0) {
                    mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                break;
        }
    }

    /**
     * Opens the device list. Its result, if successful, goes through changeDevice with notSlide
     * true. The request is cancelled when this fragment is destroyed.
     */
    private void openDeviceList() {
        CC.obtainBuilder("component_device")
                .setActionName("device_open_device_list")
                .cancelOnDestroyWith(LocationFragment.this)
                .build()
                .callAsyncCallbackOnMainThread(new IComponentCallback() {
                    @Override
                    public void onResult(CC cc, CCResult ccResult) {
                        if (ccResult.isSuccess()) {
                            Device device = (Device) ccResult.getDataItem("map_key_selected_device");
                            changeDevice(device, true);
                        }
                    }
                });
    }

    /**
     * notSlide is true when the device comes from the list or search screens, and false when it
     * comes from swiping the strip. Only the first case adds the device to the strip and scrolls
     * to it.
     */
    private void changeDevice(Device device, boolean notSlide) {
        // Choosing the device that is already selected (same TerId) does nothing: no storage, no
        // refresh and no map notice.
        if (mSelectedDevice == null || device.TerId != mSelectedDevice.TerId) {
            mSelectedDevice = device;
            // The TerId is stored under "last_selected_terid" before the views are updated.
            SPUtil.putLong("last_selected_terid", mSelectedDevice.TerId);
            showMenu();
            if (notSlide) {
                boolean contain = false;
                // The list's own instance is preferred over the incoming one when both share a
                // TerId.
                for (Device device1 : mDeviceList) {
                    if (device1.TerId == device.TerId) {
                        mSelectedDevice = device1;
                        contain = true;
                        break;
                    }
                }
                // A device that is not in the list yet is appended at the end, so it gets the last
                // card.
                if (!contain) {
                    mDeviceList.add(device);
                    mDeviceChangeAdapter.notifyDataSetChanged();
                }
                // The strip is scrolled only when the sheet is not hidden.
                if (mSelectedDevice != null && mBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                    for (int i = 0; i < mDeviceList.size(); i++) {
                        Device device2 = mDeviceList.get(i);
                        if (device2.TerId == mSelectedDevice.TerId) {
                            mPagerSnapHelper.moveToPosition(i);
                            break;
                        }
                    }
                }
            }
            // The panel and the card are drawn from the list's instance, once it is in the list.
            refreshUI();
            // Sends the final selection (the list instance, if one was found) on to the main map
            // component.
            CC.obtainBuilder("component_dynamic_main_map")
                    .setActionName("dynamic_main_map_refresh_selected_device")
                    .addParam("map_key_selected_device", mSelectedDevice)
                    .build()
                    .call();
        }
    }

    /**
     * Requires a non-null mSelectedDevice. Every caller checks or sets it first.
     */
    private void refreshUI() {
        // The selected card is redrawn through notifyItemChanged, since change animations are disabled.
        mDeviceChangeAdapter.notifyItemChanged(mDeviceList.indexOf(mSelectedDevice));
        String textColor;
        // RunStatus 1 is shown green and 2 blue. 3 and any other value are shown grey.
        switch (mSelectedDevice.RunStatus) {
            case 1:
                textColor = "#01B60A";
                break;
            case 2:
                textColor = "#3385FF";
                break;
            case 3:
                textColor = "#999999";
                break;
            default:
                textColor = "#999999";
                break;

        }
        mTvRunStatus.setText(mSelectedDevice.RunStatusName);
        mTvRunStatus.setTextColor(Color.parseColor(textColor));
        // IndustryCode 6 hides the speed view, but its text is still set below.
        if (mSelectedDevice.IndustryCode == 6) {
            mTvSpeed.setVisibility(View.GONE);
        } else {
            mTvSpeed.setVisibility(View.VISIBLE);
        }
        // Two fixed decimals: a speed of 12.5 reads "12.50km/h".
        DecimalFormat df = new DecimalFormat("0.00");
        mTvSpeed.setText(df.format(mSelectedDevice.Speed) + "km/h");
        int resId;
        // LocateType 1, 4 and 5 share the GPS icon, 2 and 6 have their own icons, and any other
        // value gets the generic icon and an empty description.
        switch (mSelectedDevice.LocateType) {
            case 1:
            case 4:
            case 5:
                resId = R.mipmap.icon_type_gps;
                mTvLocationDescription.setText(R.string.gps_jingdu_description);
                break;
            case 2:
                resId = R.mipmap.icon_type_jizan;
                mTvLocationDescription.setText(R.string.jizan_jingdu_description);
                break;
            case 6:
                resId = R.mipmap.icon_type_wifi;
                mTvLocationDescription.setText(R.string.wifi_jingdu_description);
                break;
            default:
                resId = R.mipmap.icon_type_other;
                mTvLocationDescription.setText("");
                break;
        }
        if (resId > 0) {
            mIvLocationType.setImageResource(resId);
        }
        // GSM 0 -> gsm0, 1..30 -> GsmRate / 7 + 1, >= 31 -> gsm100
        int[] gsmRes = {R.mipmap.gsm0, R.mipmap.gsm20, R.mipmap.gsm40, R.mipmap.gsm60, R.mipmap.gsm80, R.mipmap.gsm100};
        // Worked example: GsmRate 15 gives 15 / 7 = 2, then +1 = 3, which is gsm60. A value of 28,
        // 29 or 30 already reaches index 5.
        int index = mSelectedDevice.GsmRate / 7;
        if (mSelectedDevice.GsmRate == 0) {
            index = 0;
        } else if (mSelectedDevice.GsmRate >= 31) {
            index = 5;
        } else {
            index++;
        }
        mIvSignalIntensity.setImageResource(gsmRes[index]);
        // A null address is replaced inside the device object itself, so later reads of this
        // instance see the placeholder text.
        if (mSelectedDevice.address == null) {
            mSelectedDevice.address = getString(R.string.address_is_null);
        }
        mTvDeviceAddress.setText(mSelectedDevice.address);
        // Posted so the new row height is measured. The middle section is added only once
        // borderline has been cleared by onSlide.
        mLlBottomSheetTop.post(new Runnable() {
            @Override
            public void run() {
                // 这里可以获取到高度
                int peekHeight = mLlBottomSheetTop.getHeight() + (borderline ? 0 : mVBottomSheetMiddle.getHeight());
                mBehavior.setPeekHeight(peekHeight);
            }
        });
        mTvLocationRefreshTime.setText(TimeUtil.getShowTime(getContext(), mSelectedDevice.LocateTime));
        mTvBatteryPrecent.setText(mSelectedDevice.PowerRate + "%");

        // 电量: 0, <=20, <=50, <=70, <=90, >90
        int[] batteryRes = {R.mipmap.battery0, R.mipmap.battery20, R.mipmap.battery40, R.mipmap.battery60, R.mipmap.battery80, R.mipmap.battery100};
        int powerRateIndex = 0;
        // Worked example: PowerRate 45 is above 20 and at most 50, so index 2 and the battery40
        // icon.
        float batteryCount = mSelectedDevice.PowerRate;
        if (batteryCount == 0f) {
            powerRateIndex = 0;
        } else if (batteryCount <= 20f) {
            powerRateIndex = 1;
        } else if (batteryCount <= 50f) {
            powerRateIndex = 2;
        } else if (batteryCount <= 70f) {
            powerRateIndex = 3;
        } else if (batteryCount <= 90f) {
            powerRateIndex = 4;
        } else {
            powerRateIndex = 5;
        }

        mIvBatteryIcon.setImageResource(batteryRes[powerRateIndex]);
        // The ACC label appears only for IndustryCode 1, 3 and 4. ACCStatus 1 shows the start text
        // in green, and any other value shows the flameout text in grey.
        if (mSelectedDevice.IndustryCode == 1 || mSelectedDevice.IndustryCode == 3 || mSelectedDevice.IndustryCode == 4) {
            mTvACCSTatus.setVisibility(View.VISIBLE);
            if (mSelectedDevice.ACCStatus == 1) {
                mTvACCSTatus.setText(getResources().getString(R.string.text_acc_start));
                mTvACCSTatus.setTextColor(getResources().getColor(R.color.acc_green));
            } else {
                mTvACCSTatus.setTextColor(getResources().getColor(R.color.acc_gray));
                mTvACCSTatus.setText(getResources().getString(R.string.text_acc_flameout));
            }
        } else {
            mTvACCSTatus.setVisibility(View.GONE);
        }
        // The menu is rebuilt only when the device carries a menu. Otherwise the previous device's
        // entries stay.
        if (mSelectedDevice.menu != null) {
            mBottomMenuAdapter.setData(mSelectedDevice);
            if (mBottomMenuAdapter.getItemCount() > 4 && mRvBottomSheetBottom.getChildAt(0) != null) {
                ViewGroup.LayoutParams layoutParams = mRvBottomSheetBottom.getLayoutParams();
                // The height is capped at four and a half rows, for example 4.5 × 120 px = 540 px.
                // This happens only once a first row has been laid out, so the first fill after
                // the list was empty is left uncapped.
                layoutParams.height = (int) (mRvBottomSheetBottom.getChildAt(0).getHeight() * 4.5f);
                mRvBottomSheetBottom.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onResume() {
        // Registering here and unregistering in onPause limits the dynamic actions to the time
        // this fragment is resumed.
        CC.registerComponent(mDynamicComponent);
        UmengStatisticUtil.setPageStart(getClass() != null ? getClass().getSimpleName() : "_");
        super.onResume();
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause, the mirror image of onResume.
        CC.unregisterComponent(mDynamicComponent);
        UmengStatisticUtil.setPageEnd(getClass() != null ? getClass().getSimpleName() : "_");
        super.onPause();
    }
}

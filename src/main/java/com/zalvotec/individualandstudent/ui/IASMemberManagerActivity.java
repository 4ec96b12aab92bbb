/*
 * Shows a device header (avatar, name, SIM number) and its family member list, and opens the
 * add-member dialog or the info screen for a tapped member. The ViewModel supplies the head URL,
 * SIM number and member list as observed streams; the list observer rebuilds the shared
 * mFamilyList, which the adapter shows and the child screens receive. A tap derives a role code
 * (1, 2, 3, 4 or 99) and an isYourself flag from the user's Role and RoleCodes and passes them on.
 * Two static flags link this screen to the info screen: one blocks repeated taps, the other asks
 * onResume to reload the list after an edit.
 */
package com.zalvotec.individualandstudent.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.base.bean.Device;
import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.utils.ImageLoader;

import com.zalvotec.individualandstudent.R;
import com.zalvotec.individualandstudent.adapter.MemberManagerAdapter;
import com.zalvotec.individualandstudent.custom.WrapContentLinearLayoutManager;
import com.zalvotec.individualandstudent.data.IndividualAndStudentRepository;
import com.zalvotec.individualandstudent.data.remote.model.FamilyModel;
import com.zalvotec.individualandstudent.interfaces.OnAdapterItemClickLisener;
import com.zalvotec.individualandstudent.util.DestroyActivityUtil;
import com.zalvotec.individualandstudent.viewmodel.IndividualAndStudentInfoViewModel;

import java.util.ArrayList;

public class IASMemberManagerActivity extends BaseActivity {

    /**
     * 设备头像
     */
    private ImageView iv_avator_of_device;
    /**
     * 设备名称
     */
    private TextView tv_device_name;
    /**
     * 设备sim卡号码
     */
    private TextView tv_device_sim_num;
    /**
     * 成员列表
     */
    private RecyclerView rv_member_manager;
    /**
     * 添加成员按钮
     */
    private Button btn_add_member;
    /**
     * 当前被选中的设备
     */
    private Device mDevice;
    /**
     * 当前usr
     */
    private User mUser;
    /**
     * 成员列表数据
     */
    private ArrayList<FamilyModel> mFamilyList = new ArrayList<>();
    /**
     * 适配器
     */
    private MemberManagerAdapter managerAdapter;

    /**
     * @see #subscribeUI()
     */
    private IndividualAndStudentInfoViewModel infoViewModel;
    /**
     * 是否需要刷新FamilyMemberList
     */
    public static boolean isNeedRefreshFamilyMemberList = false;
    /**
     * 防止重复点击
     */
    public static boolean isJumpToMemberInfoActivity = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_manager_member);
        // Order matters: initView reads mDevice and mUser from the intent, initData needs both and
        // builds managerAdapter, subscribeUI needs mDevice, and initListen needs the adapter.
        initView();
        addListener(R.id.rl_return, R.id.btn_add_member);
        initData();
        subscribeUI();
        initListen();
    }

    private void initListen() {
        managerAdapter.setOnItemClickLitener(new OnAdapterItemClickLisener() {
            @Override
            public void onAdapterItemClick(View view, int position) {
                // Only the first tap passes until the flag is cleared; an empty list sets the flag
                // without opening a screen.
                if (!isJumpToMemberInfoActivity){
                    isJumpToMemberInfoActivity = true;
                    if (mFamilyList.size() > 0) {
                        FamilyModel familyModel = mFamilyList.get(position);
                        int mOperateRole = 4;//成员操作的种类 默认4:无法进行任何操作
                        boolean isYourSelf = false;//默认false 是否是自己代理自己 or 自己操作自己
                        // Agents get 99, with isYourself only for row 0. A user whose RoleCodes
                        // lack "ter" and whose Account equals the first member's phone gets 1;
                        // e.g. tapping row 0 gives 1 with isYourself true.
                        if ("agent".equals(mUser.Role)) {//权限 代理
                            mOperateRole = 99;
                            isYourSelf = (position == 0);
                        } else if ("user".equals(mUser.Role) && mUser.RoleCodes != null
                                && !mUser.RoleCodes.contains("ter") && mUser.Account.equals(mFamilyList.get(0).getFamily_phoneNum())) {
                            mOperateRole = 1;
                            isYourSelf = (position == 0);
                        } else if ("user".equals(mUser.Role) && mUser.RoleCodes != null && mUser.RoleCodes.contains("ter")) {
                            mOperateRole = 2;
                            isYourSelf = (position == 0);
                        } else if ("user".equals(mUser.Role) && position != 0 && mUser.Account.equals(familyModel.getFamily_phoneNum())) {
                            mOperateRole = 3;
                            isYourSelf = true;
                        } else if ("user".equals(mUser.Role) && position != 0) {
                            mOperateRole = 4;
                            isYourSelf = false;
                        }
                        // && binds tighter than ||, so this covers role 1 on itself, or role 3 on
                        // any row.
                        if (mOperateRole == 1 && isYourSelf
                                || mOperateRole == 3) {//操作自己
                            DestroyActivityUtil.addDestoryActivity(IASMemberManagerActivity.this, "IASMemberManagerActivity");
                        }
                        Intent intent = new Intent(IASMemberManagerActivity.this, IASMemberInfoActivity.class);

                        intent.putExtra("mFamilyList", mFamilyList);
                        intent.putExtra("mFamilyIndex", position);
                        intent.putExtra("mOperateRole", mOperateRole);
                        intent.putExtra("isYourself", isYourSelf);
                        intent.putExtra("map_key_selected_device", mDevice);
                        intent.putExtra("user_key_user", mUser);
                        // Request 117 is not checked in onActivityResult, which only clears the
                        // tap flag for it.
                        startActivityForResult(intent, 117);
                    }
                }

            }

            @Override
            public void onAdapterItemLongClick(View view, int position) {

            }
        });
    }

    private void subscribeUI() {
        IndividualAndStudentInfoViewModel.Factory factory = new IndividualAndStudentInfoViewModel.Factory(
                new IndividualAndStudentRepository());
        infoViewModel = ViewModelProviders.of(this, factory).get(
                IndividualAndStudentInfoViewModel.class);

        // The dialog is dismissed only in the member list observer.
        mLoadingDialog.show();
        /////监听头像
        if (TextUtils.isEmpty(mDevice.PicUrl)) {//设备头像为空才会再次从服务器获取设备头像
            infoViewModel.getDeviceHead(mDevice.TerId).observe(this, new Observer<String>() {
                @Override
                public void onChanged(@Nullable String url) {
                    // An empty URL leaves the Icon-based image chosen in initData.
                    if (!TextUtils.isEmpty(url)) ImageLoader.get().loadIntoCircle(
                            IASMemberManagerActivity.this, url, iv_avator_of_device);
                }
            });
        }
        /////监听sim卡号码
        infoViewModel.getDevicePhoneNum(mDevice.TerId).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String simNum) {
                tv_device_sim_num.setText(simNum);
            }
        });
        /////监听家庭成员列表

        mFamilyListObserver = new Observer<ArrayList<FamilyModel>>() {
            @Override
            public void onChanged(@Nullable ArrayList<FamilyModel> deviceArrayList) {
                mFamilyList.clear();
                if (deviceArrayList != null && deviceArrayList.size() > 0) {
                    // A first member whose sort is not 1 gets a placeholder sort-1 main guardian
                    // row inserted ahead of it; e.g. server members with sort 2 and 3 give a list
                    // of three, with the placeholder at index 0.
                    if (deviceArrayList.get(0).getSort() != 1) {//第一个成员为子监护人
                        FamilyModel familyModel = new FamilyModel();
                        familyModel.setSort(1);
                        familyModel.setFamily_name(getResources().getString(R.string.text_main_guardian));
                        mFamilyList.add(familyModel);
                    }
                    // && binds tighter than ||: agents, or users whose RoleCodes contain "ter",
                    // get an empty first-member name replaced by the main guardian text.
                    if ("agent".equals(mUser.Role) || "user".equals(mUser.Role) && mUser.RoleCodes != null && mUser.RoleCodes.contains("ter")) {//权限 代理 或 亲友
                        if (TextUtils.isEmpty(deviceArrayList.get(0).getFamily_name())){
                            deviceArrayList.get(0).setFamily_name(getString(R.string.text_main_guardian));
                        }
                    }
                    mFamilyList.addAll(deviceArrayList);
                    // The count includes any placeholder, so five server members behind a
                    // placeholder make six and hide the add button.
                    if (mFamilyList.size() >= 6) {//最多6个家庭成员
                        btn_add_member.setVisibility(View.GONE);
                    } else {
                        btn_add_member.setVisibility(View.VISIBLE);
                    }

                } else {//成员列表为空的时候
                    // With no members, agents and "ter" users see one placeholder row and other
                    // users an empty list; the add button's visibility is left as it was.
                    if ("agent".equals(mUser.Role) || "user".equals(mUser.Role) && mUser.RoleCodes != null && mUser.RoleCodes.contains("ter")) {//权限 代理 或 亲友
                        FamilyModel familyModel = new FamilyModel();
                        familyModel.setSort(1);
                        familyModel.setFamily_name(getString(R.string.text_main_guardian));
                        mFamilyList.add(familyModel);
                    }
                }
                managerAdapter.notifyDataChanged(mFamilyList);
                mLoadingDialog.dismiss();
            }
        };
        // First subscription; onActivityResult and onResume observe again with the same observer.
        infoViewModel.getFamilyMemberList(mDevice.TerId).observe(this,mFamilyListObserver);
    }

    private void initData() {
        //加载设备头像
        if (mDevice.PicUrl != null && !mDevice.PicUrl.isEmpty()) {//从设备属性中拿头像
            ImageLoader.get().loadIntoCircle(IASMemberManagerActivity.this, mDevice.PicUrl, iv_avator_of_device);
        } else {
            // A device without Icon switches on "null". Unknown values fall back to the generic
            // image.
            switch (String.valueOf(mDevice.Icon)) {
                case "people":
                case "baby":
                case "oldman":
                case "youngpeople":
                case "card":
                case "police":
                case "thief":
                case "student":
                    iv_avator_of_device.setImageResource(R.drawable.head_type_people);
                    break;
                case "car":
                case "truck":
                case "machineshoptruck":
                case "policecar":
                case "policeCarCD":
                    iv_avator_of_device.setImageResource(R.drawable.head_type_car);
                    break;
                case "motorcycle":
                case "electricbicycle":
                case "policemotorcycle":
                    iv_avator_of_device.setImageResource(R.drawable.head_type_electricvehicle);
                    break;
                default:
                    iv_avator_of_device.setImageResource(R.drawable.head_type_other);
                    break;
            }
        }
        // The adapter is built around mFamilyList before any data arrives, so it starts empty.
        managerAdapter = new MemberManagerAdapter(this, mFamilyList);
        rv_member_manager.setLayoutManager(new WrapContentLinearLayoutManager(this,LinearLayoutManager.VERTICAL, false));
        rv_member_manager.setAdapter(managerAdapter);
    }

    private void initView() {
        Intent intent = getIntent();
        mDevice = (Device) intent.getParcelableExtra("map_key_selected_device");
        mUser = (User) intent.getSerializableExtra("user_key_user");

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.ias_member_manager));

        iv_avator_of_device = (ImageView) findViewById(R.id.iv_avator_of_device);
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_device_sim_num = (TextView) findViewById(R.id.tv_device_sim_num);
        rv_member_manager = (RecyclerView) findViewById(R.id.rv_member_manager);
        btn_add_member = (Button) findViewById(R.id.btn_add_member);
        //设备名称
        if (!TextUtils.isEmpty(mDevice.TerName) && !"null".equals(mDevice.TerName)) {
            tv_device_name.setText(mDevice.TerName);
        } else {
            tv_device_name.setText(mDevice.IMEI);
        }
    }


    @Override
    public void onClick(View v) {
        if (R.id.rl_return == v.getId()) {
            finish();
        } else if (R.id.btn_add_member == v.getId()) {
            Intent intent = new Intent(this, IASAddMemberDialogActivity.class);
            intent.putExtra("map_key_selected_device", mDevice);
            intent.putExtra("user_key_user", mUser);
            intent.putExtra("terName", tv_device_name.getText().toString());
            // The add dialog receives the current list, placeholder row included.
            intent.putExtra("mFamilyList", mFamilyList);
            startActivityForResult(intent, 115);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared for every returning request, so the info screen coming back unblocks row taps
        // here too.
        isJumpToMemberInfoActivity = false;
        if (requestCode == 115) {//添加成员界面返回
            if (resultCode == 116) {
                // Result 116 from the add dialog triggers a reload through the stored observer.
                infoViewModel.getFamilyMemberList(mDevice.TerId).observe(this, mFamilyListObserver);

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedRefreshFamilyMemberList) {
            // Reset before reloading so that one edit triggers one reload.
            isNeedRefreshFamilyMemberList = false;
            infoViewModel.getFamilyMemberList(mDevice.TerId).observe(this,mFamilyListObserver);
        }
    }

    /**
     * Assigned in subscribeUI, so it is null until onCreate has run it.
     */
    private Observer<ArrayList<FamilyModel>> mFamilyListObserver;
}

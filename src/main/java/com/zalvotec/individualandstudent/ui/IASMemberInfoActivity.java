/*
 * Shows one family member's details for a device and routes edits and deletion according to a role
 * code passed in by the caller. initData reads the member list, index, role code, isYourself flag,
 * device and user from the intent extras, fills the views, and picks which edit arrows and the
 * delete row to show. Taps open the delete dialog or the nickname or phone editor, the editors
 * with request codes that onActivityResult checks. A changed result updates the text shown here
 * and sets IASMemberManagerActivity's static refresh flag; onDestroy clears that activity's
 * double-tap flag.
 */
package com.zalvotec.individualandstudent.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.base.bean.Device;
import cn.zalvotec.base.bean.User;

import com.zalvotec.individualandstudent.R;
import com.zalvotec.individualandstudent.data.remote.model.FamilyModel;
import com.zalvotec.individualandstudent.util.DestroyActivityUtil;

import java.util.ArrayList;

public class IASMemberInfoActivity extends BaseActivity {

    private TextView tvMemberInfoDeviceNickname;//成员昵称
    private TextView tvLoginAccount;//登入账号
    private TextView tvMemberPhoneNum;//成员短号码

    private LinearLayout llClear;//底部删除成员按钮

    /**
     * Shown device name, the TerName or else the IMEI, filled at the end of initData and passed to
     * the delete dialog.
     */
    private String terName;//设备名称

    /**
     * 当前成员在成员列表中所处的位置
     */
    private int mFamilyIndex;
    /**
     * 当前选中的设备
     */
    private Device mDevice;
    /**
     * 当前操作用户的信息
     */
    private User mUser;
    /**
     * 成员列表
     */
    private ArrayList<FamilyModel> mFamilyList;
    /**
     * 手机号码修改箭头
     */
    private ImageView ivMemberInfoPhoneArrowRight;
    /**
     * 昵称修改箭头
     */
    private ImageView ivMemberInfoArrowRight1;
    /**
     * 成员操作的种类
     */
    private int mOperateRole;
    /**
     * 是否是操作自己
     */
    private boolean isYourself;

    /**
     * Member at mFamilyIndex; it stays null when no list or index -1 was passed, and it is re-read
     * from the list the editors return.
     */
    private FamilyModel mFamily;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData writes straight into the views it
        // finds.
        setContentView(R.layout.activity_info_member);
        initView();
        initData();
        subscribeUI();
        // These four ids are the ones onClick compares against.
        addListener(R.id.rl_return, R.id.ll_clear, R.id.rl_member_info_nickname, R.id.rl_member_phone_num);
    }

    private void subscribeUI() {
    }

    private void initData() {
        Intent intent = getIntent();//获取上一页面 传递过来的数据

        mFamilyList = (ArrayList<FamilyModel>) intent.getSerializableExtra("mFamilyList");

        // -1 marks a missing index, so the lookup below is skipped and mFamily stays null.
        mFamilyIndex = intent.getIntExtra("mFamilyIndex", -1);
        if (mFamilyList != null && mFamilyIndex != -1) {
            mFamily = mFamilyList.get(mFamilyIndex);
        }
        /**
         * 成员操作的种类 默认4:无法进行任何操作
         */
        mOperateRole = intent.getIntExtra("mOperateRole", 4);
        /**
         * 默认false 是否是自己代理自己 or 自己操作自己
         */
        isYourself = intent.getBooleanExtra("isYourself", false);
        mDevice = (Device) intent.getParcelableExtra("map_key_selected_device");
        mUser = (User) intent.getSerializableExtra("user_key_user");

        if (mFamily != null) {
            if (!TextUtils.isEmpty(mFamily.getFamily_name())) {
                tvMemberInfoDeviceNickname.setText(mFamily.getFamily_name());//成员昵称
            }
            // The short number is shown unless it is empty or the literal text "null", in which
            // case the phone number fills the same field; e.g. short number "null" with a phone
            // set shows the phone in both fields.
            if (!TextUtils.isEmpty(mFamily.getFamily_short_num()) && !"null".equals(mFamily.getFamily_short_num())) {
                tvMemberPhoneNum.setText(mFamily.getFamily_short_num());//成员短号
            } else if (!TextUtils.isEmpty(mFamily.getFamily_phoneNum())) {
                tvMemberPhoneNum.setText(mFamily.getFamily_phoneNum());//短号为空时 用手机号码代替
            }
            if (!TextUtils.isEmpty(mFamily.getFamily_phoneNum())) {
                tvLoginAccount.setText(mFamily.getFamily_phoneNum());//成员手机号（账号）
            }
        }
        // Role 99 or 2 acting on itself shows the current user's Account as the login account,
        // overriding the member's phone set above.
        if ((mOperateRole == 99 || mOperateRole == 2) && isYourself) {//是自己代理自己 或者是亲友操作自己
            tvLoginAccount.setText(mUser.Account);
        }
        ///箭头是否显示
        if (mOperateRole == 2) {//亲友
            // Role 2 may always edit the phone but may edit the nickname only for other members;
            // onClick applies the same rule.
            ivMemberInfoPhoneArrowRight.setVisibility(View.VISIBLE);
            if (isYourself) {
                ivMemberInfoArrowRight1.setVisibility(View.GONE);
            } else {
                ivMemberInfoArrowRight1.setVisibility(View.VISIBLE);
            }
        } else if (mOperateRole == 3) {
            ivMemberInfoPhoneArrowRight.setVisibility(View.VISIBLE);
            ivMemberInfoArrowRight1.setVisibility(View.VISIBLE);
        } else if (mOperateRole == 1) {
            ivMemberInfoPhoneArrowRight.setVisibility(View.VISIBLE);
            ivMemberInfoArrowRight1.setVisibility(View.VISIBLE);
        } else if (mOperateRole == 99) {//代理
            ivMemberInfoPhoneArrowRight.setVisibility(View.GONE);
            ivMemberInfoArrowRight1.setVisibility(View.GONE);
        } else {
            // Role 4 or any unknown code: the nickname arrow is hidden unless isYourself, and the
            // phone arrow keeps its layout visibility.
            if (!isYourself)
                ivMemberInfoArrowRight1.setVisibility(View.GONE);
        }
        //清除按钮 是否显示
        if (mOperateRole == 99 || mOperateRole == 1 || mOperateRole == 2 || mOperateRole == 3) {
            // Codes 99, 1, 2 and 3 show the delete row; 4 and any other code hide it.
            llClear.setVisibility(View.VISIBLE);
        } else {
            llClear.setVisibility(View.GONE);
        }
        // Same name fallback as the manager screen uses for its header.
        if (!TextUtils.isEmpty(mDevice.TerName) && !"null".equals(mDevice.TerName)) {
            terName = mDevice.TerName;
        } else {
            terName = mDevice.IMEI;
        }
    }

    private void initView() {

        llClear = (LinearLayout) findViewById(R.id.ll_clear);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.title_member_info));

        tvMemberInfoDeviceNickname = (TextView) findViewById(R.id.tv_member_info_device_nickname);
        ivMemberInfoArrowRight1 = (ImageView) findViewById(R.id.iv_member_info_arrow_right1);
        tvLoginAccount = (TextView) findViewById(R.id.tv_login_account);
        tvMemberPhoneNum = (TextView) findViewById(R.id.tv_member_phone_num);
        ivMemberInfoPhoneArrowRight = (ImageView) findViewById(R.id.iv_member_info_phone_arrow_right);
    }

    @Override
    public void onClick(View v) {

        if (R.id.rl_return == v.getId()) {
            finish();
        } else if (R.id.ll_clear == v.getId()) {//清除按钮 操作种类为4时没有此功能
            // The row is hidden for role 4, and this check also keeps a tap from opening the
            // dialog in that case.
            if (mOperateRole != 4) {
                DestroyActivityUtil.addDestoryActivity(this, "IASMemberInfoActivity");

                Intent intent = new Intent(this, IASDeleteMemberDialogActivity.class);
                intent.putExtra("mFamily", mFamily);
                intent.putExtra("mOperateRole", mOperateRole);
                intent.putExtra("isYourself", isYourself);
                intent.putExtra("mFamilyIndex", mFamilyIndex);
                intent.putExtra("terName", terName);
                // Nickname and phone are taken from the views, so they carry any change already
                // applied in onActivityResult.
                intent.putExtra("nickNmae", tvMemberInfoDeviceNickname.getText().toString());
                intent.putExtra("phoneNum", tvMemberPhoneNum.getText().toString());
                intent.putExtra("map_key_selected_device", mDevice);
                intent.putExtra("user_key_user", mUser);
                startActivity(intent);
            }
        } else if (R.id.rl_member_info_nickname == v.getId()) {
            // Role 2 on itself returns here, while roles 99 and 4 match neither branch, so for all
            // three the tap does nothing.
            if (mOperateRole == 2 && isYourself) {//亲友操作自己、应该查看自己的手机号码与设备昵称 不能进行更改
                return;
            } else if ((mOperateRole == 1 || (mOperateRole == 2 && !isYourself)) || mOperateRole == 3) {//可以修改昵称的情况
                // Rows without a phone number, such as the placeholder main guardian row the
                // manager inserts, do not open the editor.
                if (mFamily != null && !TextUtils.isEmpty(mFamily.getFamily_phoneNum())) {
                    Intent intent = new Intent(this, IASMemberNickNameEditActivity.class);
                    intent.putExtra("mFamilyList", mFamilyList);
                    intent.putExtra("mFamilyIndex", mFamilyIndex);
                    intent.putExtra("terId", mDevice.TerId);
                    intent.putExtra("account", mUser.Account);
                    intent.putExtra("password", mUser.password);
                    // Request 121 pairs with the nickname branch in onActivityResult, which acts
                    // only on result code 122.
                    startActivityForResult(intent, 121);
                }
            }
        } else if (R.id.rl_member_phone_num == v.getId()) {
            // Roles 1, 2 and 3 reach the editor whether or not isYourself is set.
            if (mOperateRole == 99 || mOperateRole == 4) {//代理 或者 操作种类为4时无法修改号码
                return;
            }
            Intent intent = new Intent(this, IASMemberPhoneEditActivity.class);
            intent.putExtra("mFamilyList", mFamilyList);
            intent.putExtra("mFamilyIndex", mFamilyIndex);
            intent.putExtra("mOperateRole", mOperateRole);
            intent.putExtra("isYourself", isYourself);
            intent.putExtra("terId", mDevice.TerId);
            intent.putExtra("account", mUser.Account);
            intent.putExtra("password", mUser.password);
            // Request 119 pairs with the phone branch in onActivityResult, which acts only on
            // result code 120.
            startActivityForResult(intent, 119);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editors hand back the list they saved, so a later edit starts from it.
        if (data != null && data.hasExtra("mFamilyList")) {
            mFamilyList = (ArrayList<FamilyModel>) data.getSerializableExtra("mFamilyList");
            // The index from the original intent is reused to pick the member out of the returned
            // list.
            mFamily = mFamilyList.get(mFamilyIndex);
        }
        if (requestCode == 119) {//修改手机号码
            // The view changes and the manager's refresh flag is set only for a non-empty,
            // non-"null" number that differs from the one shown; an unchanged number leaves the
            // flag alone.
            if (resultCode == 120 && data!=null) {
                String mPhoneNum = data.getStringExtra("mPhoneNum");
                if (!TextUtils.isEmpty(mPhoneNum) && !"null".equals(mPhoneNum)
                        && !mPhoneNum.equals(tvMemberPhoneNum.getText().toString())){
                    IASMemberManagerActivity.isNeedRefreshFamilyMemberList = true;
                    tvMemberPhoneNum.setText(mPhoneNum);
                }
            }
        } else if (requestCode == 121) {//修改昵称
            // Same rule as the phone branch: nickname editor result 122 with a new, non-empty
            // name.
            if (resultCode == 122 && data!=null) {
                String mNickname = data.getStringExtra("mNickname");
                if (!TextUtils.isEmpty(mNickname) && !"null".equals(mNickname)
                        && !mNickname.equals(tvMemberInfoDeviceNickname.getText().toString())) {
                    IASMemberManagerActivity.isNeedRefreshFamilyMemberList = true;
                    tvMemberInfoDeviceNickname.setText(TextUtils.isEmpty(mNickname)?"":mNickname);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag lets another row tap on the manager screen open an info screen again.
        IASMemberManagerActivity.isJumpToMemberInfoActivity = false;
    }
}

/*
 * Creates or edits one fence held in a FenceBean passed by intent; a FenceId of 0 means a new
 * fence, and any other value means an edit. The screen embeds a map fragment from the map
 * component. The radius slider and the address search both rewrite the bean's region strings, of
 * the form "longitude,latitude;radius", and then push the bean to the dynamic fence map so it
 * redraws. An alarm type is picked from a radio group that slides in and out. Saving builds a
 * SaveFenceModel or an EditFenceModel, sends it as JSON, and closes the screen once the server
 * reports success.
 */
package cn.zalvotec.fence.ui;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.base.base.BaseModel;
import cn.zalvotec.base.bean.Address;
import cn.zalvotec.base.bean.FenceBean;
import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.network.AndroidSchedulers;
import cn.zalvotec.base.utils.Md5Util;
import cn.zalvotec.base.utils.SPUtil;
import cn.zalvotec.base.utils.ToastHelper;
import cn.zalvotec.base.utils.UmengStatisticUtil;
import cn.zalvotec.fence.R;
import cn.zalvotec.fence.data.remote.EditFenceRequest;
import cn.zalvotec.fence.data.remote.SaveOneKeyFenceRequest;
import cn.zalvotec.fence.data.remote.request.EditFenceModel;
import cn.zalvotec.fence.data.remote.request.SaveFenceModel;

import com.billy.cc.core.component.CC;
import com.google.gson.Gson;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 围栏的增加、编辑
 */

public class FenceAddEditActivity extends BaseActivity {

    private EditText       mEtMemberName;
    /**
     * Shared, mutable state of the screen: the slider, the address search and the save all read
     * and rewrite this same bean, and its type field selects add or edit.
     */
    private FenceBean      mFenceBean;
    private TextView       mTvAddFenceDeviceCurrentType;
    /**
     * Current alarm type, 0, 1 or 2 as set by the radio group; the default 2 is replaced in
     * onCreate by the bean's own value.
     */
    private int            AlarmType = 2;
    private RadioGroup     mPvTypeSelected;
    /**
     * True while the alarm-type radio group is slid up out of view; each toggle flips it before
     * starting its animation.
     */
    private boolean        isCloseFourButtonArea = true;
    private User           mUser;
    /**
     * Set while a toggle animation runs, so a tap during the slide is ignored instead of stacking
     * a second offset.
     */
    private boolean        isAnim                = false;
    /**
     * Attached to the toggle animations started from onClick; its start and end callbacks bracket
     * isAnim.
     */
    Animator.AnimatorListener mAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            isAnim = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            isAnim = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fence_add_edit);
        // The signed-in user is fetched synchronously from the user component; its account and
        // password go into every save request.
        mUser = (User) CC.obtainBuilder("component_user")
                .setActionName("user_get_user")
                .build().call().getDataItem("user_key_user");
        mFenceBean = getIntent().getParcelableExtra("fence_key_device_fence_digital");
        // Seeds the selection from the stored fence, so initView can check the matching radio
        // button and label.
        AlarmType = mFenceBean.AlarmType;
        initView();
        // getMapView sets the bean's add or edit type from FenceId before the bean is handed to
        // the map component.
        getMapView();
        // Listeners are bound last, after initView has found all the views.
        addListener(R.id.rl_return, R.id.iv_head_right, R.id.tv_add_fence_device_current_type, R.id.iv_arrow, R.id.btn_safe_area_save);
    }

    private void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        // FenceBean.fence_add marks a new fence, set in getMapView when FenceId is 0.
        if (mFenceBean.type == FenceBean.fence_add) {
            tv_title.setText(R.string.fence_add_title);
        } else {
            tv_title.setText(R.string.fence_edit_title);
        }
        findViewById(R.id.iv_head_right).setVisibility(View.VISIBLE);
        mEtMemberName = (EditText) findViewById(R.id.et_member_name);
        SeekBar sb_add_fence = (SeekBar) findViewById(R.id.sb_add_fence);
        final TextView tv_add_fence_radius = (TextView) findViewById(R.id.tv_add_fence_radius);
        mTvAddFenceDeviceCurrentType = (TextView) findViewById(R.id.tv_add_fence_device_current_type);
        // progress is the radius minus the 200 m minimum
        sb_add_fence.setMax(800);

        if (mFenceBean != null) {
            mEtMemberName.setText(mFenceBean.Name);
            // Puts the cursor after the existing name.
            mEtMemberName.setSelection(mFenceBean.Name.length());
            // Requires the region to contain a ';' followed by a number, which is the radius. For
            // example, "x,y;500.0" gives a radius of 500, so the progress is 300.
            String s = mFenceBean.BRegion.split(";")[1];
            sb_add_fence.setProgress((int) (Double.parseDouble(s) - 200.0));
            tv_add_fence_radius.setText((int) Double.parseDouble(s) + "米");
            int id;
            // Same mapping as the radio group below: 0 and 1 get their own label, and every other
            // value falls to the third.
            switch (mFenceBean.AlarmType) {
                case 0:
                    id = R.string.text_add_fence_type1;
                    break;
                case 1:
                    id = R.string.text_add_fence_type2;
                    break;
                default:
                    id = R.string.text_add_fence_type3;
                    break;
            }
            mTvAddFenceDeviceCurrentType.setText(id);
        }

        sb_add_fence.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each slider change rewrites the radius part of both region strings and keeps the
                // centre before ';'. For example, progress 450 turns "x,y;500" into "x,y;650". The
                // updated bean goes to the dynamic fence map at once, so the circle follows the
                // thumb.
                tv_add_fence_radius.setText(progress + 200 + "米");
                mFenceBean.BRegion = mFenceBean.BRegion.split(";")[0] + ";" + (progress + 200);
                mFenceBean.MRegion = mFenceBean.MRegion.split(";")[0] + ";" + (progress + 200);
                CC.obtainBuilder("component_dynamic_fence_map")
                        .setActionName("dynamic_fence_map_refresh_progress")
                        .addParam("fence_key_device_fence_digital", mFenceBean)
                        .build().call();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mPvTypeSelected = (RadioGroup) findViewById(R.id.pv_type_selected);
        // This radio button is checked before the change listener is attached below, so it neither
        // relabels nor triggers the slide.
        switch (AlarmType) {
            case 0:
                ((RadioButton) findViewById(R.id.radiobutton_3_hours)).setChecked(true);
                break;
            case 1:
                ((RadioButton) findViewById(R.id.radiobutton_1_day)).setChecked(true);
                break;
            default:
                ((RadioButton) findViewById(R.id.radiobutton_7_day)).setChecked(true);
                break;
        }

        mPvTypeSelected.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button back to the alarm type and its label, then slides the
                // group up by its height to hide it again.
                if (checkedId == R.id.radiobutton_3_hours) {
                    AlarmType = 0;
                    mTvAddFenceDeviceCurrentType.setText(R.string.text_add_fence_type1);
                } else if (checkedId == R.id.radiobutton_1_day) {
                    AlarmType = 1;
                    mTvAddFenceDeviceCurrentType.setText(R.string.text_add_fence_type2);
                } else if (checkedId == R.id.radiobutton_7_day) {
                    AlarmType = 2;
                    mTvAddFenceDeviceCurrentType.setText(R.string.text_add_fence_type3);
                }
                isCloseFourButtonArea = true;
                mPvTypeSelected.animate().yBy(-mPvTypeSelected.getHeight());
            }
        });

        // Posted so it runs after layout, when getHeight returns the real height. Moving the group
        // up by its own height hides it at start, which matches isCloseFourButtonArea being true.
        mPvTypeSelected.post(new Runnable() {
            @Override
            public void run() {
                isCloseFourButtonArea = true;
                mPvTypeSelected.animate().yBy(-mPvTypeSelected.getHeight());
            }
        });
    }

    private void getMapView() {
        // A FenceId of 0 selects the add flow. The type must be set here, before the bean is
        // passed to the map component and read again when saving.
        if (mFenceBean.FenceId == 0) {
            mFenceBean.type = FenceBean.fence_add;
        } else {
            mFenceBean.type = FenceBean.fence_edit;
        }
        Fragment fragment = (Fragment) CC.obtainBuilder("component_map")
                .setActionName("map_get_fance_map_fragment")
                .addParam("fence_key_device_fence_digital", mFenceBean)
                .build().call().getDataItem("map_key_fence_fragment");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The map fragment is placed in the container from the same bean, so later radius and
        // centre changes go to the map component; without a map component there is none.
        if (fragment != null) {
            fragmentTransaction.add(R.id.fl_map_container, fragment).commit();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_return) {
            finish();
        } else if (id == R.id.btn_safe_area_save) {
            // A new fence is saved under the trimmed name; an empty name only shows a tip and
            // sends nothing.
            String trim = mEtMemberName.getText().toString().trim();
            if (trim.isEmpty()) {
                ToastHelper.showToast(getString(R.string.fence_null_name_tip));
            } else {
                // The analytics event recorded through UmengStatisticUtil depends on the mode;
                // both paths then save.
                if (mFenceBean.type == FenceBean.fence_add) {
                    UmengStatisticUtil.setUmengOnEvent(this, "VKAddSafeAreaEvent", "添加页保存围栏事件-点击保存");
                } else {
                    UmengStatisticUtil.setUmengOnEvent(this, "VKEditorSafeAreaEvent", "编辑页保存围栏事件-点击保存");
                }
                saveFence(trim);
            }
        } else if (id == R.id.iv_head_right) {
            Intent intent = new Intent(this, AddressSearchActivity.class);
            // onActivityResult matches request code 101 to pick up the chosen address.
            startActivityForResult(intent, 101);
        } else if (id == R.id.tv_add_fence_device_current_type || id == R.id.iv_arrow) {
            // Taps during an ongoing slide are dropped, so the group's offset is never applied
            // twice.
            if (isAnim) {
                return;
            }
            if (isCloseFourButtonArea) {
                // Made visible first so the downward slide by its height can be seen. The flag
                // flips before the animation, so the next tap reverses the direction.
                mPvTypeSelected.setVisibility(View.VISIBLE);
                isCloseFourButtonArea = false;
                ViewPropertyAnimator viewPropertyAnimator = mPvTypeSelected.animate().yBy(mPvTypeSelected.getHeight());
                viewPropertyAnimator.setListener(mAnimatorListener);
            } else {
                isCloseFourButtonArea = true;
                ViewPropertyAnimator viewPropertyAnimator = mPvTypeSelected.animate().yBy(-mPvTypeSelected.getHeight());
                viewPropertyAnimator.setListener(mAnimatorListener);
            }
        }
    }

    @SuppressLint("CheckResult")
    private void saveFence(String trim) {
        // The "is_bai_du" preference, true when unset, decides whether BRegion or MRegion goes
        // into the request; the other field stays null.
        boolean mIsBaiDu = SPUtil.getBoolean("is_bai_du", true);
        if (mFenceBean.type == FenceBean.fence_add) {
            SaveOneKeyFenceRequest request = new SaveOneKeyFenceRequest();
            SaveFenceModel saveFenceModel = new SaveFenceModel();
            saveFenceModel.TerId = mFenceBean.TerId;
            saveFenceModel.FenceName = trim;
            if (mIsBaiDu) {
                saveFenceModel.BRegion = mFenceBean.BRegion;
            } else {
                saveFenceModel.MRegion = mFenceBean.MRegion;
            }
            saveFenceModel.AlarmType = AlarmType;
            saveFenceModel.account = mUser.Account;
            // The stored password goes through Md5Util.encode before it is placed in the body.
            saveFenceModel.password = Md5Util.encode(mUser.password);
            // Gson names the JSON keys after the model's fields, so the spelling of those fields
            // is the wire format.
            request.addJsonParam(new Gson().toJson(saveFenceModel));
            // The request runs on a computation thread and the answer on the main one; success
            // closes the screen, failure only shows a toast.
            request.request().subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BaseModel>() {
                        @Override
                        public void accept(BaseModel model) throws Exception {
                            if (!model.IsSuccess) {
                                ToastHelper.showToast(getString(R.string.toast_add_fence_fail));
                                return;
                            }
                            // A new fence closes the screen without setting a result.
                            finish();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ToastHelper.showToast(getString(R.string.toast_add_fence_fail));
                        }
                    });
        } else {
            EditFenceRequest request = new EditFenceRequest();
            EditFenceModel model = new EditFenceModel();
            model.account = mUser.Account;
            model.password = Md5Util.encode(mUser.password);
            model.alarmType = AlarmType;
            model.terId = mFenceBean.TerId;
            EditFenceModel.ModelBean obj = new EditFenceModel.ModelBean();
            obj.Name = mEtMemberName.getText().toString();
            obj.FenceId = mFenceBean.FenceId;
            // An edit always sends fence type "1", with the current account as both creator and
            // updater.
            obj.FenceType = "1";
            obj.CreateUser = mUser.Account;
            obj.UpdateUser = mUser.Account;
            if (mIsBaiDu) {
                obj.BRegion = mFenceBean.BRegion;
            } else {
                obj.MRegion = mFenceBean.MRegion;
            }
            model.model = obj;
            request.addJsonParam(new Gson().toJson(model));
            request.request().subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BaseModel>() {
                        @Override
                        public void accept(BaseModel model) throws Exception {
                            if (!model.IsSuccess) {
                                ToastHelper.showToast(getString(R.string.toast_edit_fence_fail));
                                return;
                            }
                            // RESULT_OK lets FenceInfoActivity, which starts this screen for
                            // edits, close as well.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ToastHelper.showToast(getString(R.string.toast_edit_fence_fail));
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //收到搜索地址的反馈
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                // Only the centre before ';' is replaced and the radius is kept. For example,
                // "x,y;650" with a result at longitude 116.4 and latitude 39.9 becomes
                // "116.4,39.9;650".
                Address address = data.getParcelableExtra(AddressSearchActivity.ADDRESS);
                mFenceBean.BRegion = address.longitude + "," + address.latitude + ";" + mFenceBean.BRegion.split(";")[1];
                mFenceBean.MRegion = address.longitude + "," + address.latitude + ";" + mFenceBean.MRegion.split(";")[1];
                // The map refresh is posted to the UI thread's queue, so it runs after
                // onActivityResult has returned rather than inside it.
                mEtMemberName.post(new Runnable() {
                    @Override
                    public void run() {
                        CC.obtainBuilder("component_dynamic_fence_map")
                                .setActionName("dynamic_fence_map_refresh_progress")
                                .addParam("fence_key_device_fence_digital", mFenceBean)
                                .build().call();
                    }
                });
            }
        }
    }

}

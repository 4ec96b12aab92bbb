/*
 * Shows the fences of the device passed in the intent, and lets the user open one, delete one
 * after a confirmation dialog, or start adding a new one. onCreate fetches the logged-in user
 * through a component call and builds the RecyclerView. subscribeUI then binds a
 * FenceListViewModel whose LiveData refills mFenceList, the list the adapter reads. Deletion posts
 * its own request rather than going through the view model, and on success asks the view model for
 * the list again.
 */
package cn.zalvotec.fence.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.base.base.BaseModel;
import cn.zalvotec.base.bean.Device;
import cn.zalvotec.base.bean.FenceBean;
import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.network.AndroidSchedulers;
import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.base.utils.Md5Util;
import cn.zalvotec.base.utils.ToastHelper;
import cn.zalvotec.fence.R;
import cn.zalvotec.fence.adapter.FenceListAdapter;
import cn.zalvotec.fence.data.FenceRepository;
import cn.zalvotec.fence.data.remote.DeleteOneKeyFenceRequest;
import cn.zalvotec.fence.data.remote.model.FenceListModel;
import cn.zalvotec.fence.data.remote.request.DeleteFenceModel;
import cn.zalvotec.fence.viewmodel.FenceListViewModel;

import com.billy.cc.core.component.CC;
import com.google.gson.Gson;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FenceListActivity extends BaseActivity {
    private FenceListViewModel mFenceListViewModel;
    private User mUser;
    private Device mDevice;
    private FenceListAdapter mFenceListAdapter;
    /**
     * Handed to the adapter by reference; the observer in subscribeUI clears and refills this same
     * instance, so the adapter always sees the current items.
     */
    private List<FenceListModel> mFenceList = new ArrayList<>();
    /**
     * A new dialog is built on each delete click, and its buttons dismiss whatever dialog this
     * field holds when pressed.
     */
    private AlertDialog mTimeSelectDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fence_list);

        // Account and password from this user sign the delete request, and mDevice must be in the
        // intent because its TerId drives every list load.
        mUser = (User) CC.obtainBuilder("component_user").setActionName("user_get_user").build().call().getDataItem("user_key_user");
        mDevice = getIntent().getParcelableExtra("map_key_selected_device");

        // initView must come before subscribeUI, since the list observer uses the adapter created
        // here.
        initView();
        addListener(R.id.rl_return, R.id.btn_safe_area_add);
        subscribeUI();
    }

    private void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.fence_list_title);

        RecyclerView rv_safe_area_list = (RecyclerView) findViewById(R.id.rv_safe_area_list);

        rv_safe_area_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mFenceListAdapter = new FenceListAdapter(this, mFenceList);
        rv_safe_area_list.setAdapter(mFenceListAdapter);

        mFenceListAdapter.setOnItemClickListener(new FenceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FenceListModel fenceListModel) {
                // Only fence type 1 opens the detail screen; any other type just shows the
                // fence_supports_circular message.
                if (fenceListModel.Fence.FenceType != 1) {
                    ToastHelper.showToast(getString(R.string.fence_supports_circular));
                } else {
                    Intent intent = new Intent(FenceListActivity.this, FenceInfoActivity.class);
                    // The detail screen receives only the nested Fence, so the item's alarm type,
                    // the fence id and the device's terminal id are first copied onto it, changing
                    // the Fence held by the list item itself.
                    fenceListModel.Fence.AlarmType = fenceListModel.AlarmType;
                    fenceListModel.Fence.TerId = mDevice.TerId;
                    fenceListModel.Fence.FenceId = fenceListModel.FenceId;
                    intent.putExtra("fence_key_device_fence_digital", fenceListModel.Fence);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemDeleteClick(FenceListModel fenceListModel) {
                if (fenceListModel.Fence.FenceType != 1) {
                    ToastHelper.showToast(getString(R.string.fence_supports_circular));
                } else {
                    mTimeSelectDialog = new AlertDialog.Builder(FenceListActivity.this, R.style.AlertDialog).create();
                    View view = View.inflate(FenceListActivity.this, R.layout.fence_dialog_delete_fence, null);
                    view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTimeSelectDialog.dismiss();
                        }
                    });
                    view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // deleteFence only starts the request, so the dialog can close at once
                            // while the loading dialog covers the wait.
                            deleteFence(fenceListModel);
                            mTimeSelectDialog.dismiss();
                        }
                    });

                    mTimeSelectDialog.setView(view);
                    mTimeSelectDialog.show();
                }
            }
        });
    }

    /**
     * Posts the account, the fence id and the MD5 of the stored password as JSON; the work runs on
     * the computation scheduler and results arrive on the main thread, and the subscription is not
     * kept, hence the suppressed CheckResult lint.
     */
    @SuppressLint("CheckResult")
    private void deleteFence(FenceListModel fenceListModel) {
        DeleteOneKeyFenceRequest deleteOneKeyFenceRequest = new DeleteOneKeyFenceRequest();

        DeleteFenceModel deleteFenceModel = new DeleteFenceModel();
        deleteFenceModel.account = mUser.Account;
        deleteFenceModel.id = fenceListModel.FenceId;
        deleteFenceModel.password = Md5Util.encode(mUser.password);

        deleteOneKeyFenceRequest.addJsonParam(new Gson().toJson(deleteFenceModel));

        // Both the success and error callbacks dismiss it, so every outcome closes it.
        mLoadingDialog.show();
        deleteOneKeyFenceRequest
                .request()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel>() {
                    @Override
                    public void accept(BaseModel baseModel) throws Exception {
                        mLoadingDialog.dismiss();
                        if (baseModel.IsSuccess) {
                            ToastHelper.showToast(getString(R.string.fence_delete_suc));
                            // The list is reloaded only when IsSuccess is true; TerId goes as its
                            // decimal string, e.g. 1024 becomes "1024".
                            mFenceListViewModel.getFenceList(Long.toString(mDevice.TerId));
                        } else {
                            ToastHelper.showToast(getString(R.string.fence_delete_fail));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mLoadingDialog.dismiss();
                        LogUtil.e(throwable.getMessage());
                        ToastHelper.showToast(getString(R.string.fence_delete_fail));
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests the list each time the screen returns, picking up changes made in the screens
        // started from here; on first start this follows the call in subscribeUI, so two requests
        // are made.
        mFenceListViewModel.getFenceList(Long.toString(mDevice.TerId));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_return) {
            finish();
        } else if (id == R.id.btn_safe_area_add) {
            Intent intent = new Intent(this, FenceAddEditActivity.class);
            // A blank fence for the add screen, with both regions built from the device position
            // as "longitude,latitude;200", e.g. 116.4 and 39.9 give "116.4,39.9;200".
            FenceBean fenceBean = new FenceBean();
            fenceBean.Name = "";
            fenceBean.TerId = mDevice.TerId;
            fenceBean.BRegion = mDevice.BLongitude + "," + mDevice.BLatitude + ";" + 200;
            fenceBean.MRegion = mDevice.MLongitude + "," + mDevice.MLatitude + ";" + 200;
            fenceBean.type = FenceBean.fence_add;
            // A new fence starts with the add screen's default alarm type (entering and leaving).
            fenceBean.AlarmType = 2;
            intent.putExtra("fence_key_device_fence_digital", fenceBean);

            startActivity(intent);
        }
    }

    private void subscribeUI() {
        // ViewModelProviders calls the factory only when no FenceListViewModel exists yet for this
        // activity, so after recreation the earlier one and its repository are reused.
        FenceListViewModel.Factory factory = new FenceListViewModel.Factory(new FenceRepository());
        mFenceListViewModel = ViewModelProviders.of(this, factory).get(FenceListViewModel.class);

        // Drives the same loading dialog that deleteFence shows and hides.
        mFenceListViewModel.getIsLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean) {
                    mLoadingDialog.show();
                } else {
                    mLoadingDialog.dismiss();
                }
            }
        });

        mFenceListViewModel.getFenceList(Long.toString(mDevice.TerId)).observe(this, new Observer<List<FenceListModel>>() {
            @Override
            public void onChanged(@Nullable List<FenceListModel> fenceListModels) {
                // Refilling in place keeps the instance the adapter holds; notifyDataSetChanged
                // then redraws every row.
                mFenceList.clear();
                mFenceList.addAll(fenceListModels);
                mFenceListAdapter.notifyDataSetChanged();
            }
        });
    }
}

/*
 * Shows one fence without editing: its name as the title and a map fragment that the map component
 * builds from the bean passed by intent. The update button reopens the same bean in the add/edit
 * screen, and a successful edit there closes this screen too.
 */
package cn.zalvotec.fence.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.base.bean.FenceBean;
import cn.zalvotec.fence.R;

import com.billy.cc.core.component.CC;

/**
 * 围栏详情界面
 */

public class FenceInfoActivity extends BaseActivity {

    private FenceBean mFenceBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fence_info);
        // The bean must be present, because initView reads its Name straight away.
        mFenceBean = getIntent().getParcelableExtra("fence_key_device_fence_digital");
        initView();
        getMapView();
        addListener(R.id.rl_return, R.id.btn_safe_area_update);
    }

    private void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(mFenceBean.Name);
    }

    private void getMapView() {
        // FenceBean.fence_info asks the map component for a read-only view of the fence.
        mFenceBean.type = FenceBean.fence_info;
        Fragment fragment = (Fragment) CC.obtainBuilder("component_map")
                .setActionName("map_get_fance_map_fragment")
                .addParam("fence_key_device_fence_digital", mFenceBean)
                .build().call().getDataItem("map_key_fence_fragment");

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Without a map component there is no fragment to show.
        if (fragment != null) {
            fragmentTransaction.add(R.id.fl_map_container, fragment).commit();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_return) {
            finish();
        } else if (id == R.id.btn_safe_area_update) {
            // The bean's type is changed in place, so this screen's own copy also carries the edit
            // type from here on.
            Intent intent = new Intent(this, FenceAddEditActivity.class);
            // FenceBean.fence_edit opens the add/edit screen in edit mode for this fence.
            mFenceBean.type = FenceBean.fence_edit;
            intent.putExtra("fence_key_device_fence_digital", mFenceBean);
            // The request code 626 is not checked on return; onActivityResult reacts to RESULT_OK
            // from any request.
            startActivityForResult(intent, 626);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edit screen sets RESULT_OK only after a successful save, so this screen closes then;
        // cancelling or a failed save leaves it open.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
}

package com.telvovex.posonline.qianlidun.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.billy.cc.core.component.CC;
import com.telvovex.posonline.qianlidun.ui.LocationFragment;

/**
 * 主页的三个页面：0 定位，1 消息（component_msg），2 我的（component_user）
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new LocationFragment();
            case 1:
                return (Fragment) CC.obtainBuilder("component_msg").setActionName("get_message_fragment")
                        .build().call().getDataItem("msg_key_msg_fragment");
            default:
                return (Fragment) CC.obtainBuilder("component_user").setActionName("user_get_main_fragment")
                        .build().call().getDataItem("user_key_main_fragment");
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}

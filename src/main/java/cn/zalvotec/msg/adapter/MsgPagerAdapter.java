package cn.zalvotec.msg.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.zalvotec.msg.ui.MsgListFragment;

public class MsgPagerAdapter extends FragmentPagerAdapter {

    MsgListFragment gaojing;
    MsgListFragment liugliangka;
    MsgListFragment gonggao;

    public MsgPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public MsgListFragment getItem(int position) {
        // 101: alarms, 102: traffic card messages, 103: notices
        if (position == 0) {
            if (gaojing == null) {
                gaojing = new MsgListFragment();
                gaojing.MSG_TYPE = 101;
            }
            return gaojing;
        } else if (position == 1) {
            if (liugliangka == null) {
                liugliangka = new MsgListFragment();
                liugliangka.MSG_TYPE = 102;
            }
            return liugliangka;
        } else if (position == 2) {
            if (gonggao == null) {
                gonggao = new MsgListFragment();
                gonggao.MSG_TYPE = 103;
            }
            return gonggao;
        } else {
            if (gaojing == null) {
                gaojing = new MsgListFragment();
                gaojing.MSG_TYPE = 101;
            }
            return gaojing;
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Tabs show no text titles.
        return "";
    }
}

/*
 * Supplies the three pages of the message screen: alarms at position 0, traffic-card messages at 1
 * and notices at 2. getItem creates each MsgListFragment on first request, sets its MSG_TYPE
 * before returning it, and caches it in a field so later requests return the same instance. Any
 * other position falls back to the alarm page. Page titles are empty strings, so headings must
 * come from elsewhere.
 */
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
        // GAOJING: alarms, LIULIANGKA: traffic card messages, GONGGAO: notices
        if (position == 0) {
            if (gaojing == null) {
                gaojing = new MsgListFragment();
                gaojing.MSG_TYPE = MsgListFragment.GAOJING;
            }
            return gaojing;
        } else if (position == 1) {
            if (liugliangka == null) {
                liugliangka = new MsgListFragment();
                liugliangka.MSG_TYPE = MsgListFragment.LIULIANGKA;
            }
            return liugliangka;
        } else if (position == 2) {
            if (gonggao == null) {
                gonggao = new MsgListFragment();
                gonggao.MSG_TYPE = MsgListFragment.GONGGAO;
            }
            return gonggao;
        } else {
            if (gaojing == null) {
                gaojing = new MsgListFragment();
                gaojing.MSG_TYPE = MsgListFragment.GAOJING;
            }
            return gaojing;
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}

package cn.zalvotec.msg.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvotec.base.utils.ScreenUtil;
import cn.zalvotec.base.utils.UmengStatisticUtil;
import cn.zalvotec.msg.R;
import cn.zalvotec.msg.adapter.MsgPagerAdapter;

/**
 * Message centre with three tabs over a ViewPager; tab 0 alarms, tab 1 and tab 2 each carry an
 * unread dot.
 */
public class MsgFragment extends Fragment implements View.OnClickListener{

    private ViewPager mVpMsgContainer;
    private TabLayout mTabLayout;
    private MsgPagerAdapter mMsgPagerAdapter;
    private View mVItemPushUnread;
    private View mVItemPushUnread1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_msg, container, false);
        initView(rootView);
        addListener(rootView, R.id.rl_return, R.id.iv_head_right);
        return rootView;
    }

    protected void addListener(View rootView, @IdRes int... ids) {
        for (int id : ids)  {
            rootView.findViewById(id).setOnClickListener(this);
        }
    }

    private void initView(View rootView) {

        // Below API 19 the header height is forced to 48dp.
        if (Build.VERSION.SDK_INT < 19) {
            RelativeLayout rl_head = (RelativeLayout) rootView.findViewById(R.id.head);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rl_head.getLayoutParams();
            lp.height = ScreenUtil.dip2px(getActivity(), 48);
            rl_head.setLayoutParams(lp);
        }

        ImageView iv_return = (ImageView) rootView.findViewById(R.id.iv_return);
        // The left header button is reused as the settings entry, so rl_return opens settings
        // rather than going back.
        iv_return.setImageResource(R.mipmap.icon_setting);
        rootView.findViewById(R.id.iv_head_right).setVisibility(View.VISIBLE);

        TextView tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        tv_title.setText(R.string.msg_center_text);

        mVpMsgContainer = (ViewPager) rootView.findViewById(R.id.vp_msg_container);
        // Limit 2 keeps all three pages alive, so getItem results stay attached while switching.
        mVpMsgContainer.setOffscreenPageLimit(2);
        mMsgPagerAdapter = new MsgPagerAdapter(getChildFragmentManager());
        mVpMsgContainer.setAdapter(mMsgPagerAdapter);
        mTabLayout = (TabLayout) rootView.findViewById(R.id.tl_tab);
        mTabLayout.setupWithViewPager(mVpMsgContainer);

        // Custom tab views must be set after setupWithViewPager, which recreates the tabs from the
        // adapter.
        for (int i = 0; i < mMsgPagerAdapter.getCount(); i++) {
            TabLayout.Tab itemTab = mTabLayout.getTabAt(i);
            if (itemTab != null) {
                itemTab.setCustomView(R.layout.msg_item_tab_layout_custom);
                TextView itemTv = (TextView) itemTab.getCustomView().findViewById(R.id.tv_menu_item);
                View indicator = itemTab.getCustomView().findViewById(R.id.v_indicator);
                String title = "";
                if (i == 0) {
                    title = "告警";
                    indicator.setVisibility(View.VISIBLE);
                } else if (i == 1) {
                    title = "流量卡";
                    // Unread dots are captured only for positions 1 and 2; tab 0 has none, so the
                    // fields stay null if the adapter has fewer tabs.
                    mVItemPushUnread = itemTab.getCustomView().findViewById(R.id.v_new_alarm);
                }else if (i == 2) {
                    title = "公告";
                    mVItemPushUnread1 = itemTab.getCustomView().findViewById(R.id.v_new_alarm);
                }
                itemTv.setText(title);
            }
        }

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The indicator is sized to the label width at selection time; before layout this
                // width is 0.
                final View tv_menu_item = tab.getCustomView().findViewById(R.id.tv_menu_item);
                int width = tv_menu_item.getWidth();
                View indicator = tab.getCustomView().findViewById(R.id.v_indicator);
                ViewGroup.LayoutParams layoutParams = indicator.getLayoutParams();
                layoutParams.width = width;
                indicator.setLayoutParams(layoutParams);
                indicator.setVisibility(View.VISIBLE);

                // Each selection tells every page which tab is current.
                for (int i = 0; i < mMsgPagerAdapter.getCount(); i++) {
                    mMsgPagerAdapter.getItem(i).setCurrentFragment(tab.getPosition());
                }
                if (tab.getPosition() == 1) {
                    // Selecting a tab clears its unread dot.
                    mVItemPushUnread.setVisibility(View.GONE);
                } else if (tab.getPosition() == 2) {
                    mVItemPushUnread1.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.v_indicator).setVisibility(View.GONE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.rl_return) {
            Intent intent = new Intent(getContext(), MessageSettingActivity.class);
            getActivity().startActivity(intent);
        } else if (viewId == R.id.iv_head_right) {
            // The right header button clears the page currently shown; every page is assumed to be
            // a MsgListFragment.
            int currentItem = mVpMsgContainer.getCurrentItem();
            MsgListFragment item = (MsgListFragment) mMsgPagerAdapter.getItem(currentItem);
            item.cleanMsg();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can run before onCreateView, so the adapter null check guards the uninitialised
        // view state.
        super.setUserVisibleHint(isVisibleToUser);

        if (mMsgPagerAdapter != null) {
            MsgListFragment item = (MsgListFragment) mMsgPagerAdapter.getItem(mTabLayout.getSelectedTabPosition());
            item.setParentVisibility(isVisibleToUser);
        }

        // On leaving the page every list is marked read, not just the visible one.
        if (!isVisibleToUser) {
            //离开页面的时候把消息设成已读
            if (mMsgPagerAdapter != null) {
                for (int i = 0; i < mMsgPagerAdapter.getCount(); i++) {
                    MsgListFragment item = (MsgListFragment) mMsgPagerAdapter.getItem(i);
                    item.setRead();
                }
            }
        }
    }

    /**
     * Type 102 marks tab 1 unread; any other type marks tab 2. Calling before the view is built
     * dereferences null fields.
     */
    public void setNewAlarmType(int type) {
        if (type == 102) {
            mVItemPushUnread.setVisibility(View.VISIBLE);
        } else {
            mVItemPushUnread1.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onResume() {
        // Page timing is keyed by the simple class name, paired with the end call in onPause.
        UmengStatisticUtil.setPageStart(this.getClass() != null ? this.getClass().getSimpleName() : "_");
        super.onResume();
    }

    @Override
    public void onPause() {
        UmengStatisticUtil.setPageEnd(this.getClass() != null ? this.getClass().getSimpleName() : "_");
        super.onPause();
    }
}

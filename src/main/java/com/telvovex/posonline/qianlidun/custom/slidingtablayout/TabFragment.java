package com.telvovex.posonline.qianlidun.custom.slidingtablayout;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovex.posonline.qianlidun.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 顶部一排标签加下面可左右滑动的页面；指示条随页面滑动，颜色取当前页的设置
 */
public class TabFragment extends Fragment {

    private static final int TEXT_COLOR_NORMAL = Color.parseColor("#666666");

    private LinkedList<BaseSlidingTabLayoutFragment> fragments = new LinkedList<>();
    private List<TextView> textList = new ArrayList<>();
    private View v_indicator;

    public void setFragments(LinkedList<BaseSlidingTabLayoutFragment> fragments) {
        this.fragments = fragments;
    }

    /** 各标签的标题控件，顺序与页面一致 */
    public List<TextView> getTextList() {
        return textList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sliding_tab, container, false);
        LinearLayout ll_tabs = view.findViewById(R.id.ll_tabs);
        v_indicator = view.findViewById(R.id.v_indicator);
        final ViewPager vp_tab_content = view.findViewById(R.id.vp_tab_content);

        textList.clear();
        int dividerWidth = Math.max(1, (int) getResources().getDisplayMetrics().density);
        for (int i = 0; i < fragments.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getActivity());
            tab.setGravity(Gravity.CENTER);
            tab.setText(fragments.get(i).getTitle());
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vp_tab_content.setCurrentItem(position);
                }
            });
            ll_tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            textList.add(tab);
            if (i < fragments.size() - 1) {
                View divider = new View(getActivity());
                divider.setBackgroundColor(fragments.get(i).getDividerColor());
                ll_tabs.addView(divider, new LinearLayout.LayoutParams(dividerWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        vp_tab_content.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        vp_tab_content.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                v_indicator.setTranslationX((position + positionOffset) * v_indicator.getWidth());
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });

        // 指示条宽度为一个标签宽
        ViewGroup.LayoutParams params = v_indicator.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels / Math.max(1, fragments.size());
        v_indicator.setLayoutParams(params);
        selectTab(0);
        return view;
    }

    private void selectTab(int position) {
        if (position >= fragments.size()) {
            return;
        }
        int color = fragments.get(position).getIndicatorColor();
        v_indicator.setBackgroundColor(color);
        for (int i = 0; i < textList.size(); i++) {
            textList.get(i).setTextColor(i == position ? color : TEXT_COLOR_NORMAL);
        }
    }
}

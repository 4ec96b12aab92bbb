package com.telvovex.posonline.qianlidun.custom.slidingtablayout;

import android.support.v4.app.Fragment;

/**
 * TabFragment 里的一页：带标签标题、选中时指示条的颜色和标签右侧分隔线的颜色
 */
public abstract class BaseSlidingTabLayoutFragment extends Fragment {

    private String title;
    private int indicatorColor;
    private int dividerColor;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    public int getDividerColor() {
        return dividerColor;
    }
}

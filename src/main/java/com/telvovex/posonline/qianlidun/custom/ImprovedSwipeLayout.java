package com.telvovex.posonline.qianlidun.custom;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 首页的下拉刷新布局
 */
public class ImprovedSwipeLayout extends SwipeRefreshLayout {

    public ImprovedSwipeLayout(Context context) {
        super(context);
    }

    public ImprovedSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

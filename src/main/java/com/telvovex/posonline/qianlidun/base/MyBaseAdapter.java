package com.telvovex.posonline.qianlidun.base;

import android.widget.BaseAdapter;

/**
 * 旧版列表适配器的基类：子类自己保存数据并实现 getCount、getView
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

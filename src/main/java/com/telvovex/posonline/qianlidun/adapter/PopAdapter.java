package com.telvovex.posonline.qianlidun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.zalvotec.base.bean.Device;

/**
 * 下拉列表：设备（显示设备名）或账号文字，一行一项
 */
public class PopAdapter extends BaseAdapter {
    private Context mContext;
    private List<?> mDatas;

    public PopAdapter(Context context, List<?> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        Object item = mDatas.get(position);
        textView.setText(item instanceof Device ? ((Device) item).TerName : String.valueOf(item));
        return textView;
    }
}

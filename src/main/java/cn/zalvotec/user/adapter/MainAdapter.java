package cn.zalvotec.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvotec.user.R;

/**
 * “我的”页面的列表：每行一个图标和标题，title 与 imgs 下标一一对应
 */
public class MainAdapter extends BaseAdapter {
    private Context mContext;
    private int[] mTitles;
    private int[] mImgs;

    public MainAdapter(Context context, int[] titles, int[] imgs) {
        mContext = context;
        mTitles = titles;
        mImgs = imgs;
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public Object getItem(int position) {
        return mTitles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(R.layout.item_main_fragment, parent, false);
        ((TextView) v.findViewById(R.id.tv_title)).setText(mTitles[position]);
        ((ImageView) v.findViewById(R.id.iv_icon)).setImageResource(mImgs[position]);
        return v;
    }
}

/*
 * Binds a list of device orders to numbered setting rows, each with the order's description and a
 * button. Tapping the button hands that order and its shown description to a new DeviceOrderBiz,
 * together with the code 102. Rows are reused through a ViewHolder kept in the view's tag.
 * Inflation and view lookup happen only for new rows, while text and listener are refreshed on
 * each bind.
 */
package com.telvovex.posonline.qianlidun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.base.MyBaseAdapter;
import com.telvovex.posonline.qianlidun.biz.DeviceOrderBiz;
import com.telvovex.posonline.qianlidun.entity.DeviceOrder;
import com.telvovex.posonline.qianlidun.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置项列表的ListView的Adapter
 */
public class SettingAdapter extends MyBaseAdapter<DeviceOrder> {
    private Context mContext;
    private final HttpUtil mHttpUtil;
    /**
     * Overwritten in the constructor by the caller's list, which is shared rather than copied.
     * Additions or removals made by the caller change what getCount reports and which order each
     * position binds.
     */
    private List<DeviceOrder> mDatas = new ArrayList<>();

    public SettingAdapter(Context context, ArrayList<DeviceOrder> datas, HttpUtil httpUtil) {
        this.mContext = context;
        this.mDatas = datas;
        this.mHttpUtil = httpUtil;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
//1.左上角编号 2.中间描述内容 3.右边按钮
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_setting, null);
            holder.tv_num = convertView.findViewById(R.id.tv_num);
            holder.tv_desc = convertView.findViewById(R.id.tv_desc);
            holder.btn_order = convertView.findViewById(R.id.btn_order);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final DeviceOrder order = mDatas.get(position);
        // One-based numbering: position 0 displays "1", and position 9 displays "10".
        holder.tv_num.setText(""+(position+1));
        holder.tv_desc.setText(order.Description);
        // Replaced on each bind so that a reused row sends the order currently at its position. If
        // it were set only at inflation, a recycled row would send the order it showed first.
        holder.btn_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //1.编号 2.名称 3.按钮 进行请求
                new DeviceOrderBiz(mContext, mHttpUtil).addRequestListener(holder.btn_order, order, holder.tv_desc.getText().toString(), 102);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView tv_num;//item的序号
        TextView tv_desc;//item中央的描述内容
        Button btn_order;//item中的Button
    }
}

/*
 * Lists remote switch orders with a number, a description and a checkbox whose state comes from
 * each order's OrderValue. A click stores the wanted value in NewValue and passes the checkbox,
 * the order and the description to DeviceOrderBiz, which uses the shared HttpUtil. While
 * DeviceOrderBiz reports a running task, the click is undone and a toast is shown instead.
 */
package com.telvovex.posonline.qianlidun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.base.MyBaseAdapter;
import com.telvovex.posonline.qianlidun.biz.DeviceOrderBiz;
import com.telvovex.posonline.qianlidun.custom.MyToast;
import com.telvovex.posonline.qianlidun.entity.DeviceOrder;
import com.telvovex.posonline.qianlidun.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 远程开关监听的适配器
 */
public class OnoffAdapter extends MyBaseAdapter<DeviceOrder> {
    private List<DeviceOrder> mDatas = new ArrayList<>();
    private Context mContext;//上下文
    /**
     * Supplied by the caller and handed to every DeviceOrderBiz created on click.
     */
    private final HttpUtil mHttpUtil;

    public OnoffAdapter(Context context, ArrayList<DeviceOrder> datas, HttpUtil httpUtil) {
        this.mContext = context;
        this.mDatas = datas;
        this.mHttpUtil = httpUtil;
    }


    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_onoff, null);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.cb_onoff = (CheckBox) convertView.findViewById(R.id.cb_onoff);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DeviceOrder order = mDatas.get(position);
        holder.tv_num.setText(""+(position+1));
        holder.tv_desc.setText(order.Description);
        boolean flag = false;
        // Only "1" counts as on, and any other value shows as off. Binding reads OrderValue, never
        // NewValue.
        if (order.OrderValue.equals("1")){
            flag = true;
        }
        holder.cb_onoff.setChecked(flag);

        final ViewHolder hold = holder;
        final CheckBox tempCbOnOff = holder.cb_onoff;
        holder.cb_onoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceOrderBiz.isRunningAsyncTask) {
                    // The checkbox toggles itself before onClick runs, so flipping it back
                    // restores the state it had before the click.
                    tempCbOnOff.setChecked(!tempCbOnOff.isChecked());
                    MyToast.makeText(new int[] {R.string.oftenperation});
                    return;
                }
                // NewValue becomes "1" or "0" from the box's new state, and OrderValue is left
                // unchanged here.
                if (hold.cb_onoff.isChecked()){
                    order.NewValue = "1";
                }else {
                    order.NewValue = "0";
                }

                // A new DeviceOrderBiz is made for each click, and it receives the description
                // text shown in the row.
                new DeviceOrderBiz(mContext,mHttpUtil).addRequestListener(
                        hold.cb_onoff, order, hold.tv_desc.getText().toString(), 100);
            }
        });
        return convertView;
    }

    private class ViewHolder{
        private TextView tv_num;
        private TextView tv_desc;
        private CheckBox cb_onoff;
    }
}

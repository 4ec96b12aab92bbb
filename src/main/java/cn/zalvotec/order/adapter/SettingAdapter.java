/*
 * Lists setting orders as rows of a description and a fixed setting button. Pressing the button
 * passes that row's order, unchanged, to the listener set through setOnItemClickListener.
 */
package cn.zalvotec.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.zalvotec.order.R;
import cn.zalvotec.order.data.remote.model.OrderModel;

import java.util.List;

public class SettingAdapter extends BaseAdapter {
    private Context mContext;
    private List<OrderModel> mSettingOrderList;

    private OnItemClickListener mOnItemClickListener;

    public SettingAdapter(Context context, List<OrderModel> settingOrderList) {
        mContext = context;
        mSettingOrderList = settingOrderList;
    }

    @Override
    public int getCount() {
        return mSettingOrderList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSettingOrderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row positions double as ids, so they change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse the ViewHolder stored in the tag, skipping the view lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_order_order, null);
            holder.tv_desc = convertView.findViewById(R.id.tv_desc);
            holder.btn_order = convertView.findViewById(R.id.btn_order);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final OrderModel orderModel = mSettingOrderList.get(position);

        holder.tv_desc.setText(orderModel.Description);
        // The button label is the same for every row; only the description comes from the order.
        holder.btn_order.setText(mContext.getResources().getString(R.string.device_btnsetting));
        // Rebound on every call so a recycled row reports the order it now shows; the listener
        // must be set before the first press, since it is called without a null check.
        holder.btn_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mOnItemClickListener.onItemClick(orderModel);
            }
        });

        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    private class ViewHolder {
        TextView tv_desc;
        Button btn_order;
    }

}

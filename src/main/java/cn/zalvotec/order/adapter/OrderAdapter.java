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

/**
 * List adapter for the other orders (queries and one-shot orders): each row shows a description
 * and a send button that hands the order to the listener.
 */
public class OrderAdapter extends BaseAdapter {
    private Context mContext;
    private List<OrderModel> mOrderList;

    private OnItemClickListener mOnItemClickListener;

    public OrderAdapter(Context context, List<OrderModel> orderList) {
        mContext = context;
        mOrderList = orderList;
    }

    @Override
    public int getCount() {
        return mOrderList.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_order_order, null);
            holder.tv_desc = convertView.findViewById(R.id.tv_desc);
            holder.btn_order = convertView.findViewById(R.id.btn_order);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final OrderModel orderModel = mOrderList.get(position);

        holder.tv_desc.setText(orderModel.Description);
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

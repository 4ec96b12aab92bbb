/*
 * Callback an order list row uses to hand its order onward.
 */
package cn.zalvotec.order.adapter;

import cn.zalvotec.order.data.remote.model.OrderModel;

public interface OnItemClickListener {
    void onItemClick(OrderModel orderModel);
}

/*
 * Lists on/off orders as rows of a description and a checkbox bound to each order's value. Tapping
 * a checkbox writes "1" or "0" into that order and passes it to the listener set through
 * setOnItemClickListener. Four order codes first ask for confirmation in a dialog showing the
 * order's help text, and declining flips the checkbox back. The list and its models are shared
 * with the caller, so value changes made here are visible to it.
 */
package cn.zalvotec.order.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.zalvotec.order.R;
import cn.zalvotec.order.data.remote.model.OrderModel;

import java.util.List;

public class OnoffAdapter extends BaseAdapter {
    private Context mContext;
    private List<OrderModel> mOnoffOrderList;

    /**
     * Must be set before any checkbox is tapped, as clicks call it without a null check.
     */
    private OnItemClickListener mOnItemClickListener;

    public OnoffAdapter(Context context, List<OrderModel> onoffOrderList) {
        mContext = context;
        mOnoffOrderList = onoffOrderList;
    }

    @Override
    public int getCount() {
        return mOnoffOrderList.size();
    }

    @Override
    public Object getItem(int position) {
        return mOnoffOrderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows keep their ViewHolder in the tag, so the view lookups run only once per
        // inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_order_onoff, null);
            holder.tv_desc = convertView.findViewById(R.id.tv_desc);
            holder.cb_onoff = convertView.findViewById(R.id.cb_onoff);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final OrderModel orderModel = mOnoffOrderList.get(position);

        holder.tv_desc.setText(orderModel.Description);
        // Only a value of exactly "1" shows as checked; "0" or any other string shows unchecked.
        holder.cb_onoff.setChecked(orderModel.OrderValue.equals("1"));

        // The listener is replaced on every bind so a recycled row acts on the order it now shows,
        // not the one it first held.
        holder.cb_onoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                switch (orderModel.OrderCode) {

                    // 以下指令需要弹框二次确认
                    case "1061":
                    case "VK1061":
                    case "1062":
                    case "VK1062":

                        // Without help text no dialog is built and the tap goes no further.
                        if (orderModel.HelpText == null || orderModel.HelpText.isEmpty()) {
                            return;
                        }

                        View v_dialog = View.inflate(mContext, R.layout.dialog_set_common, null);
                        TextView tv_title = (TextView) v_dialog.findViewById(R.id.tv_title);
                        TextView tv_help = (TextView) v_dialog.findViewById(R.id.tv_help);
                        EditText et_msg = (EditText) v_dialog.findViewById(R.id.et_msg);
                        // The shared dialog layout's text field is hidden because these orders
                        // carry no typed value.
                        et_msg.setVisibility(View.GONE);
                        tv_title.setText(orderModel.Description);
                        tv_help.setText(orderModel.HelpText);
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setView(v_dialog);
                        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // 确认执行设置指令
                                boolean checked = ((CheckBox) v).isChecked();
                                // The checkbox has already toggled before the dialog opened, so
                                // its state is the requested one: an unchecked box that is tapped
                                // reads true here and sends "1".
                                if (checked) {
                                    orderModel.OrderValue = "1";
                                } else {
                                    orderModel.OrderValue = "0";
                                }
                                mOnItemClickListener.onItemClick(orderModel);
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                
                                // Declining undoes the toggle the tap already made, and the
                                // order's value is left untouched.
                                boolean checked = ((CheckBox) v).isChecked();
                                ((CheckBox) v).setChecked(!checked);
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Dismissing the dialog without pressing a button, such as with
                                // back, also undoes the toggle.
                                boolean checked = ((CheckBox) v).isChecked();
                                ((CheckBox) v).setChecked(!checked);
                            }
                        }).show();
                        break;

                    default:
                        // 直接执行指令
                        boolean checked = ((CheckBox) v).isChecked();
                        // The model is changed in place before the listener runs, so a rebind
                        // after the call shows the new value whatever the send's outcome.
                        if (checked) {
                            orderModel.OrderValue = "1";
                        } else {
                            orderModel.OrderValue = "0";
                        }
                        mOnItemClickListener.onItemClick(orderModel);
                        break;
                }
            }
        });

        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Holds a row's views so getView can refill them without looking them up again.
     */
    private class ViewHolder {
        TextView tv_desc;
        CheckBox cb_onoff;
    }

}

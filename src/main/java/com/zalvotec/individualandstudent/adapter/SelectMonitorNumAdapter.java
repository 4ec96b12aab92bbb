/*
 * Binds FamilyModel entries to selectable rows showing each member's name and phone number. When a
 * row is tapped, its position is passed to a listener set by the caller. The list is held by
 * reference and read on every bind.
 */
package com.zalvotec.individualandstudent.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvotec.individualandstudent.R;
import com.zalvotec.individualandstudent.data.remote.model.FamilyModel;
import com.zalvotec.individualandstudent.interfaces.OnAdapterItemClickLisener;

import java.util.ArrayList;

public class SelectMonitorNumAdapter extends RecyclerView.Adapter<SelectMonitorNumAdapter.ViewHolder> {

    Context context;
    ArrayList<FamilyModel> dataList;
    private OnAdapterItemClickLisener mOnItemClickLitener;

    public SelectMonitorNumAdapter(Context context, ArrayList<FamilyModel> dataList) {
        this.context = context;
        this.dataList = dataList;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_num_monitor_select, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Both text views are set on every bind because holders are recycled.
        FamilyModel family = dataList.get(position);
        if (!TextUtils.isEmpty(family.getFamily_name())) {
            holder.tv_member_manager_name.setText(family.getFamily_name());
        } else {
            holder.tv_member_manager_name.setText(context.getResources().getString(R.string.text_not_has_nick_name));//未设置名称
        }
        //优先显示短号码
        if (!TextUtils.isEmpty(family.getFamily_short_num()) && !"null".equals(family.getFamily_short_num())) {
            holder.tv_member_manager_phone_num.setText(family.getFamily_short_num());
        } else {
            holder.tv_member_manager_phone_num.setText(family.getFamily_phoneNum());
        }

        holder.ll_member_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    // The position is fixed when the row is bound, and the listener is checked for
                    // null at click time, so taps before setOnItemClickLitener are ignored.
                    mOnItemClickLitener.onAdapterItemClick(v, position);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count always equals the held list's size.
        return dataList.size();
    }

    public void setOnItemClickLitener(OnAdapterItemClickLisener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_member_manager;
        TextView tv_member_manager_name;
        TextView tv_member_manager_phone_num;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_member_manager = (LinearLayout) itemView.findViewById(R.id.ll_member_manager);
            tv_member_manager_name = (TextView) itemView.findViewById(R.id.tv_member_manager_name);
            tv_member_manager_phone_num = (TextView) itemView.findViewById(R.id.tv_member_manager_phone_num);
        }
    }
}

/*
 * Binds FamilyModel entries to member-manager rows showing a name, a phone number and an
 * administrator or member badge. Row taps are forwarded with the row's position to a listener that
 * the caller sets. The adapter keeps the list reference it is given, and notifyDataChanged swaps
 * in a new list and redraws every row.
 */
package com.zalvotec.individualandstudent.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvotec.individualandstudent.R;
import com.zalvotec.individualandstudent.data.remote.model.FamilyModel;
import com.zalvotec.individualandstudent.interfaces.OnAdapterItemClickLisener;

import java.util.ArrayList;

public class MemberManagerAdapter extends RecyclerView.Adapter<MemberManagerAdapter.RecyclerHolder> {

    public Context context;
    /**
     * Holds the caller's list itself, so changes the caller makes show up only after a notify
     * call.
     */
    ArrayList<FamilyModel> dataList;
    private OnAdapterItemClickLisener mOnItemClickLitener;

    public MemberManagerAdapter(Context context, ArrayList<FamilyModel> dataList) {
        this.context = context;
        this.dataList = dataList;

    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the row is not attached to the RecyclerView here. The
        // RecyclerView attaches it later.
        View view = LayoutInflater.from(context).inflate(R.layout.item_member_manager, null);
        RecyclerHolder holder = new RecyclerHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder,final int position) {
        // Every view is set in both branches below because holders are recycled and would
        // otherwise keep the text or badge of a previous row.
        FamilyModel family = dataList.get(position);
        if (!TextUtils.isEmpty(family.getFamily_name())) {
            holder.tv_member_manager_name.setText(family.getFamily_name());
        } else {
            holder.tv_member_manager_name.setText(context.getString(R.string.text_not_has_nick_name));//未设置名称
        }
        // The short number matters only when a full phone number exists. Without one, the
        // not-bound tip is shown even if a short number is set.
        if (!TextUtils.isEmpty(family.getFamily_phoneNum())) {
            //优先显示短号码
            if (!TextUtils.isEmpty(family.getFamily_short_num()) && !"null".equals(family.getFamily_short_num())) {
                holder.tv_member_manager_phone_num.setText(family.getFamily_short_num());
            } else {
                holder.tv_member_manager_phone_num.setText(family.getFamily_phoneNum());
            }
        } else {
            holder.tv_member_manager_phone_num.setText(context.getString(R.string.text_not_set_phone_num_tip));//未绑定号码
        }
        // Only sort 1 shows the administrator icon and identity label. Every other value, 0
        // included, shows the member icon with the label hidden.
        if (family.getSort() == 1) {
            holder.iv_member_identity.setImageResource(R.drawable.member_manager_administrators);
            holder.tv_member_identity.setVisibility(View.VISIBLE);
        } else {
            holder.iv_member_identity.setImageResource(R.drawable.member_manager_member);
            holder.tv_member_identity.setVisibility(View.GONE);
        }

        holder.ll_member_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    // Passes the position captured at bind time. The listener is read at click
                    // time, so a listener set after binding still receives the taps.
                    mOnItemClickLitener.onAdapterItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setOnItemClickLitener(OnAdapterItemClickLisener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Replaces the list reference and redraws all rows instead of applying per-item changes.
     */
    public void notifyDataChanged(ArrayList<FamilyModel> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();

    }

    public class RecyclerHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_member_manager;
        TextView tv_member_manager_name;
        TextView tv_member_manager_phone_num;
        TextView tv_member_identity;//身份
        ImageView iv_member_identity;//身份

        public RecyclerHolder(View itemView) {
            super(itemView);
            ll_member_manager = (LinearLayout) itemView.findViewById(R.id.ll_member_manager);
            tv_member_manager_name = (TextView) itemView.findViewById(R.id.tv_member_manager_name);
            tv_member_manager_phone_num = (TextView) itemView.findViewById(R.id.tv_member_manager_phone_num);
            tv_member_identity = (TextView) itemView.findViewById(R.id.tv_member_identity);
            iv_member_identity = (ImageView) itemView.findViewById(R.id.iv_member_identity);

        }
    }
}

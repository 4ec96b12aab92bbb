/*
 * Shows a list of Address results in a RecyclerView, one row per entry, with the keyword as the
 * title and the address below it. Rows are inflated once per holder and rebound by position.
 * Tapping a row hands that Address to the listener set through setOnItemClickListener.
 */
package cn.zalvotec.fence.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zalvotec.base.bean.Address;
import cn.zalvotec.fence.R;

import java.util.List;

public class AddressSearchAdapter extends RecyclerView.Adapter<AddressSearchAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Held by reference, not copied, so the caller must change this list and notify the adapter
     * for the rows to update.
     */
    private List<Address> mAddressList;
    private OnItemClickListener mOnItemClickListener;

    public AddressSearchAdapter(Context context, List<Address> addressList) {
        this.mContext = context;
        this.mAddressList = addressList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_poisearch, parent, false);
        return new AddressSearchAdapter.ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Address address = mAddressList.get(position);
        // A new click listener is set on every bind, so a reused holder always reports the Address
        // for its current position. A listener must be set before any row is tapped, since it is
        // called without a null check.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(address);
            }
        });
        holder.mTv_item_addr.setText(address.address);
        holder.mTv_item_name.setText(address.keyword);
    }

    @Override
    public int getItemCount() {
        return mAddressList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTv_item_name;
        private final TextView mTv_item_addr;

        public ViewHolder(View itemView) {
            super(itemView);
            mTv_item_name = itemView.findViewById(R.id.tv_item_name);
            mTv_item_addr = itemView.findViewById(R.id.tv_item_addr);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Address address);
    }
}

/*
 * Adapts a list of saved accounts for a popup dropdown. Each row shows the account name and a
 * delete icon. Tapping the icon notifies the listener, removes the row and dismisses the popup
 * once the list is empty. setData replaces the contents, and both the listener and the popup must
 * be set before any delete is tapped.
 */
package cn.zalvotec.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zalvotec.user.R;
import cn.zalvotec.user.data.local.entiry.UserBean;
import cn.zalvotec.user.widget.PopupAccountList;

import java.util.ArrayList;
import java.util.List;

public class PopAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Holds its own copy of the list given to setData, so deletions here leave the caller's list
     * unchanged.
     */
    private List<UserBean> mAccountPasswordList = new ArrayList<>();
    private PopupAccountList.OnPopItemClickListener mListener;
    private PopupWindow mPopWindow;

    public PopAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mAccountPasswordList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAccountPasswordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is ignored and the holder is only
        // stored as the tag.
        ViewHolder holder=new ViewHolder();
        View v = View.inflate(mContext, R.layout.item_pop, null);
        holder.tv_account = (TextView) v.findViewById(R.id.tv_account);
        holder.iv_delete = (ImageView) v.findViewById(R.id.iv_delete);
        holder.v_solid=v.findViewById(R.id.v_solid);
        v.setTag(holder);
        String account = mAccountPasswordList.get(position).account;
        holder.tv_account.setText(account);
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before removal, so the position still points at the
                // deleted account.
                mListener.onPopItemClick(position);
                mAccountPasswordList.remove(position);
                if(mAccountPasswordList.size()<=0){
                    mPopWindow.dismiss();
                }
                notifyDataSetChanged();
            }
        });
        // Only the last row hides its separator. Because rows are rebuilt on each refresh, the new
        // last row loses its separator after a delete.
        if(position==mAccountPasswordList.size()-1){
            holder.v_solid.setVisibility(View.GONE);
        }
        return v;
    }

    private class ViewHolder{
        public TextView tv_account;
        public ImageView iv_delete;
        public View v_solid;
    }

    public void setData(List<UserBean> map) {
        mAccountPasswordList.clear();
        mAccountPasswordList.addAll(map);
        notifyDataSetChanged();
    }

    public void setOnPopItemClickListener(PopupAccountList.OnPopItemClickListener listener){
        mListener=listener;
    }

    public void setPopWindow(PopupWindow popWindow){
        mPopWindow=popWindow;
    }
}

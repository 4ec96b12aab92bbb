package com.telvovex.posonline.qianlidun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.base.MyBaseAdapter;
import com.telvovex.posonline.qianlidun.entity.NoticeType;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists notices, with a read or unread icon and text color for each one.
 */
public class DetailsAdapter extends MyBaseAdapter<NoticeType> {


    private Context mContext;
    private List<NoticeType> mDatas = new ArrayList<NoticeType>();

    public DetailsAdapter(Context context, ArrayList<NoticeType> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Only the description view is looked up when a row is inflated; the holder is saved
            // in the view's tag for reuse.
            convertView = View.inflate(mContext, R.layout.item_msg, null);

            holder.tv_pushDesc = (TextView) convertView.findViewById(R.id.tv_pushdesc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NoticeType noticeType = mDatas.get(position);

        // An isRead value of 1 means read; every other value is shown as unread.
        if (noticeType.getIsRead() == 1) {
            holder.iv_pushIcon.setImageResource(R.drawable.read);
            holder.tv_pushDesc.setTextColor(mContext.getResources().getColor(R.color.text_read));
        } else {
            holder.iv_pushIcon.setImageResource(R.drawable.unread);
            holder.tv_pushDesc.setTextColor(mContext.getResources().getColor(R.color.text_unread));
        }

        // getCotent is used as the method is named and gives the notice text.
        holder.tv_pushDesc.setText(noticeType.getCotent());

        return convertView;
    }

    private class ViewHolder {
        ImageView iv_pushIcon;// 已读/未读图标
        TextView tv_pushDesc;
    }
}

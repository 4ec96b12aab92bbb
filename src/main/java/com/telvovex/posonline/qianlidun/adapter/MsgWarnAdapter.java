/*
 * Lists alert types with a running number, a label, an optional count and an on/off checkbox, and
 * keeps the codes of the enabled types in mKeys. mKeys starts from the items whose isOpen is 1 and
 * then follows checkbox clicks, so a caller reading getKeys gets the current choice. The checkbox
 * state always comes from mKeys, which keeps recycled rows correct.
 */
package com.telvovex.posonline.qianlidun.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.base.MyBaseAdapter;
import com.telvovex.posonline.qianlidun.entity.MsgWarn;

import java.util.ArrayList;

/**
 * 设备监控提醒的适配器
 */
public class MsgWarnAdapter extends MyBaseAdapter<MsgWarn> {
    private ArrayList<MsgWarn> mDatas = new ArrayList<>();//全部数据
    private ArrayList<String> mKeys = new ArrayList<>();//选中的code值
    private Context mContext;//上下文
    private boolean mIsShow;//是否显示开关

    public MsgWarnAdapter(Context context, ArrayList<MsgWarn> datas, boolean isShow) {
        this.mContext = context;
        // The caller's list is held by reference and not copied.
        this.mDatas = datas;
        this.mIsShow = isShow;
        // Keys are built only here, so later changes to isOpen on the items are not picked up.
        initKeys();
    }

    /**初始化code值*/
    private void initKeys() {
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).getIsOpen()==1){
                mKeys.add(mDatas.get(i).getCode());
            }
        }
    }

    /**
     * Returns the live list, not a copy, so edits made by the caller also change what the
     * checkboxes show.
     */
    public ArrayList<String> getKeys(){
        return mKeys;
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
            convertView = View.inflate(mContext, R.layout.item_msgtype, null);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
            holder.tv_msgCount = (TextView) convertView.findViewById(R.id.tv_msgcount);
            holder.cb_onoff = (CheckBox) convertView.findViewById(R.id.cb_onoff);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MsgWarn warn = mDatas.get(position);
        // Numbering starts at 1.
        holder.tv_num.setText(""+(position+1));
        holder.tv_msg.setText(warn.getText());
        holder.tv_msgCount.setText(warn.getCount());
        if (TextUtils.isEmpty(holder.tv_msgCount.getText())||holder.tv_msgCount.getText().equals("0")){//数量为空或为0时不显示
            holder.tv_msgCount.setVisibility(View.GONE);
        }else{
            holder.tv_msgCount.setVisibility(View.VISIBLE);
        }
        // INVISIBLE keeps the checkbox's space, so rows line up whether it shows or not.
        if (mIsShow){
            holder.cb_onoff.setVisibility(View.VISIBLE);
        }else{
            holder.cb_onoff.setVisibility(View.INVISIBLE);
        }
        if (!mKeys.contains(warn.getCode())){
            holder.cb_onoff.setChecked(false);
        }else{
            holder.cb_onoff.setChecked(true);
        }
        final ViewHolder hold = holder;
        // A click listener is used rather than a change listener, so the setChecked calls during
        // binding never change mKeys.
        holder.cb_onoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled when onClick runs, so isChecked gives the new state.
                // The contains checks keep each code in the list at most once.
                if (hold.cb_onoff.isChecked()){
                    if (!mKeys.contains(warn.getCode())){
                        mKeys.add(warn.getCode());
                    }
                }else{
                    if (mKeys.contains(warn.getCode())){
                        mKeys.remove(warn.getCode());
                    }
                }
            }
        });
        return convertView;
    }

    private class ViewHolder{
        private TextView tv_num;
        private TextView tv_msg;
        private TextView tv_msgCount;
        private CheckBox cb_onoff;
    }
}

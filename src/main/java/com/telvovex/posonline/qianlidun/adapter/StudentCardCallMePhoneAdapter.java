/*
 * Lists the family contacts that may call the card, showing each contact's relation and phone
 * number. A details button opens a dialog. Rows are reused through a ViewHolder held in the view's
 * tag. Before binding, getView writes the same string resource into each contact's details, so the
 * dialog shows that hint text whatever details the entity carried.
 */
package com.telvovex.posonline.qianlidun.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.base.MyBaseAdapter;
import com.telvovex.posonline.qianlidun.entity.Family;

import java.util.List;

/**
 * 可以呼叫我的号码的适配器
 */

public class StudentCardCallMePhoneAdapter extends MyBaseAdapter<Family>{

    private Context mContext;
    /**
     * Held by reference from the constructor. getCount and getView read it directly, so the
     * caller's later changes to the list show up here.
     */
    private List<Family> mDatas;//数据源

    public StudentCardCallMePhoneAdapter(Context context, List<Family> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if(convertView==null){
            //初始化view
            holder=new ViewHolder();
            convertView=View.inflate(mContext,R.layout.item_call_me,null);
            holder.tv_people_name = convertView.findViewById(R.id.tv_people_name);//1.关注人名称
            holder.tv_people_number = convertView.findViewById(R.id.tv_people_number);//2.关注人号码
            holder.ib_details = convertView.findViewById(R.id.ib_details);//3.关注人详情
            holder.ll_item_bottom = convertView.findViewById(R.id.ll_item_bottom);//4.关注人底部分割线
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }

        final Family content=mDatas.get(position);//得到POJO对象
        // Mutates the shared Family object on every bind, replacing any details it came with. The
        // dialog below reads this value back.
        content.setDetails(mContext.getResources().getString(R.string.dial_back_text_hint));

        holder.tv_people_name.setText(content.getFamily_relation());//设置关系名称
        holder.tv_people_number.setText(content.getFamily_phoneNum());//设置关系号码

        // The handler captures this row's contact and is replaced on each bind. A recycled row
        // therefore opens the dialog for its current contact, not an earlier one.
        holder.ib_details.setOnClickListener(new View.OnClickListener() {//设置detail的点击事件
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);//初始化AlertDialog
                builder.setMessage(content.getDetails());//设置message
                builder.show();
            }
        });

        // Only the last row shows the bottom divider. For three contacts, getCount()-1 is 2, so
        // the row at position 2 gets it.
        if(position == getCount()-1){
            holder.ll_item_bottom.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {//标签面板

        TextView tv_people_name;

        TextView tv_people_number;

        ImageButton ib_details;

        LinearLayout ll_item_bottom;
    }
}

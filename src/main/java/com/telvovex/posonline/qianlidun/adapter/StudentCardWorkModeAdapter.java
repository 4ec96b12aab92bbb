/*
 * Shows selectable work modes, building each row from a list of three strings: mode name, hint,
 * and a flag where "1" marks the selected mode. The selected row is drawn green with white text,
 * and the others white with dark text. A tap is passed by position to the listener registered
 * through setOnItemClickListener. The adapter never changes the flags itself, so a new selection
 * appears only after the caller updates the data. Rows are recycled through a ViewHolder kept in
 * the view's tag.
 */
package com.telvovex.posonline.qianlidun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.base.MyBaseAdapter;
import com.telvovex.posonline.qianlidun.entity.DeviceOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择工作模式的适配器
 */

public class StudentCardWorkModeAdapter extends MyBaseAdapter<DeviceOrder>{

    private Context mContext;
    /**
     * Replaced by the constructor's list, which is kept by reference. Every inner list needs at
     * least three entries, because getView reads indexes 0, 1 and 2.
     */
    private List<ArrayList<String>> mDatas = new ArrayList<ArrayList<String>>();//数据源

    public StudentCardWorkModeAdapter(Context context, ArrayList<ArrayList<String>> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if(convertView==null){
            //初始化view
            holder=new ViewHolder();
            convertView=View.inflate(mContext,R.layout.item_work_mode,null);
            holder.tv_mode_text = (TextView) convertView.findViewById(R.id.tv_mode_text);//1.模式名称
            holder.tv_mode_hint = (TextView) convertView.findViewById(R.id.tv_mode_hint);//2.模式提示
            holder.rl_mode_choose_item = (RelativeLayout) convertView.findViewById(R.id.rl_mode_choose_item);//3.item布局
            holder.ll_item_bottom = (LinearLayout) convertView.findViewById(R.id.ll_item_bottom);//4.底部分割线
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }

        //0.模式内容,1.模式提示,2.是否选中
        ArrayList<String> contentList=mDatas.get(position);//得到数据

        holder.tv_mode_text.setText(contentList.get(0));//设置模式名称
        holder.tv_mode_hint.setText(contentList.get(1));//设置模式提示

        // Only the exact string "1" counts as selected; values such as "0" or "true" draw the row
        // unselected. Both branches set the background and both text colors, so a recycled row
        // never keeps the previous row's look.
        if(contentList.get(2).equals("1")){//选中item
            holder.rl_mode_choose_item.setBackgroundColor(0xff4da300);
            holder.tv_mode_text.setTextColor(0xffffffff);
            holder.tv_mode_hint.setTextColor(0xffffffff);

        }else {//未选中item
            holder.rl_mode_choose_item.setBackgroundColor(0xffffffff);
            holder.tv_mode_text.setTextColor(0xff000000);
            holder.tv_mode_hint.setTextColor(mContext.getResources().getColor(R.color.graw_background));
        }

        // Only the last position shows the bottom divider. With four modes, getCount()-1 is 3, so
        // the row at position 3 gets it.
        if(position == getCount()-1){
            holder.ll_item_bottom.setVisibility(View.VISIBLE);
        }
        final ViewHolder mHolder = holder;
        // Set on every bind so a reused row reports its current position. The position is captured
        // as final for the anonymous class.
        mHolder.rl_mode_choose_item.setOnClickListener(new View.OnClickListener() {
            @Override//点击Item的事件处理,位置
            public void onClick(View v) {
                // Taps are ignored until a listener has been registered.
                if(mListener==null) {
                   return;
                }
                mListener.onItemClick(position);
            }
        });
        return convertView;
    }

    private class ViewHolder {//标签面板

        TextView tv_mode_text;

        TextView tv_mode_hint;

        RelativeLayout rl_mode_choose_item;

        LinearLayout ll_item_bottom;
    }

    /**
     * Null until setOnItemClickListener is called, and may be set again at any time to replace the
     * previous listener.
     */
    private onItemWorkModeClickListener mListener;

    public void setOnItemClickListener(onItemWorkModeClickListener listener){
        this.mListener=listener;
    }

    public interface onItemWorkModeClickListener{//item点击接口,在Activity中获取位置
        void onItemClick(int position);
    }
}

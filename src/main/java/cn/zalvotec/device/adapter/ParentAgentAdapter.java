/*
 * Adapts a list of AgentModel entries for an AdapterView, showing each agent name followed by an
 * arrow; the last entry gets a distinct text colour and no arrow.
 */
package cn.zalvotec.device.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvotec.device.R;
import cn.zalvotec.device.data.remote.model.AgentModel;

import java.util.List;

public class ParentAgentAdapter extends BaseAdapter {

    private List<AgentModel> mParentAgentList;
    private Context mContext;

    public ParentAgentAdapter(List<AgentModel> parentAgentList, Context context) {
        mParentAgentList = parentAgentList;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mParentAgentList.size();
    }

    @Override
    public AgentModel getItem(int position) {
        return mParentAgentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int index = position;
        // A fresh view is inflated on every call and convertView is ignored, so no reused view
        // carries over the last entry's colour or hidden arrow.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_agent_list_gridview, parent,false);
        TextView tv_gv_item_agentName = (TextView)convertView.findViewById(R.id.tv_gv_item_agentName);
        ImageView iv_gv_item_arrow = (ImageView)convertView.findViewById(R.id.iv_gv_item_arrow);
        tv_gv_item_agentName.setText(mParentAgentList.get(index).AgentName );
        // Example: with 3 agents only position 2 matches, so it alone gets the colour and loses
        // its arrow.
        if (mParentAgentList.size()-1==position) {//最后一个设置特殊颜色并隐藏箭头
            tv_gv_item_agentName.setTextColor(ContextCompat.getColor(mContext,R.color.playback_title_color));
            iv_gv_item_arrow.setVisibility(View.GONE);
        }
        return convertView;
    }
}

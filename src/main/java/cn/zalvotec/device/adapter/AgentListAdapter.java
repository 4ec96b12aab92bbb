/*
 * Shows a tree of agents as a flat RecyclerView list that changes in place. Tapping an expanded
 * row removes its descendants, and tapping a collapsed row at depth 0 or 1 inserts its children
 * right after it. A collapsed row deeper than that replaces the whole list with its children and
 * is reported through parentShow. The AgentLevel of the first row, refreshed in getItemCount, is
 * the baseline for both indentation and arrow icons. The list passed in is edited directly, so the
 * caller sees every change.
 */
package cn.zalvotec.device.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvotec.base.utils.ScreenUtil;
import cn.zalvotec.device.R;
import cn.zalvotec.device.data.remote.model.AgentModel;

import java.util.List;

public class AgentListAdapter extends RecyclerView.Adapter<AgentListAdapter.ViewHolder> {


    /**
     * Same list object the caller passed; itemClick and closeChild insert, remove and replace rows
     * in it.
     */
    List<AgentModel> mAgentModelList;

    public AgentListAdapter(Context context , List<AgentModel> agentModelList) {
        this.mAgentModelList = agentModelList;
        this.mContext = context;
    }

    Context mContext;
    /**
     * AgentLevel of the current first row, updated on every getItemCount call.
     */
    int level = 0;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext , R.layout.item_agent_list_recyclerview , null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final AgentModel agentModel = mAgentModelList.get(position);
        // Depth relative to the top row, e.g. AgentLevel 3 under a top level of 2 gives 1, which
        // selects the second icon set.
        int tempLevel = agentModel.AgentLevel - level;

        // Depths 0 and 1 have their own down and right icons; deeper rows show one right-arrow
        // icon whether state is 0 or 1.
        if(tempLevel == 0 || tempLevel == 1){
            switch (agentModel.state){
                // State -1 leaves the arrow as the recycled view already had it.
                case -1:
                    break;
                case 0://已展开
                    viewHolder.iv_item_arrow.setVisibility(View.VISIBLE);
                    viewHolder.iv_item_arrow.setImageResource(tempLevel == 0 ? R.mipmap.icon_one_down : R.mipmap.icon_two_down);
                    break;
                case 1://收起
                    viewHolder.iv_item_arrow.setVisibility(View.VISIBLE);
                    viewHolder.iv_item_arrow.setImageResource(tempLevel == 0 ? R.mipmap.icon_one_right : R.mipmap.icon_two_right);
                    break;
                case 2://无下级
                    viewHolder.iv_item_arrow.setVisibility(View.INVISIBLE);
                    break;
            }
        }else{
            switch (agentModel.state){
                case -1:
                    break;
                case 0://已展开
                    viewHolder.iv_item_arrow.setVisibility(View.VISIBLE);
                    viewHolder.iv_item_arrow.setImageResource(R.mipmap.icon_three_right);
                    break;
                case 1://收起
                    viewHolder.iv_item_arrow.setVisibility(View.VISIBLE);
                    viewHolder.iv_item_arrow.setImageResource(R.mipmap.icon_three_right);
                    break;
                case 2://无下级
                    viewHolder.iv_item_arrow.setVisibility(View.INVISIBLE);
                    break;
            }
        }
        // Html renders the online and total counts in grey after the name, e.g. "Name(5/12)".
        String strName = agentModel.AgentName + "<font color='#999999'>(" + String.valueOf(agentModel.TerOnlineCount) + "/" + String.valueOf(agentModel.TerAllCount) + ")</font>";
        viewHolder.tv_item_agentName.setText(Html.fromHtml(strName));

        viewHolder.rl_item_listview_agent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time; itemClick ends with notifyDataSetChanged, so
                // every row is rebound and its captured position is refreshed.
                itemClick(position);
            }
        });
        viewHolder.rl_item_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before any search tap.
                mOnItemClickLitener.onItemSearchClick(mAgentModelList.get(position));
            }
        });

        if(agentModel != null && agentModel.AgentLevel >= level){
            // Indents 21dp per level below the top row, e.g. depth 2 gives 42dp converted to
            // pixels; rows above the top level keep their existing padding.
            viewHolder.rl_item_listview_agent.setPadding(ScreenUtil.dip2px(mContext , 21*(agentModel.AgentLevel - level)),3,3,3);
        }

    }

    public void itemClick(int position){
        AgentModel agentModel = mAgentModelList.get(position);
        // Rows with a null subAgentList ignore taps entirely.
        if (agentModel.subAgentList != null) {

            if (agentModel.state == 0) {
                //如果是展开状态点击那么应该收起列表
                closeChild(mAgentModelList.get(position));
            } else if (agentModel.state == 1) {
                // Beyond depth 1, the list is replaced by this agent's children, so the next
                // getItemCount takes the top level from them; this agent's state stays 1.
                if(agentModel.AgentLevel - level > 1){//当前所有列表切换为三级，后续操作只保留当前选中的条目
                    mAgentModelList.clear();
                    mAgentModelList.addAll(agentModel.subAgentList);
                    mOnItemClickLitener.parentShow(agentModel);
                }else{
                    //如果是收起状态那么就展开它的子列表
                    mAgentModelList.addAll(position + 1, agentModel.subAgentList);
                    agentModel.state = 0;
                }


            }
            // Rebinds all rows, which also refreshes the positions captured by the click
            // listeners.
            notifyDataSetChanged();
        }
    }

    /**
     * 该方法用来处理关闭所有的孩子,就是递归实现
     *
     * @param model
     */
    public void closeChild(AgentModel model) {
        // Removes the direct children by equality and marks this node collapsed, then recurses
        // into children still marked expanded so their inserted descendants are removed too and
        // they collapse.
        if (model.subAgentList != null) {
            mAgentModelList.removeAll(model.subAgentList);
            model.state = 1;
            //拿到所有的子节点
            List<AgentModel> modelC = model.subAgentList;
            for (AgentModel agentModel : modelC) {
                if (agentModel.state == 0) {
                    //如果子节点是展开状态的  递归遍历
                    closeChild(agentModel);
                }
            }


        }
    }


    @Override
    public int getItemCount() {
        // An empty list or a null first row keeps the previous level.
        if(mAgentModelList.size() > 0 && mAgentModelList.get(0) != null){
            level = mAgentModelList.get(0).AgentLevel;
        }
        return mAgentModelList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout rl_item_listview_agent;
        ImageView iv_item_arrow;
        TextView tv_item_agentName;
        RelativeLayout rl_item_search;
        RelativeLayout rl_item_rootview;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_item_arrow = (ImageView) itemView.findViewById(R.id.iv_item_arrow);
            tv_item_agentName = (TextView) itemView.findViewById(R.id.tv_item_agentName);
            rl_item_search = (RelativeLayout) itemView.findViewById(R.id.rl_item_search);
            rl_item_listview_agent = (RelativeLayout) itemView.findViewById(R.id.rl_item_listview_agent);
            rl_item_rootview = (RelativeLayout) itemView.findViewById(R.id.rl_item_rootview);

        }
    }


    /**
     * onItemSearchClick receives the tapped row's model, and parentShow receives the agent whose
     * children have just replaced the list.
     */
    public interface OnItemClickLitener {
        void onItemSearchClick(AgentModel agentModel);
        void parentShow(AgentModel agentModel);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
}

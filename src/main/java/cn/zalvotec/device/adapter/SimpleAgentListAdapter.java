/*
 * Shows agents as rows of the name followed by grey "(online/total)" counts, and forwards taps on
 * a row's root to the registered OnItemClickLitener.
 */
package cn.zalvotec.device.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvotec.device.R;
import cn.zalvotec.device.data.remote.model.AgentModel;

import java.util.List;

public class SimpleAgentListAdapter extends RecyclerView.Adapter<SimpleAgentListAdapter.ViewHolder> {

    private Context mContext;
    private List<AgentModel> mAgentModelList;
    private OnItemClickLitener mOnItemClickLitener;

    public SimpleAgentListAdapter(Context context, List<AgentModel> data) {
        mContext = context;
        mAgentModelList = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout_* attributes on the root view are not
        // applied to the RecyclerView item.
        View view = View.inflate(mContext, R.layout.item_listview_search_agent, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AgentModel agentModel = mAgentModelList.get(position);
        // Example: AgentName "North" with TerOnlineCount 3 and TerAllCount 10 renders as
        // "North(3/10)", and Html.fromHtml colours only "(3/10)" in #999999.
        String fmStr = "<font color='#999999'>(" + agentModel.TerOnlineCount + "/" + agentModel.TerAllCount + ")</font>";
        String toFormat = agentModel.AgentName + fmStr;
        holder.userName.setText(Html.fromHtml(toFormat));
        holder.rl_rootview.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No null check: setOnItemClickLitener must be called before any row can be
                // tapped.
                mOnItemClickLitener.onItemSearchClick(agentModel);
            }
        });
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemCount() {
        // Held by reference, so callers change the list and then notify this adapter.
        return mAgentModelList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView userName;
        RelativeLayout rl_rootview;

        public ViewHolder(View itemView) {
            super(itemView);
            userName = (TextView) itemView.findViewById(R.id.tv_item_agentName);
            rl_rootview = (RelativeLayout) itemView.findViewById(R.id.rl_rootview);
        }
    }

    public interface OnItemClickLitener {
        void onItemSearchClick(AgentModel agentModel);
    }



}

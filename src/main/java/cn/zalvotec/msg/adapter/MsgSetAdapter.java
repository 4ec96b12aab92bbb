package cn.zalvotec.msg.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.zalvotec.base.utils.ToastHelper;
import cn.zalvotec.msg.R;
import cn.zalvotec.msg.data.remote.model.MsgSetModel;
import cn.zalvotec.msg.ui.MessageSettingActivity;

import java.util.List;

/**
 * Binds notification settings to RecyclerView rows, each showing a label and an on/off checkbox.
 * The adapter stores the caller's list reference, so toggling a box writes IsOpen back into the
 * list the caller holds. Each toggle also sets MessageSettingActivity.hasChange. At least one
 * setting must stay on: turning off the last enabled one shows a toast and switches it back on.
 */
public class MsgSetAdapter extends RecyclerView.Adapter<MsgSetAdapter.ViewHolder> {
    Context mContext;
    List<MsgSetModel> listShow;

    public MsgSetAdapter(Context mContext, List<MsgSetModel> listShow) {
        this.mContext = mContext;
        this.listShow = listShow;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_msg_set_list, null);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        MsgSetModel msgWarn = listShow.get(position);
        TextView tv_msg = (TextView) holder.itemView.findViewById(R.id.tv_msg);
        CheckBox cb_onoff = (CheckBox) holder.itemView.findViewById(R.id.cb_onoff);
        tv_msg.setText(msgWarn.Text);
        // detach the listener of a recycled row so setChecked doesn't update another item
        cb_onoff.setOnCheckedChangeListener(null);
        cb_onoff.setChecked(msgWarn.IsOpen == 1 ? true : false);
        cb_onoff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MessageSettingActivity.hasChange = true;
                // The position is captured at bind time; the change is written to that entry
                // before the whole list is scanned for any enabled setting.
                listShow.get(position).IsOpen = isChecked ? 1 : 0;
                boolean hasOne = false;
                for (MsgSetModel msgSetModel : listShow) {
                    if (msgSetModel.IsOpen == 1) {
                        hasOne = true;
                        break;
                    }
                }
                // When every IsOpen is 0, setChecked(true) fires this listener again with
                // isChecked true, which sets IsOpen back to 1 and finds an enabled entry. The
                // assignment that follows repeats that result.
                if (!hasOne) {
                    ToastHelper.showToast(mContext.getString(R.string.close_error));
                    buttonView.setChecked(true);
                    listShow.get(position).IsOpen = 1;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listShow.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}

/*
 * Shows one row per RouteModel trip with its start and end times and addresses, a duration
 * formatted as hh:mm:ss, and two-decimal average speed and mileage. Tapping a row opens
 * TrailReplayActivity with that trip's times plus the terminal id, name and Device given to the
 * constructor. It starts that activity for a result with request code 11036 from mContext, which
 * must therefore be a RouteActivity.
 */
package cn.zalvotec.map.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvotec.base.bean.Device;
import cn.zalvotec.map.R;
import cn.zalvotec.map.data.remote.model.RouteModel;
import cn.zalvotec.map.ui.RouteActivity;
import cn.zalvotec.map.ui.TrailReplayActivity;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Describe: 途径列表的适配器
 */
public class RouterAdapter extends RecyclerView.Adapter<RouterAdapter.ViewHolder> {

    /**
     * Bound by position; its size is the row count.
     */
    private List<RouteModel> mRouteModelList;

    private Context mContext;

    /**
     * Passed unchanged into every row's replay intent.
     */
    private Device mDevice;

    /**
     * Forwarded to the replay screen as the "terId" extra.
     */
    private String mTerId;

    /**
     * Forwarded to the replay screen as the "terName" extra.
     */
    private String mTerName;

    public RouterAdapter(Context context, List<RouteModel> routeModelList, String terId, String terName,Device device) {
        this.mContext = context;
        this.mRouteModelList = routeModelList;
        this.mTerId = terId;
        this.mTerName = terName;
        this.mDevice = device;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout_ attributes on the item's root element are not
        // applied by this call.
        View view = View.inflate(mContext, R.layout.item_route, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RouteModel routeModel = mRouteModelList.get(position);

        // Turns an ISO-style time such as "2019-03-05T08:30:00Z" into "2019-03-05 08:30:00".
        // Declared final so the click listener sends exactly the strings shown in the row.
        final String startTime = routeModel.StartTime.replace("T", " ").replace("Z", "");//开始时间
        final String endTime = routeModel.EndTime.replace("T", " ").replace("Z", "");//结束时间

        holder.tv_route_start_time.setText(startTime);
        holder.tv_route_end_time.setText(endTime);

        holder.iv_route_start_addr.setText(routeModel.startAdr);//开始地址
        holder.iv_route_end_addr.setText(routeModel.endAdr);//结束地址

        String second;//s
        String minute;//min
        String hour;//h

        // Interval is in seconds and each unit is zero-padded to two digits. For 3725: 3725 % 60 =
        // 5 gives "05", 3725 / 60 % 60 = 2 gives "02:", and 3725 / 3600 = 1 gives "01:", so
        // "01:02:05". Hours are not wrapped, so 100 hours shows as "100:".
        int timeLong = routeModel.Interval;//耗时秒
        if (timeLong % 60 >= 10) {
            second = timeLong % 60 + "";
        } else {
            second = "0" + timeLong % 60;
        }

        if (timeLong / 60 % 60 >= 10) {
            minute = timeLong / 60 % 60 + ":";
        } else {
            minute = "0" + (timeLong / 60 % 60) + ":";
        }

        if ((timeLong / 60 / 60) >= 10) {
            hour = timeLong / 60 / 60 + ":";
        } else {
            hour = "0" + (timeLong / 60 / 60) + ":";
        }

        holder.tv_route_duration.setText(mContext.getString(R.string.playback_item_duration) + hour + minute + second);

        // Always prints two decimals, e.g. 3.5 as "3.50". It uses the default locale's symbols, so
        // the separator may be a comma.
        DecimalFormat df = new DecimalFormat("0.00");

        holder.tv_route_speed.setText(mContext.getString(R.string.playback_item_average_speed) + df.format(routeModel.AvgSpeed) + mContext.getString(R.string.playback_item_speed_unit));
        holder.tv_route_mileage.setText(mContext.getString(R.string.playback_item_mileage) + df.format(routeModel.TravelMileage) + mContext.getString(R.string.playback_item_mileage_unit));
        // Each bind replaces the listener, so a recycled row opens the trip currently bound to it.
        holder.ll_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TrailReplayActivity.class);
                intent.putExtra("start_time", startTime);
                intent.putExtra("end_time", endTime);
                intent.putExtra("terId", mTerId);
                intent.putExtra("terName", mTerName);
                intent.putExtra("map_key_selected_device", mDevice);
                ((RouteActivity) mContext).startActivityForResult(intent,
                        11036);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mRouteModelList.size();
    }

    /**
     * Looks up the child views once per inflated row so binding does no findViewById work.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout ll_root;

        public TextView tv_route_start_time;

        public TextView tv_route_end_time;

        public TextView iv_route_start_addr;

        public TextView iv_route_end_addr;

        public TextView tv_route_mileage;
        public TextView tv_route_duration;
        public TextView tv_route_speed;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_root = (LinearLayout) itemView.findViewById(R.id.ll_root);
            tv_route_start_time = (TextView) itemView.findViewById(R.id.tv_route_start_time);
            tv_route_end_time = (TextView) itemView.findViewById(R.id.tv_route_end_time);

            iv_route_start_addr = (TextView) itemView.findViewById(R.id.iv_route_start_addr);
            iv_route_end_addr = (TextView) itemView.findViewById(R.id.iv_route_end_addr);

            tv_route_mileage = (TextView) itemView.findViewById(R.id.tv_route_mileage);
            tv_route_duration = (TextView) itemView.findViewById(R.id.tv_route_duration);
            tv_route_speed = (TextView) itemView.findViewById(R.id.tv_route_speed);
        }
    }
}

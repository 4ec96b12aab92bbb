/*
 * Shows a vertical list of month grids for picking a day. The outer adapter binds one
 * GridViewHolder per inner list of DateModel. Each holder titles itself from its month's date
 * strings and attaches a nested seven-column GridAdapter over that month's days. Every day cell is
 * an ItemViewHolder sized as a square one seventh of mScreenWidth wide. Clicking an active day
 * sends a whole-day time range back through the hosting CalendarActivity's result and closes it,
 * so mContext must be that activity.
 */
package cn.zalvotec.map.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvotec.map.R;
import cn.zalvotec.map.data.remote.model.DateModel;
import cn.zalvotec.map.ui.CalendarActivity;

import java.util.List;

public class CalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Each inner list holds one month's day entries; the outer position picks the month.
     */
    private List<List<DateModel>> mMonthList;
    /**
     * Only used to size day cells, so it should be the width the grids actually span.
     */
    private int mScreenWidth;

    public CalendarAdapter(Context context, List<List<DateModel>> monthList, int screenWidth) {
        mContext = context;
        mMonthList = monthList;
        mScreenWidth = screenWidth;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext)
                .inflate(R.layout.item_route_calendar, parent, false);
        return new GridViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each outer position binds the whole month list for that position to its holder.
        if (holder instanceof GridViewHolder) {
            ((GridViewHolder) holder).refreshData(mMonthList.get(position), position);
        } else if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).refreshData(mMonthList.get(position).get(position - 2), position);
        }
    }

    @Override
    public int getItemCount() {
        // One row per month, so an empty outer list shows nothing.
        return mMonthList.size();
    }

    private class GridViewHolder extends RecyclerView.ViewHolder {
        /**
         * Seven columns, so entries wrap into rows of seven in list order.
         */
        private final int ONE_LINE_SHOW_NUMBER = 7;
        private RecyclerView item_recyclerview;
        private TextView tv_calendar_title;
        /**
         * Kept on the holder so the nested GridAdapter reads the month most recently bound here,
         * including after recycling.
         */
        private List<DateModel> data;

        public GridViewHolder(View itemView) {
            super(itemView);
            item_recyclerview = (RecyclerView) itemView.findViewById(R.id.rv_item_calendar);
            tv_calendar_title = (TextView) itemView.findViewById(R.id.tv_calendar_title);
        }

        public void refreshData(final List<DateModel> data, int position) {
            this.data = data;

            // Year and month come from the last entry's date, split on the space and then on "-".
            // For "2019-03-31 00:00:00" this gives "2019" and "03" (leading zero kept). An empty
            // month list makes get(-1) throw.
            String year = data.get(data.size() - 1).date.split(" ")[0].split("-")[0];
            String month = data.get(data.size() - 1).date.split(" ")[0].split("-")[1];
            tv_calendar_title.setText(year
                    + mContext.getString(R.string.playback_route_calendar_year) + month
                    + mContext.getString(R.string.playback_route_calendar_month));

            // A new span-7 vertical layout manager is built on every bind, since a layout manager
            // cannot be attached to two RecyclerViews.
            GridLayoutManager gridLayoutManager
                    = new GridLayoutManager(mContext, ONE_LINE_SHOW_NUMBER, GridLayoutManager.VERTICAL, false);
            item_recyclerview.setLayoutManager(gridLayoutManager);

            item_recyclerview.setBackgroundResource(R.color.playback_title_backgroud_color);

            // A fresh adapter per bind makes the nested grid redraw from the newly assigned data.
            item_recyclerview.setAdapter(new GridAdapter());
        }

        /**
         * Nested adapter with one cell per entry of the enclosing holder's data, in list order.
         */
        private class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View inflate = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_route_calendar_item, parent, false);
                return new ItemViewHolder(inflate);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((ItemViewHolder) holder).refreshData(data.get(position), position);
            }

            @Override
            public int getItemCount() {
                return data.size();
            }

        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_date;
        private TextView tv_dot;
        private RelativeLayout rl_item_route_calenadar;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_dot = (TextView) itemView.findViewById(R.id.tv_dot);
            rl_item_route_calenadar = (RelativeLayout) itemView.findViewById(R.id.rl_item_route_calenadar);
            // Width and height both become mScreenWidth / 7 with integer division, e.g. 1080 / 7 =
            // 154 px, so cells are square and seven fill a row.
            ViewGroup.LayoutParams layoutParams = rl_item_route_calenadar.getLayoutParams();
            layoutParams.height = layoutParams.width = mScreenWidth / 7;
            rl_item_route_calenadar.setLayoutParams(layoutParams);

        }

        public void refreshData(final DateModel data, int position) {
            // dateType 1 and 2 are the only handled values; any other leaves the cell's text,
            // colours and listener as they were.
            switch (data.dateType) {
                case 1:
                    // greyed out, not clickable
                    tv_date.setTextColor(ContextCompat.getColor(mContext,R.color.device_info_line_graw));
                    // The day part is parsed to an int to drop a leading zero: "2019-03-05 ..."
                    // gives "05", shown as "5".
                    tv_date.setText(Integer.parseInt(data.date.split(" ")[0].split("-")[2]) + "");
                    break;
                case 2:
                    tv_date.setText(Integer.parseInt(data.date.split(" ")[0].split("-")[2]) + "");
                    // The dot marks days that have a route; INVISIBLE keeps its space so the
                    // layout does not shift.
                    if (data.hasRoute) {
                        tv_dot.setVisibility(View.VISIBLE);
                    } else {
                        tv_dot.setVisibility(View.INVISIBLE);
                    }
                    // The listener captures this DateModel and covers its whole day. For date
                    // "2019-03-05 08:00:00" it sends startTime "2019-03-05 00:00:00" and endTime
                    // "2019-03-05 23:59:59".
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("startTime", data.date.split(" ")[0] + " 00:00:00");
                            intent.putExtra("endTime", data.date.split(" ")[0] + " 23:59:59");
                            ((CalendarActivity) mContext).setResult(Activity.RESULT_OK, intent);
                            ((CalendarActivity) mContext).finish();
                        }
                    });
                    // Runs after the route dot is set, so today always hides the dot and instead
                    // draws the circle background with text in the grid's background colour.
                    if (data.isToday) {
                        tv_dot.setVisibility(View.INVISIBLE);
                        tv_date.setBackground(ContextCompat.getDrawable(mContext,R.drawable.shape_circle_calendar_dot));
                        tv_date.setTextColor(ContextCompat.getColor(mContext,R.color.playback_title_backgroud_color));
                    }
                    break;
            }
        }
    }
}

/*
 * Shows a scrolling list of months, each a titled seven-column grid of day cells, and lets the
 * user pick a day. Each row's GridViewHolder builds its own inner GridAdapter over that month's
 * entries, and every cell is drawn by an ItemViewHolder. How a cell looks and whether it can be
 * tapped depends on its isIncludeIn90Days value. A tap returns that day's start and end time to
 * the calling screen and closes it, so the context passed in must be an Activity. The day whose
 * date matches the given end time is drawn with a dark circle.
 */
package cn.zalvotec.statistics.adapter;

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

import cn.zalvotec.statistics.R;
import cn.zalvotec.statistics.remote.entity.RouteCalendarEntity;
import cn.zalvotec.statistics.ui.BatteryActivity;

import java.util.ArrayList;
import java.util.List;

public class CalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context mContext;
	/**
	 * Each inner list holds one month's cells in grid order; the row title reads its year and
	 * month from the last entry.
	 */
	private ArrayList<ArrayList<RouteCalendarEntity>> mMonthList;
	/**
	 * Divided by 7 in ItemViewHolder so that seven square cells fill one grid row.
	 */
	private int mScreenWidth;
	/**
	 * Only the text before the first space is used, and it is compared with each cell's date.
	 */
	private String mEndTime;

	public CalendarAdapter(Context context, ArrayList<ArrayList<RouteCalendarEntity>> monthList, int screenWidth, String endTime) {
		mContext = context;
		mMonthList = monthList;
		mScreenWidth = screenWidth;
		mEndTime = endTime;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_route_calendar, parent, false);
		return new GridViewHolder(inflate);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Each position binds one whole month, so the outer item count is the number of months.
		if (holder instanceof GridViewHolder) {
			((GridViewHolder) holder).refreshData(mMonthList.get(position), position);
		} else if (holder instanceof ItemViewHolder) {
			((ItemViewHolder) holder).refreshData(mMonthList.get(position).get(position - 2), position);
		}
	}

	@Override
	public int getItemCount() {
		return mMonthList.size();
	}

	/**
	 * 一行7个数字+Holder
	 */
	private class GridViewHolder extends RecyclerView.ViewHolder {
		private RecyclerView item_recyclerview;
		private List<RouteCalendarEntity> data;
		private TextView tv_calendar_title;
		private final int ONE_LINE_SHOW_NUMBER = 7;

		public GridViewHolder(View itemView) {
			super(itemView);
			item_recyclerview = itemView.findViewById(R.id.rv_item_calendar);
			tv_calendar_title = itemView.findViewById(R.id.tv_calendar_title);
		}

		public void refreshData(List<RouteCalendarEntity> data, int position) {
			this.data = data;
			// Year and month are the first and second dash-separated fields of the date text
			// before the first space, taken from the month's last entry.
			String year = data.get(data.size() - 1).getCalendarDate().split(" ")[0].split("-")[0];
			String month = data.get(data.size() - 1).getCalendarDate().split(" ")[0].split("-")[1];
			tv_calendar_title.setText(year + mContext.getString(R.string.playback_route_calendar_year) + month + mContext.getString(R.string.playback_route_calendar_month));

			// A new layout manager and a new GridAdapter are set on every bind, so a recycled row
			// drops the grid of the month it showed before.
			GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, ONE_LINE_SHOW_NUMBER, GridLayoutManager.VERTICAL, false);
			item_recyclerview.setLayoutManager(gridLayoutManager);
			item_recyclerview.setBackgroundResource(R.color.colorPrimary);
			item_recyclerview.setAdapter(new GridAdapter());
		}

		private class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_route_calendar_item, parent, false);
				return new ItemViewHolder(inflate);
			}

			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
				((ItemViewHolder) holder).refreshData(GridViewHolder.this.data.get(position), position);
			}

			@Override
			public int getItemCount() {
				// GridAdapter reads the holder's data field, so it always reflects the list most
				// recently passed to refreshData.
				return GridViewHolder.this.data.size();
			}
		}
	}

	/**
	 * 单个日期 并对比结束日期
	 */
	private class ItemViewHolder extends RecyclerView.ViewHolder {
		private RelativeLayout rl_item_route_calenadar;
		private TextView tv_date;
		private TextView tv_dot;

		public ItemViewHolder(View itemView) {
			super(itemView);
			tv_date = itemView.findViewById(R.id.tv_date);
			tv_dot = itemView.findViewById(R.id.tv_dot);
			rl_item_route_calenadar = itemView.findViewById(R.id.rl_item_route_calenadar);
			ViewGroup.LayoutParams layoutParams = rl_item_route_calenadar.getLayoutParams();
			// Width and height both get the same integer share, e.g. 1080 / 7 = 154 px, which
			// keeps every cell square.
			layoutParams.width = layoutParams.height = mScreenWidth / 7;
			rl_item_route_calenadar.setLayoutParams(layoutParams);
		}

		public void refreshData(final RouteCalendarEntity data, int position) {
			// Value 2 returns before any view is touched, so no number, dot, listener or end-day
			// highlight is set for that cell.
			if (data.getIsIncludeIn90Days() == 2) {
				//都隐藏的 最后的几天
				return;
			} else if (data.getIsIncludeIn90Days() == 0) {
				//90天内的
				tv_date.setText(Integer.parseInt(data.getCalendarDate().split(" ")[0].split("-")[2]) + "");
				if (data.isHaveRoute()) {
					tv_dot.setVisibility(View.VISIBLE);
				} else {
					tv_dot.setVisibility(View.INVISIBLE);
				}

				//90天内的 才可以点击
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// The two extras cover the whole chosen day, from 00:00:00 to 23:59:59 on
						// the same date.
						intent.putExtra("startTime", data.getCalendarDate().split(" ")[0] + " 00:00:00");
						intent.putExtra("endTime", data.getCalendarDate().split(" ")[0] + " 23:59:59");
						((Activity) mContext).setResult(BatteryActivity.RESULT_CODE_ROUTE_AND_CALENDAR, intent);
						((Activity) mContext).finish();
					}
				});

			} else {
				//不是90内的
				tv_date.setTextColor(ContextCompat.getColor(mContext, R.color.device_info_line_graw));
				tv_date.setText(Integer.parseInt(data.getCalendarDate().split(" ")[0].split("-")[2]) + "");
			}
			// Dates that carry a time part are compared by their date part, and dates without one
			// are compared whole; both cases give the same highlight.
			if (data.getCalendarDate().contains(" ") && mEndTime.split(" ")[0].equals(data.getCalendarDate().split(" ")[0])) {
				//结束时间所在的那天 深色
				tv_date.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_circle_calendar_dot));
				tv_date.setTextColor(ContextCompat.getColor(mContext, R.color.playback_title_backgroud_color));
			} else if (!data.getCalendarDate().contains(" ") && mEndTime.split(" ")[0].equals(data.getCalendarDate())) {
				//结束时间所在的那天 深色
				tv_date.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_circle_calendar_dot));
				tv_date.setTextColor(ContextCompat.getColor(mContext, R.color.playback_title_backgroud_color));
			}
		}
	}
}

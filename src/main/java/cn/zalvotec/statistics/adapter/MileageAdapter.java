/*
 * Draws a horizontal bar chart of riding mileage, with one bar per week, day or month depending on
 * TYPE. setDataSource passes the raw per-day records to resolveDataByType, which builds one bucket
 * per period and orders them oldest first. It then adds three empty entries at each end, labels
 * the newest bucket, and stores the largest mileage for scaling the bars. Each cell is one seventh
 * of the screen wide, and its padding sets the bar height. highlightItem marks the selected cell
 * and redraws the cells around it, and taps on real buckets go to the registered listener.
 */
package cn.zalvotec.statistics.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvotec.base.utils.ScreenUtil;
import cn.zalvotec.statistics.R;
import cn.zalvotec.statistics.remote.StatisticsModel;
import cn.zalvotec.statistics.remote.model.MeleageModel;
import cn.zalvotec.statistics.ui.StatisticsActivity;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MileageAdapter extends RecyclerView.Adapter<MileageAdapter.ViewHolder> {
	public static final int WEEK = 0;
	public static final int DAY = 1;
	public static final int MONTH = 2;
	private Context mContext;
	/**
	 * Set this before setDataSource, because both the bucket building and the label of the newest
	 * bucket read it.
	 */
	public int TYPE = WEEK;
	/**
	 * Real buckets sit between three leading and three trailing empty entries, at positions 3 to
	 * size - 4.
	 */
	public List<MeleageModel> showData = new ArrayList<>();
	/**
	 * Largest bucket mileage of the current data; every bar height is scaled against it.
	 */
	private double max = 0;
	private OnItemClickListener mListener;
	/**
	 * The default of 3 is the first real bucket after the leading empty entries.
	 */
	private int mHighlight=3;

	public MileageAdapter(Context context) {
		mContext = context;
	}

	@Override
	@NonNull
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View inflate = View.inflate(mContext, R.layout.item_ride_stastics, null);
		ViewHolder viewHolder = new ViewHolder(inflate);
		// Seven cells share the display width, e.g. 1080 / 7 = 154 px each.
		int width = Resources.getSystem().getDisplayMetrics().widthPixels / ITEM_COUNT;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
		viewHolder.rl_item_ride_rootview.setLayoutParams(params);
		return viewHolder;
	}

	public static final int ITEM_COUNT = 7;

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
		final MeleageModel model = showData.get(position);
		//日期
		holder.tv_date.setText(model.StrngDate);
		//公里数
		String miles =""+ new BigDecimal(model.SumTotalMileage).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() ;
		String unit=mContext.getResources().getString(R.string.user_main_estimated_mileage_unit);

		// Text of up to six characters keeps its size, and anything longer is drawn at size 8,
		// e.g. "1234.56".
		if (miles.length() <= 6) {
			holder.tv_miles.setText(miles + unit);
		} else {
			if (miles.length() > 6) {
				holder.tv_miles.setTextSize(8);
				holder.tv_miles.setText(miles + unit);
			} else if (miles.length() > 7) {
				holder.tv_miles.setTextSize(6);
				holder.tv_miles.setText(miles + unit);
			} else if (miles.length() > 8) {
				holder.tv_miles.setTextSize(4);
				holder.tv_miles.setText(miles + unit);
			} else if (miles.length() > 9) {
				holder.tv_miles.setText("" + new BigDecimal(model.SumTotalMileage).setScale(0, BigDecimal.ROUND_HALF_UP));
			}
		}
		//分割线
		if (position >= 3 && (position <= showData.size() - 4)) {
			// The divider is shown only for real buckets, never for the padding entries.
			holder.view_line.setVisibility(View.VISIBLE);
		} else {
			holder.view_line.setVisibility(View.INVISIBLE);
		}
		//里程数图像和 日期颜色字体高亮
		if (mHighlight == position) {
			holder.iv_selected_culumner.setBackgroundResource(R.mipmap.ride_statistics_columnar_now);
			holder.tv_miles.setVisibility(View.VISIBLE);
			holder.tv_date.setTextColor(mContext.getResources().getColor(R.color.user_main_bg_blue));
			holder.view_line.setBackground(mContext.getResources().getDrawable(R.color.user_main_bg_blue));
			holder.ll_selected_kilemeters.setBackgroundColor(Color.parseColor("#ffF4F8FF"));
		} else {
			holder.iv_selected_culumner.setBackgroundResource(R.mipmap.ride_statistics_columnar_other);
			holder.tv_miles.setVisibility(View.INVISIBLE);
			holder.tv_date.setTextColor(mContext.getResources().getColor(R.color.user_main_this_week_ride_condition));
			holder.view_line.setBackground(mContext.getResources().getDrawable(R.color.ride_stastics_columnar_line_bg));
			holder.ll_selected_kilemeters.setBackgroundColor(Color.parseColor("#00ffffff"));
		}

		//最后一项显示今天本周本月
		if (position == getItemCount() - 4) {
			// The newest real bucket shows its "this week / today / this month" label in place of
			// its date.
			holder.tv_date.setText(model.NowDate);
		}
		//柱状图
		if (model != null && model.SumTotalMileage > 0) {
			holder.iv_selected_culumner.setVisibility(View.VISIBLE);
		} else {
			holder.iv_selected_culumner.setVisibility(View.GONE);
		}
		//高度
		double v = 1 - model.SumTotalMileage / max;
		double paddingtop = 180 * v;
		// Top padding shrinks the bar area in proportion to mileage: with 5 against a max of 20, v
		// = 0.75 and the padding is 135 dp, while the largest bucket gets 0.
		holder.rl_item_ride_rootview.setPadding(0, ScreenUtil.dip2px(mContext, (int) paddingtop), 0, 0);

		holder.rl_item_ride_rootview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps on padding entries are ignored; mListener must be set before a real bucket
				// is tapped.
				if (position >= 3 && (position <= showData.size() - 4)) {
					mListener.onItemClick(model);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return showData.size();
	}

	/**
	 * 设置数据,并知道类型,
	 * 并更新UI
	 */
	public void setDataSource(List<StatisticsModel.ExtraDataBean> dayList) {
		//转换成一下格式的数据
		resolveDataByType(dayList);
		// showData.size() - 4 is the last real bucket, which is the newest period because
		// resolveDataByType orders them oldest first.
		MeleageModel meleageModel = showData.get(showData.size() - 4);
		switch (TYPE) {
		case WEEK:
			meleageModel.NowDate = mContext.getString(R.string.ride_stastics_now_this_week);
			break;
		case DAY:
			meleageModel.NowDate = mContext.getString(R.string.ride_stastics_now_today);
			break;
		case MONTH:
			meleageModel.NowDate = mContext.getString(R.string.ride_stastics_now_this_month);
			break;
		default:
			break;
		}
		// The newest bucket's running maximum was computed last, so it equals the largest mileage
		// of all buckets.
		max = meleageModel.MaxMileages;
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

	public void highlightItem(int position) {
		mHighlight = position;
		// The offset of (7 - 1) / 2 = 3 redraws the seven cells centred on the new highlight,
		// which include the one that lost it.
		int offset=(ITEM_COUNT-1)/2;
		for (int i = position-offset; i <= position+offset; i++) {
			notifyItemChanged(i);
		}
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		TextView tv_date;
		TextView tv_miles;
		ImageView iv_selected_culumner;
		RelativeLayout rl_item_ride_rootview;
		LinearLayout ll_selected_kilemeters;
		View view_line;


		public ViewHolder(View itemView) {
			super(itemView);
			tv_miles = itemView.findViewById(R.id.tv_selected_time_ride_mileages);
			tv_date = itemView.findViewById(R.id.tv_selected_time_date);
			iv_selected_culumner = itemView.findViewById(R.id.iv_selected_culumner);
			rl_item_ride_rootview = itemView.findViewById(R.id.rl_item_ride_rootview);
			ll_selected_kilemeters = itemView.findViewById(R.id.ll_selected_kilemeters);
			view_line = itemView.findViewById(R.id.view_line);
		}
	}

	/**
	 * 根据对应的时间类型封装成对应的数据模型
	 */
	private void resolveDataByType(List<StatisticsModel.ExtraDataBean> dayList) {
		showData.clear();
		Calendar calendar = Calendar.getInstance();
		ArrayList<MeleageModel> tempList = new ArrayList<MeleageModel>();
		switch (TYPE) {
		case WEEK:
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			// Checks up to 17 weeks going back from the current one, and keeps only those whose
			// last day is on or after the date 90 days ago.
			for (int i = 0; i < 17; i++) {
				MeleageModel entity = new MeleageModel();
				try {
					if (i == 0) {
						calendar.set(Calendar.WEEK_OF_MONTH, calendar.get(Calendar.WEEK_OF_MONTH) + 0);
					} else {
						// The two week helpers move the calendar in place, first to Sunday and
						// then to Saturday, so this step goes back one week from that Saturday.
						calendar.set(Calendar.WEEK_OF_MONTH, calendar.get(Calendar.WEEK_OF_MONTH) - 1);
					}
					String startTime = getFirstDayOfWeekWithInternationalStandard(calendar);
					String endTime = getLastDayOfWeekWithInternationalStandard(calendar);
					entity.StartDate = startTime;
					entity.EndDate = endTime;
					// The label joins the day fields of the first and last day, e.g. "03-09".
					entity.StrngDate = startTime.split("-")[2] + "-" + endTime.split("-")[2];
					Date date1 = format.parse(endTime);
					Date date2 = format.parse(StatisticsActivity.get90DaysAgoTime());
					if (date1.getTime() >= date2.getTime()) {
						tempList.add(entity);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			for (int i = 0; i < dayList.size(); i++) {
				StatisticsModel.ExtraDataBean statisticsModel = dayList.get(i);
				String year = statisticsModel.TimeYear + "";
				String month = null;
				// Month and day are padded to two digits so the text matches the "yyyy-MM-dd"
				// pattern, e.g. 3 becomes "03".
				if (statisticsModel.TimeMonth >= 10) {
					month = statisticsModel.TimeMonth + "";
				} else {
					month = "0" + statisticsModel.TimeMonth;
				}
				String day = null;
				if (statisticsModel.TimeNumber >= 10) {
					day = statisticsModel.TimeNumber + "";
				} else {
					day = "0" + statisticsModel.TimeNumber;
				}
				try {
					Date date = format.parse(year + "-" + month + "-" + day);
					for (int q = 0; q < tempList.size(); q++) {
						MeleageModel meleageModel = tempList.get(q);
						Date startDate = format.parse(meleageModel.StartDate);
						Date endDate = format.parse(meleageModel.EndDate);
						// A record whose date falls inside a week's inclusive range is added to
						// that week's totals.
						if (date.getTime() >= startDate.getTime() && date.getTime() <= endDate.getTime()) {
							meleageModel.SumTotalMileage += statisticsModel.SumTotalMileage;
							meleageModel.SumAvgSpeed += statisticsModel.SumAvgSpeed;
							meleageModel.SumInterval += statisticsModel.SumInterval;
							meleageModel.SumCount += statisticsModel.SumCount;
						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
			break;
		case DAY:
			SimpleDateFormat formatNow = new SimpleDateFormat("yyyy-MM-dd");
			// Builds 91 daily buckets, from today back to 90 days ago; each bucket starts and ends
			// on the same date.
			for (int i = 0; i <= 90; i++) {
				MeleageModel entity = new MeleageModel();
				if (i == 0) {
					calendar.set(Calendar.DATE, calendar.get(Calendar.DATE));
				} else {
					calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
				}
				entity.StartDate = formatNow.format(calendar.getTime());
				entity.EndDate = formatNow.format(calendar.getTime());
				entity.StrngDate = formatNow.format(calendar.getTime()).split("-")[2];
				tempList.add(entity);
			}
			for (int q = 0; q < tempList.size(); q++) {
				MeleageModel meleageModel = tempList.get(q);
				for (int i = 0; i < dayList.size(); i++) {
					StatisticsModel.ExtraDataBean statisticsModel = dayList.get(i);
					String year = statisticsModel.TimeYear + "";
					String month = null;
					if (statisticsModel.TimeMonth >= 10) {
						month = statisticsModel.TimeMonth + "";
					} else {
						month = "0" + statisticsModel.TimeMonth;
					}
					String day = null;
					if (statisticsModel.TimeNumber >= 10) {
						day = statisticsModel.TimeNumber + "";
					} else {
						day = "0" + statisticsModel.TimeNumber;
					}

					// Records match days by exact string, and their values are assigned rather
					// than summed, so a later record for the same date replaces an earlier one.
					if (meleageModel.StartDate.equals(year + "-" + month + "-" + day)) {
						meleageModel.SumTotalMileage = statisticsModel.SumTotalMileage;
						meleageModel.SumAvgSpeed = statisticsModel.SumAvgSpeed;
						meleageModel.SumInterval = statisticsModel.SumInterval;
						meleageModel.SumCount = statisticsModel.SumCount;
					}
				}
			}
			break;
		case MONTH:
			// Month number of the date 90 days ago, where the month walk stops.
			int startMonth = Integer.parseInt(StatisticsActivity.get90DaysAgoTime().split("-")[1]);
			for (int i = 0; i < 4; i++) {
				MeleageModel entity = new MeleageModel();
				int month = 0;
				if (i == 0) {
					month = calendar.get(Calendar.MONTH) + 1;
				} else {
					calendar.add(Calendar.MONTH, -1);
					month = calendar.get(Calendar.MONTH) + 1;
				}
				entity.TimeYear = calendar.get(Calendar.YEAR);
				entity.StrngDate = month + "";
				tempList.add(entity);
				// The walk stops once the month 90 days ago has been added, so at most four months
				// are kept, the current one included.
				if (startMonth == month) {
					break;
				}
			}
			for (int i = 0; i < dayList.size(); i++) {
				int month = dayList.get(i).TimeMonth;
				StatisticsModel.ExtraDataBean statisticsModel = dayList.get(i);
				for (int q = 0; q < tempList.size(); q++) {
					MeleageModel meleageModel = tempList.get(q);
					int month3 = Integer.parseInt(meleageModel.StrngDate);
					// Records are matched to buckets by month number alone; the year is not
					// compared.
					if (month3 == month) {
						meleageModel.SumTotalMileage += statisticsModel.SumTotalMileage;
						meleageModel.SumAvgSpeed += statisticsModel.SumAvgSpeed;
						meleageModel.SumInterval += statisticsModel.SumInterval;
						meleageModel.SumCount += statisticsModel.SumCount;
					}
				}
			}
			break;
		}
		double maxMileagesMonth = 0;
		// Walks the buckets from oldest to newest, so each one's MaxMileages is the largest
		// mileage seen so far, and the newest one holds the overall maximum.
		for (int i = tempList.size() - 1; i >= 0; i--) {
			MeleageModel meleageModel = tempList.get(i);
			if (meleageModel.SumTotalMileage > maxMileagesMonth) {
				maxMileagesMonth = meleageModel.SumTotalMileage;
			}
			meleageModel.MaxMileages = maxMileagesMonth;
			showData.add(meleageModel);
		}
		// One shared empty instance fills three slots at each end, so the first and last real
		// buckets can sit in the middle of seven cells.
		MeleageModel monthData = new MeleageModel();
		showData.add(0, monthData);
		showData.add(0, monthData);
		showData.add(0, monthData);
		showData.add(monthData);
		showData.add(monthData);
		showData.add(monthData);
	}

	/**
	 * 获得所在周的第一天
	 */
	public static String getFirstDayOfWeekWithInternationalStandard(Calendar c) {
		// DAY_OF_WEEK counts Sunday as 1, so subtracting (value - 1) days moves the calendar back
		// to Sunday; the calendar that is passed in is changed.
		c.add(Calendar.DATE, -c.get(Calendar.DAY_OF_WEEK) + 1);
		return dateToStr(c.getTime());
	}

	/**
	 * 获得所在周的最后一天
	 */
	public static String getLastDayOfWeekWithInternationalStandard(Calendar c) {
		// Adds (7 - value) days to reach Saturday; after the Sunday step the value is 1, so this
		// adds 6 days.
		c.add(Calendar.DATE, -c.get(Calendar.DAY_OF_WEEK) + 7);
		return dateToStr(c.getTime());
	}

	/**
	 * 指定一个Date对象，返回一个格式化的日期字符串
	 */
	public static String dateToStr(Date dateDate) {
		// Builds a new formatter on every call and formats in the default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = formatter.format(dateDate);
		return dateString;
	}

	public interface OnItemClickListener {
		void onItemClick(MeleageModel model);
	}
}

/*
 * Turns a battery statistics JSON response into one result map for charts. The map holds the
 * latest readings, hourly lists keyed by yyyyMMdd day, recent Sunday-to-Saturday weeks and daily
 * averages per month. parseBatteryInfo drives the work: it first reads the JSON into daily
 * averages and hourly lists, then builds week ranges and a month calendar from the start date to
 * the end of the current month. The later steps read that calendar. The calendar list, the date
 * list and the result map are instance state that each parse clears and refills, so one instance
 * serves one parse at a time.
 */
package cn.zalvotec.statistics.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.zalvotec.statistics.R;
import cn.zalvotec.statistics.remote.entity.BatteryEntity;
import cn.zalvotec.statistics.remote.entity.BatteryWeekEntity;
import cn.zalvotec.statistics.remote.entity.RouteCalendarEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电池信息解析工具类
 */

public class BatteryInfoParse {
	/**
	 * Used only to look up the localized weekday labels in getAllWeeksDatas.
	 */
	private Context mApplicationContext;
	// 外层每项为一个月
	// 内层为该月的日历项（含月初空白占位）
	public ArrayList<ArrayList<RouteCalendarEntity>> listRouteCalendarEntities = new ArrayList<ArrayList<RouteCalendarEntity>>();
	/**
	 * Filled by getStrDateForSeveralMonths with yyyyMMdd dates running backwards from today.
	 */
	private ArrayList<String> listDateForSeveralMonths = new ArrayList<String>();
	/**
	 * The same map is returned by every parse and cleared at the start of the next one, so a
	 * caller that keeps an earlier result sees it emptied. It mixes fixed keys such as Msg with
	 * one key per day in yyyyMMdd form.
	 */
	private HashMap<String, Object> hashMap = new HashMap<String, Object>();

	

	public BatteryInfoParse(Context applicationContext) {
		mApplicationContext = applicationContext;
	}



	/**
	 * 解析电池信息
	 */
	public HashMap<String, Object> parseBatteryInfo(JSONObject jsonObject, String startTime) {
		// 初始化
		listRouteCalendarEntities.clear();
		// These must be emptied here because the calendar and date-list steps append to them
		// rather than replace them.
		listDateForSeveralMonths.clear();
		hashMap.clear();
		// Dates that have data, as yyyy-MM-dd, later matched against calendar cells.
		ArrayList<String> listFromNetwork = new ArrayList<String>();
		// One list of daily averages per month, in response order; getAllMonthsDate later replaces
		// its content.
		ArrayList<ArrayList<BatteryEntity>> monthList = new ArrayList<ArrayList<BatteryEntity>>();
		// Only JSONException is caught, and then the map is returned with whatever keys were put
		// before the failure. Other runtime errors, such as a non-numeric date, propagate.
		try {
			hashMap.put("IsSuccess", jsonObject.optBoolean("IsSuccess"));// 是否成功
			hashMap.put("Msg", jsonObject.optString("Msg"));// 提示

			String ExtraData = jsonObject.optString("ExtraData");
			// ExtraData can arrive as the text null, which is skipped like an empty value.
			if (!TextUtils.isEmpty(ExtraData) && !"null".equals(ExtraData)) {
				JSONObject ExtraDataObject = new JSONObject(ExtraData);

				// 最新
				String LastData = ExtraDataObject.optString("LastData");
				if (!TextUtils.isEmpty(LastData)) {
					JSONObject lastDataObject = new JSONObject(LastData);
					// optDouble gives NaN for a missing key, so absent readings are NaN rather
					// than 0.
					hashMap.put("Voltage", lastDataObject.optDouble("Voltage"));// 电压
					hashMap.put("Battery", lastDataObject.optDouble("Battery"));// 电池
					hashMap.put("Temp", lastDataObject.optDouble("Temp"));// 温度
					hashMap.put("MileageLife", lastDataObject.optDouble("MileageLife"));// 里程充满 续航
				}

				// 按月数据
				String MonthData = ExtraDataObject.optString("MonthData");
				if (!TextUtils.isEmpty(MonthData)) {

					JSONArray jsonArray = new JSONArray(MonthData);
					for (int i = 0; i < jsonArray.length(); i++) {// 月
						JSONObject monthObject = jsonArray.getJSONObject(i);

						ArrayList<BatteryEntity> listForOneMonth = new ArrayList<BatteryEntity>();
						// 天
						String DayData = monthObject.optString("DayData");
						if (!TextUtils.isEmpty(DayData)) {
							JSONArray dayJSONArray = new JSONArray(DayData);
							for (int q = 0; q < dayJSONArray.length(); q++) {// 天
								JSONObject dayObject = dayJSONArray.getJSONObject(q);

								// 一天平均
								String AvgData = dayObject.optString("AvgData");
								// The entity is added even without AvgData, and then carries only
								// its date.
								BatteryEntity batteryEntity = new BatteryEntity();
								if (!TextUtils.isEmpty(AvgData)) {
									JSONObject AvgDataObject = new JSONObject(AvgData);
									batteryEntity.tempValue = AvgDataObject.optDouble("Temp");
									batteryEntity.batteryValue = AvgDataObject.optDouble("Battery");
									batteryEntity.voltageValue = AvgDataObject.optDouble("Voltage");
								}
								// TimeFlag is expected as yyyyMMdd; it becomes the entity date
								// here, the map key below and, reformatted, a calendar match.
								batteryEntity.tradeDate = dayObject.optString("TimeFlag");// 日期
								listForOneMonth.add(batteryEntity);

								// 一天
								ArrayList<BatteryEntity> listForOneDay = new ArrayList<BatteryEntity>();

								String HourData = dayObject.optString("HourData");
								if (!TextUtils.isEmpty(HourData)) {
									JSONArray HourDataJsonArray = new JSONArray(HourData);
									// With exactly 24 entries the hours are taken in array order,
									// each labelled from its own Hour. With any other count, each
									// of the 24 slots takes the entry whose Hour matches and
									// otherwise stays 0.
									if (HourDataJsonArray.length() == 24) {
										for (int j = 0; j < HourDataJsonArray.length(); j++) {
											JSONObject HourDataObject = HourDataJsonArray.getJSONObject(j);

											BatteryEntity batteryEntity2 = new BatteryEntity();
											batteryEntity2.tempValue = HourDataObject.optDouble("Temp");
											batteryEntity2.batteryValue = HourDataObject.optDouble("Battery");
											batteryEntity2.voltageValue = HourDataObject.optDouble("Voltage");
											batteryEntity2.tradeDate = HourDataObject.optInt("Hour") + ":00";
											listForOneDay.add(batteryEntity2);
										}
									} else {

										for (int w = 0; w < 24; w++) {
											BatteryEntity batteryEntity2 = new BatteryEntity();
											batteryEntity2.tradeDate = w + ":00";
											batteryEntity2.tempValue = 0;
											batteryEntity2.batteryValue = 0;
											batteryEntity2.voltageValue = 0;

											// When several entries share an hour the last one
											// wins; an entry without Hour counts as hour 0 because
											// optInt defaults to 0.
											for (int j = 0; j < HourDataJsonArray.length(); j++) {
												JSONObject HourDataObject = HourDataJsonArray.getJSONObject(j);
												if (w == HourDataObject.optInt("Hour")) {
													batteryEntity2.tempValue = HourDataObject.optDouble("Temp");
													batteryEntity2.batteryValue = HourDataObject.optDouble("Battery");
													batteryEntity2.voltageValue = HourDataObject.optDouble("Voltage");
												}
											}

											listForOneDay.add(batteryEntity2);
										}
									}
								}

								// Stored even when empty, so a day without HourData maps to an
								// empty list rather than null and later adds nothing to its week.
								hashMap.put(dayObject.optString("TimeFlag"), listForOneDay);

								String strDate = dayObject.optString("TimeFlag");
								// substring needs at least eight characters in TimeFlag.
								listFromNetwork.add(strDate.substring(0, 4) + "-" + strDate.substring(4, 6) + "-" + strDate.substring(6, 8));

							}
						}

						// A month without DayData still adds an empty list.
						monthList.add(listForOneMonth);
					}
				}
			}

			// 最近若干周的日期范围
			ArrayList<BatteryWeekEntity> weekList = new ArrayList<BatteryWeekEntity>();
			// Order matters: the weeks and the calendar must exist before getAllWeeksDatas runs,
			// and it reads the hourly lists put in the map above.
			getWeekDate(weekList, startTime);

			// 开始日期至本月底的日历，并标记有数据的日期
			getAll4MonthsDateDatas(listFromNetwork, startTime, DateUtil.getLastDayOfThisMonth(Calendar.getInstance()));
			// 周数据
			getAllWeeksDatas(listRouteCalendarEntities, weekList);
			hashMap.put("weekList", weekList);

			// 月数据
			getAllMonthsDate(listRouteCalendarEntities, monthList);
			// monthList now holds every calendar date, newest month first, instead of only the
			// days in the response.
			hashMap.put("monthList", monthList);

			// Must run after getAllMonthsDate, because it treats index 0 as the current month.
			getStrDateForSeveralMonths(monthList);
			hashMap.put("listDateForSeveralMonths", listDateForSeveralMonths);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hashMap;

	}

	/**
	 * 将数据赋值 给 listDateForSeveralMonths
	 * 
	 * @param monthList
	 *            按月分组的天数据
	 */
	public void getStrDateForSeveralMonths(ArrayList<ArrayList<BatteryEntity>> monthList) {
		// Today as yyyyMMdd, compared numerically with each tradeDate.
		String endTime = DateUtil.getStringDateShort().replace("-", "");
		for (int i = 0; i < monthList.size(); i++) {

			// Days are read from each month's end, so with months newest first the list runs
			// backwards from today. In the first month, days after today are skipped.
			for (int q = monthList.get(i).size() - 1; q >= 0; q--) {
				if (i == 0) {
					if (Integer.parseInt(monthList.get(i).get(q).tradeDate) <= Integer.parseInt(endTime)) {
						listDateForSeveralMonths.add(monthList.get(i).get(q).tradeDate);
					}
				} else {
					listDateForSeveralMonths.add(monthList.get(i).get(q).tradeDate);
				}
			}

		}
	}

	/**
	 * 获取月所有日期的天的数据
	 * 
	 * @param listRouteCalendarEntities
	 *            按月分组的日历项
	 * @param monthList
	 *            按月分组的天数据，结果会写回此列表
	 */
	public void getAllMonthsDate(ArrayList<ArrayList<RouteCalendarEntity>> listRouteCalendarEntities, ArrayList<ArrayList<BatteryEntity>> monthList) {
		// Rebuilt from the calendar rather than the response, so every date of each month is
		// present, with zeros where no data came.
		ArrayList<ArrayList<BatteryEntity>> monthList1 = new ArrayList<ArrayList<BatteryEntity>>();
		// Walks the calendar months backwards, so the result starts with the newest month.
		for (int x = listRouteCalendarEntities.size() - 1; x >= 0; x--) {
			ArrayList<BatteryEntity> monthList2 = new ArrayList<BatteryEntity>();
			for (int w = 0; w < listRouteCalendarEntities.get(x).size(); w++) {
				// Only real day cells hold a dash-separated date; leading blank cells are left
				// out.
				if (listRouteCalendarEntities.get(x).get(w).getCalendarDate().contains("-")) {
					BatteryEntity entity = new BatteryEntity();
					entity.tradeDate = listRouteCalendarEntities.get(x).get(w).getCalendarDate().replace("-", "");
					entity.tempValue = 0;
					entity.batteryValue = 0;
					entity.voltageValue = 0;
					monthList2.add(entity);
				}
			}
			monthList1.add(monthList2);
		}

		// Copies averages from the parsed days by matching yyyyMMdd. Each pair of lists is scanned
		// in full, and when a date is duplicated the later match wins.
		for (int x = 0; x < monthList1.size(); x++) {
			for (int w = 0; w < monthList1.get(x).size(); w++) {
				String str = monthList1.get(x).get(w).tradeDate;
				for (int a = 0; a < monthList.size(); a++) {
					for (int b = 0; b < monthList.get(a).size(); b++) {
						if (str.equals(monthList.get(a).get(b).tradeDate)) {
							monthList1.get(x).get(w).tempValue = monthList.get(a).get(b).tempValue;
							monthList1.get(x).get(w).batteryValue = monthList.get(a).get(b).batteryValue;
							monthList1.get(x).get(w).voltageValue = monthList.get(a).get(b).voltageValue;
						}
					}
				}
			}
		}
		// Content is replaced in place, so the caller's reference holds the rebuilt months.
		monthList.clear();
		monthList.addAll(monthList1);
	}

	// 获取最近若干周（不早于开始日期）的日期范围
	public void getWeekDate(ArrayList<BatteryWeekEntity> list, String starttimeres) {

		// The calendar starts at now and is shifted in place. Each pass moves it one week back,
		// and the two DateUtil week calls leave it on that week's Saturday.
		Calendar calendar = Calendar.getInstance();
		calendar.get(Calendar.WEEK_OF_MONTH);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Up to 17 weeks, newest first.
		for (int i = 0; i < 17; i++) {
			BatteryWeekEntity entity = new BatteryWeekEntity();
			try {
				if (i == 0) {
					// Setting the same week keeps the current week for the first pass.
					calendar.set(Calendar.WEEK_OF_MONTH, calendar.get(Calendar.WEEK_OF_MONTH) + 0);
				} else {
					// Relies on the lenient Calendar: going below week 1 rolls into the previous
					// month.
					calendar.set(Calendar.WEEK_OF_MONTH, calendar.get(Calendar.WEEK_OF_MONTH) - 1);
				}
				String startTime = DateUtil.getFirstDayOfWeekWithInternationalStandard(calendar);
				String endTime = DateUtil.getLastDayOfWeekWithInternationalStandard(calendar);
				// Stored as yyyy.MM.dd-yyyy.MM.dd, with dots so the single dash splits start from
				// end in getAllWeeksDatas.
				entity.tradeDate = startTime.replace("-", ".") + "-" + endTime.replace("-", ".");

				Date dt0 = sdf.parse(startTime);
				Date dt00 = sdf.parse(starttimeres);
				// A week is kept only when its Sunday is on or after the start date. parse reads
				// only the leading yyyy-MM-dd, so a start time with a trailing clock part still
				// works.
				if (dt0.getTime() >= dt00.getTime()) {
					list.add(entity);
				}

			} catch (ParseException e) {
				// A parse failure only skips that week.
				e.printStackTrace();
			}

		}
	}

	/**
	 * 生成开始日期至结束日期所在各月的日历，并标记有数据的日期
	 * 
	 * @param listFromNetwork
	 *            有数据的日期 yyyy-MM-dd
	 * @param startTime
	 *            开始日期
	 * @param endTime
	 *            结束日期
	 */
	public void getAll4MonthsDateDatas(ArrayList<String> listFromNetwork, String startTime, String endTime) {

		// Only the part before a space is read, as yyyy-MM-dd, so both plain dates and date-time
		// strings are accepted.
		int startYear = Integer.parseInt(startTime.split(" ")[0].split("-")[0]);
		int startMonth = Integer.parseInt(startTime.split(" ")[0].split("-")[1]);
		int startDay = Integer.parseInt(startTime.split(" ")[0].split("-")[2]);
		int endYear = Integer.parseInt(endTime.split(" ")[0].split("-")[0]);
		int endMonth = Integer.parseInt(endTime.split(" ")[0].split("-")[1]);
		int endDay = Integer.parseInt(endTime.split(" ")[0].split("-")[2]);

		Calendar calendar = Calendar.getInstance();

		// Only these two cases build months; when startYear is after endYear nothing is added.
		if (startYear == endYear) {
			for (int i = startMonth; i <= endMonth; i++) {
				ArrayList<RouteCalendarEntity> list = new ArrayList<RouteCalendarEntity>();
				calendar.set(startYear, i - 1, 1);// 注意，Calendar对象默认一月为0
				// DAY_OF_WEEK is 1 for Sunday, so this gives the number of blank cells before day
				// 1; a month starting on a Wednesday (4) gets three.
				int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;// 本月第一天是星期几
				// 月初之前的空白占位
				for (int w = 0; w < dayOfWeek; w++) {
					RouteCalendarEntity entity = new RouteCalendarEntity();
					// 2 marks a blank cell, which has no date.
					entity.setIsIncludeIn90Days(2);
					list.add(entity);
				}
				int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
				for (int j = 1; j <= maxDay; j++) {
					RouteCalendarEntity entity = new RouteCalendarEntity();

					String i2 = "";
					// Month and day are zero-padded to match the yyyy-MM-dd dates built from the
					// response.
					if (i < 10) {
						i2 = "0" + i;
					} else {
						i2 = i + "";
					}

					String j2 = "";
					if (j < 10) {
						j2 = "0" + j;
					} else {
						j2 = j + "";
					}

					entity.setCalendarDate(startYear + "-" + i2 + "-" + j2);

					// 超出开始/结束日期范围
					if (i == startMonth && j < startDay) {
						// 1 marks a real day outside the start-to-end range; other day cells keep
						// the entity default.
						entity.setIsIncludeIn90Days(1);
					} else if (i == endMonth && j > endDay) {
						entity.setIsIncludeIn90Days(1);
					}
					list.add(entity);
				}
				listRouteCalendarEntities.add(list);
			}

		} else if (startYear < endYear) {

			// Months past 12 belong to endYear. For example, start month 11 and end month 2 give i
			// from 11 to 14: November and December of startYear, then January and February of
			// endYear.
			for (int i = startMonth; i <= endMonth + 12; i++) {
				ArrayList<RouteCalendarEntity> list = new ArrayList<RouteCalendarEntity>();
				if (i <= 12) {
					calendar.set(startYear, i - 1, 1);// 注意，Calendar对象默认一月为0
				} else {
					calendar.set(endYear, i - 1 - 12, 1);// 注意，Calendar对象默认一月为0
				}
				int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;// 本月第一天是星期几
				for (int w = 0; w < dayOfWeek; w++) {
					RouteCalendarEntity entity = new RouteCalendarEntity();
					entity.setIsIncludeIn90Days(2);
					list.add(entity);
				}
				int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

				for (int j = 1; j <= maxDay; j++) {
					RouteCalendarEntity entity = new RouteCalendarEntity();
					String i2 = "";

					String j2 = "";
					if (j < 10) {
						j2 = "0" + j;
					} else {
						j2 = j + "";
					}
					if (i <= 12) {
						if (i < 10) {
							i2 = "0" + i;
						} else {
							i2 = i + "";
						}
						entity.setCalendarDate(startYear + "-" + i2 + "-" + j2);
					} else {
						int v = i - 12;
						if (v < 10) {
							i2 = "0" + v;
						} else {
							i2 = v + "";
						}
						entity.setCalendarDate(endYear + "-" + i2 + "-" + j2);
					}
					if (i == startMonth && j < startDay) {
						entity.setIsIncludeIn90Days(1);
					} else if (i == (endMonth + 12) && j > endDay) {
						entity.setIsIncludeIn90Days(1);
					}
					list.add(entity);
				}
				listRouteCalendarEntities.add(list);
			}

		}

		// Marks cells whose date appears among the response dates; the null check skips blank
		// cells.
		for (int i = 0; i < listRouteCalendarEntities.size(); i++) {
			for (int j = 0; j < listRouteCalendarEntities.get(i).size(); j++) {
				for (int q = 0; q < listFromNetwork.size(); q++) {
					if (listRouteCalendarEntities.get(i).get(j).getCalendarDate() != null) {
						if (listRouteCalendarEntities.get(i).get(j).getCalendarDate().equals(listFromNetwork.get(q))) {
							listRouteCalendarEntities.get(i).get(j).setHaveRoute(true);
						}
					}
				}
			}
		}

	}

	// 获取所有周的数据
	public void getAllWeeksDatas(ArrayList<ArrayList<RouteCalendarEntity>> listRouteCalendarEntities, ArrayList<BatteryWeekEntity> weekList) {

		// Each calendar cell is checked against each week. Because months are in calendar order, a
		// week's days are appended from Sunday onward, even when the week spans two months.
		for (int i = 0; i < listRouteCalendarEntities.size(); i++) {
			for (int q = 0; q < listRouteCalendarEntities.get(i).size(); q++) {
				for (int x = 0; x < weekList.size(); x++) {

					// Turns yyyy.MM.dd-yyyy.MM.dd into two yyyyMMdd numbers, so date ranges
					// compare as plain ints.
					int startDate = Integer.parseInt(weekList.get(x).tradeDate.split("-")[0].replace(".", ""));
					int endDate = Integer.parseInt(weekList.get(x).tradeDate.split("-")[1].replace(".", ""));

					int date = 0;
					if (TextUtils.isEmpty(listRouteCalendarEntities.get(i).get(q).getCalendarDate())) {
						// Blank cells get 0, which is below any week start and so never matches.
						date = 0;
					} else {
						date = Integer.parseInt(listRouteCalendarEntities.get(i).get(q).getCalendarDate().replace("-", ""));
					}

					if (startDate <= date && date <= endDate) {
						// 获取相差天数，才能区分是星期几
						int difDays = DateUtil.compareTwoDaTEDifDays("" + startDate, "" + date);

						// Keys are yyyyMMdd, the same form as TimeFlag, so a day from the response
						// finds its hourly list here.
						ArrayList<BatteryEntity> listForOneDay = (ArrayList<BatteryEntity>) hashMap.get("" + date);

						// A day with no entry in the response contributes 24 zeroed hours.
						if (listForOneDay == null) {
							listForOneDay = getEmpty24Entity();
							hashMap.put("" + date, getEmpty24Entity());
						}
						if (difDays == 0) {
							for (int g = 0; g < listForOneDay.size(); g++) {
								listForOneDay.get(g).tradeDateForWeek = mApplicationContext.getString(R.string.text_battery_and_temp_sunday);// 星期日
							}
						} else if (difDays == 1) {
							for (int g = 0; g < listForOneDay.size(); g++) {
								listForOneDay.get(g).tradeDateForWeek = mApplicationContext.getString(R.string.text_battery_and_temp_monday);// 星期一
							}
						} else if (difDays == 2) {
							for (int g = 0; g < listForOneDay.size(); g++) {
								listForOneDay.get(g).tradeDateForWeek = mApplicationContext.getString(R.string.text_battery_and_temp_tuesday);// 星期二
							}
						} else if (difDays == 3) {
							for (int g = 0; g < listForOneDay.size(); g++) {
								listForOneDay.get(g).tradeDateForWeek = mApplicationContext.getString(R.string.text_battery_and_temp_wednesday);// 星期三
							}
						} else if (difDays == 4) {
							for (int g = 0; g < listForOneDay.size(); g++) {
								listForOneDay.get(g).tradeDateForWeek = mApplicationContext.getString(R.string.text_battery_and_temp_thurday);// 星期四
							}
						} else if (difDays == 5) {
							for (int g = 0; g < listForOneDay.size(); g++) {
								listForOneDay.get(g).tradeDateForWeek = mApplicationContext.getString(R.string.text_battery_and_temp_friday);// 星期五
							}
						} else if (difDays == 6) {
							for (int g = 0; g < listForOneDay.size(); g++) {
								listForOneDay.get(g).tradeDateForWeek = mApplicationContext.getString(R.string.text_battery_and_temp_saturday);// 星期六
							}
						}
						// Adds the day's entities themselves. For a day found in the map, the
						// weekday label is written on the same objects that stay stored under its
						// key.
						weekList.get(x).mWeekList.addAll(listForOneDay);

					}
				}
			}
		}
	}

	// 没数据的时候 初始化 24小时
	public ArrayList<BatteryEntity> getEmpty24Entity() {
		// Hour labels are not zero-padded: 0:00 to 23:00, the same form as the response hours.
		ArrayList<BatteryEntity> listForOneDay0 = new ArrayList<BatteryEntity>();
		for (int z = 0; z < 24; z++) {
			BatteryEntity entity = new BatteryEntity();
			entity.tradeDate = z + ":00";
			entity.tempValue = 0;
			entity.batteryValue = 0;
			entity.voltageValue = 0;
			listForOneDay0.add(entity);
		}
		return listForOneDay0;
	}

	/**
	 * Bubble sort in place by numeric tradeDate, ascending. Equal dates are never swapped, so they
	 * keep their order.
	 */
	public void getAscendingSort(ArrayList<BatteryEntity> mWeekList) {
		for (int i = 0; i < mWeekList.size() - 1; i++) {
			for (int j = 0; j < mWeekList.size() - 1 - i; j++) {
				// The whole entities are swapped, so each value stays with its date label.
				// Each tradeDate must parse as an int.
				int temp1 = Integer.parseInt(mWeekList.get(j).tradeDate);
				int temp2 = Integer.parseInt(mWeekList.get(j + 1).tradeDate);
				if (temp1 > temp2) {
					BatteryEntity temp = mWeekList.get(j);
					mWeekList.set(j, mWeekList.get(j + 1));
					mWeekList.set(j + 1, temp);
				}
			}
		}
	}

}

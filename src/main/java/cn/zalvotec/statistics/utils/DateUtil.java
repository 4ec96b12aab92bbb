/*
 * Static date helpers: yyyy-MM-dd formatting, month and Sunday-to-Saturday week boundaries, and
 * whole-day differences between yyyyMMdd strings. Each call creates its own SimpleDateFormat. The
 * boundary helpers move the Calendar passed to them.
 */
package cn.zalvotec.statistics.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/**
	 * Returns day 1 of the month that lies difMonth months before now, as yyyy-MM-dd.
	 */
	public static String getSevralMonthsAgoAndFirstDayTime(int difMonth) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date startDate = new Date(System.currentTimeMillis());// 获取当前时间
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(startDate);
		// Day 1 is set before the month changes, so a day such as 31 cannot overflow into the
		// following month; a month below 0 rolls back into the previous year.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - difMonth);
		String startDateIn6Month = sdf.format(calendar.getTime());
		startDateIn6Month = startDateIn6Month.substring(0, 7) + "-01";

		return startDateIn6Month;
	}

	/**
	 * 获取现在时间
	 * 
	 * @return 返回短时间格式 yyyy-MM-dd
	 */
	public static String getStringDateShort() {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = formatter.format(currentTime);
		return dateString;
	}

	/**
	 * 得到本月的最后一天日期 yyyy-MM-dd
	 * 
	 * @param c
	 *            Calendar类型的对象
	 */
	public static String getLastDayOfThisMonth(Calendar c) {
		// Moves c itself to its last day.
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return dateToStr(c.getTime());
	}

	/**
	 * 显示日期
	 * 
	 * @param dateDate
	 *            日期
	 */
	public static String dateToStr(Date dateDate) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = formatter.format(dateDate);
		return dateString;
	}

	/**
	 * 按照国际化标准获取当前周的第一天是哪天
	 * 
	 * @param c
	 *            Calendar类型的对象
	 */
	public static String getFirstDayOfWeekWithInternationalStandard(Calendar c) {
		// DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so a Wednesday (4) goes back three days to
		// Sunday; c is moved.
		c.add(Calendar.DAY_OF_MONTH, -c.get(Calendar.DAY_OF_WEEK) + 1);
		return dateToStr(c.getTime()) + "";
	}

	/**
	 * 按照国际化标准获取当前周的最后一天是哪天
	 * 
	 * @param c
	 *            Calendar类型的对象
	 */
	public static String getLastDayOfWeekWithInternationalStandard(Calendar c) {
		// Adds 7 minus DAY_OF_WEEK to reach Saturday; right after the Sunday call above, that is
		// six days.
		c.add(Calendar.DAY_OF_MONTH, -c.get(Calendar.DAY_OF_WEEK) + 7);
		return dateToStr(c.getTime());
	}

	/**
	 * 获得两个日期相差的天数。 ( eDate - fDate)
	 * 
	 * @param fDate
	 *            yyyyMMdd 格式的日期
	 * @param eDate
	 *            yyyyMMdd 格式的日期
	 */
	public static int compareTwoDaTEDifDays(String fDate, String eDate) {

		int days = -1;
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		if (!TextUtils.isEmpty(fDate) && !TextUtils.isEmpty(eDate)) {

			try {
				Date from = format.parse(fDate);
				Date end = format.parse(eDate);
				// The division truncates to whole days. Empty or unparseable input returns -1, the
				// same value as a one-day backward gap.
				days = (int) ((end.getTime() - from.getTime()) / (1000 * 60 * 60 * 24));

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return days;
	}
}

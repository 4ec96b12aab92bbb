package cn.zalvotec.map.uitls;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Times of the playback range picker, as "yyyy-MM-dd HH:mm".
 */
public class DateUtil {

    private static String format(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendar.getTime());
    }

    /** The start of the day the calendar is in, moved by the given days. */
    private static String dayStart(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        return format(calendar);
    }

    public static String getNowTime() {
        return format(Calendar.getInstance());
    }

    public static String getTodayTime() {
        return dayStart(0);
    }

    public static String getYesterdayTime() {
        return dayStart(-1);
    }

    /** Monday 00:00 of this week. */
    public static String getFirstDayOfWeekTime() {
        Calendar calendar = Calendar.getInstance();
        int sinceMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        return dayStart(-sinceMonday);
    }

    public static String get90DaysAgoTime() {
        return dayStart(-90);
    }
}

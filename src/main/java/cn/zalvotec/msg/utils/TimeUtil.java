package cn.zalvotec.msg.utils;

import android.content.Context;

import cn.zalvotec.msg.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Time strings of the message lists: request times and the date headers of AlarmListAdapter, in
 * the device's default time zone.
 */
public class TimeUtil {

    public static String getStringFromLong(long sstime) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(sstime));
    }

    /**
     * Date header for a "yyyy-MM-dd HH:mm:ss" time: today, yesterday, else the date
     * "yyyy-MM-dd". Unparseable input is returned as it is.
     */
    public static String getShowTimeInMsg(Context context, String msgTime) {
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(msgTime);
        } catch (ParseException e) {
            return msgTime;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        Calendar day = Calendar.getInstance();
        if (isSameDay(cal, day)) {
            return context.getString(R.string.msg_today);
        }
        day.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(cal, day)) {
            return context.getString(R.string.msg_yesterday);
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}

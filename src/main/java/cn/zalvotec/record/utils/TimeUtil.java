/*
 * Formats epoch milliseconds and "yyyy-MM-dd HH:mm:ss" strings for display. getShowTimeRecord
 * parses a record time and, when it is in the current year, picks a label by day difference and
 * hands it to getDateString, which appends the clock time. Every method builds its own
 * SimpleDateFormat, so the default locale and time zone apply on each call.
 */
package cn.zalvotec.record.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.record.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

    /**
     * The result uses the default time zone, so the same millisecond value prints a different
     * clock time on devices in different zones.
     */
    public static String getStringFromLong(long sstime) {
        Date date = new Date(sstime);
        SimpleDateFormat sdf = null;
        try {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdf.format(date);
    }

    public static String getShowTimeRecord(String recordTime, Context context) {
        String showTime = "";
        try {
            Calendar nowTime = Calendar.getInstance();
            Date nowDate = new Date(System.currentTimeMillis());
            nowTime.setTime(nowDate);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Calendar cal = Calendar.getInstance();
            Date date = dateFormat.parse(recordTime);
            cal.setTime(date);
            if (cal.get(Calendar.YEAR) == nowTime.get(Calendar.YEAR)) {
                // The difference is computed from day-of-year values within one year only. For
                // example, a record on day 45 with today on day 47 gives 2. A record later than
                // now gives a negative value and falls to the month-day branch.
                int difDays = nowTime.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_YEAR);
                if (difDays == 0) {
                    showTime = getDateString(date, context.getString(R.string.playback_today_route), true);
                } else if (difDays == 1) {
                    showTime = getDateString(date, context.getString(R.string.playback_yestoday_route), true);
                } else if (difDays == 2) {
                    showTime = getDateString(date, context.getString(R.string.playback_yestoday_before), true);
                } else {
                    SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm:ss");
                    showTime = df.format(date);
                }
            } else {
                // Records from any other year, earlier or later, keep the full pattern.
                showTime = dateFormat.format(date);
            }

        } catch (ParseException e) {
            // On a parse failure the error is logged and the empty string set above is returned.
            LogUtil.e(e.getMessage());
        }
        return showTime;
    }

    @NonNull
    private static String getDateString(Date date, String time, boolean isFromRerord) {
        String str;
        SimpleDateFormat df;
        // With seconds, the label is joined directly to the time, giving label + "14:05:09" with
        // no separator added here.
        if (isFromRerord) {
            df = new SimpleDateFormat("HH:mm:ss");
        } else
            df = new SimpleDateFormat("HH:mm");
        str = time + df.format(date);
        return str;
    }

    public static String getTransferTime(String time) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String str = "";
        try {
            // The input is parsed and reformatted, so only the leading date part survives. Lenient
            // parsing normalizes out-of-range fields, so month 13 rolls into the next year. A
            // parse failure returns "".
            str = df.format(df.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }
}

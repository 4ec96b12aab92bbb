package com.telvovex.posonline.qianlidun.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 旧版的时间换算。服务器的时间形如 "2017-05-10 14:39:00"、"2017/5/10 14:39:00" 或带 T。
 */
public class TimeUtil {

    private static Date parse(String time) throws Exception {
        String text = time.trim().replace('T', ' ').replace('/', '-');
        if (text.length() > 19) {
            text = text.substring(0, 19);
        }
        String pattern = text.indexOf(' ') < 0 ? "yyyy-M-d" : "yyyy-M-d H:m:s";
        return new SimpleDateFormat(pattern, Locale.US).parse(text);
    }

    /** 时间文字转毫秒，转不了时为 0 */
    public static long convertTimeToLong(String time) {
        try {
            return parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getStringFromLong(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    /** 时间文字只留 时:分，转不了时为空 */
    public static String strToHHmmStr(String time) {
        try {
            return new SimpleDateFormat("HH:mm", Locale.US).format(parse(time));
        } catch (Exception e) {
            return "";
        }
    }

    /** 现在是否在 开始时:分 到 结束时:分 之内（结束早于开始时跨过午夜） */
    public static boolean isCurrentInTimeScope(int beginHour, int beginMin, int endHour, int endMin) {
        Calendar now = Calendar.getInstance();
        int current = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int begin = beginHour * 60 + beginMin;
        int end = endHour * 60 + endMin;
        if (begin <= end) {
            return current >= begin && current < end;
        }
        return current >= begin || current < end;
    }
}

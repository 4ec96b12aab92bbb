/*
 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a refreshed-at label relative to now. getShowTime
 * picks the wording from the gap between the timestamp and the current time. getDateString builds
 * the variants that are a string resource followed by the clock time.
 */
package com.telvovex.posonline.qianlidun.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.telvovex.posonline.qianlidun.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
    public static String getShowTime(Context context,String locateTime) {
        String showTime = "";
        // Without a space and a colon the text cannot match the parse pattern, so it returns ""
        // before trying to parse.
        if(TextUtils.isEmpty(locateTime)||!locateTime.contains(" ")||!locateTime.contains(":")){
            return "";
        }
        try {
            Calendar nowTime = Calendar.getInstance();
            Date nowDate = new Date(System.currentTimeMillis());
            nowTime.setTime(nowDate);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar cal=Calendar.getInstance();
            Date date= dateFormat.parse(locateTime);
            cal.setTime(date);
            // A timestamp later than now shows the prefix plus its own HH:mm:ss part.
            if (date.getTime()>nowDate.getTime()){
                showTime = context.getString(R.string.refresh_from)+dateFormat.format(date).split(" ")[1];
            }else if (cal.get(Calendar.YEAR)==nowTime.get(Calendar.YEAR)){
                int yearDay = nowTime.get(Calendar.DAY_OF_YEAR);
                int dayOfYear = cal.get(Calendar.DAY_OF_YEAR);
                // The day difference is computed only inside one calendar year. A time from late
                // December seen in January falls to the full-date branch instead.
                int difDays = yearDay-dayOfYear;
                if (difDays==0){
                    long time = (nowDate.getTime() - date.getTime()) / 1000;
                    if (time<60){
                        showTime = context.getString(R.string.refresh_from)+time
                                +context.getString(R.string.refresh_from_inner_sec);//刷新于10秒前
                    }else if (time>=60&&time<=15*60){
                        showTime = context.getString(R.string.refresh_from)+time/60
                                +context.getString(R.string.refresh_from_inner_min);//刷新于10分钟前
                    }else {
                        showTime = getDateString(context,date,R.string.refresh_from,false);
                    }
                }else if (difDays==1){
                    showTime = getDateString(context,date,R.string.refresh_from_yestoday,false);//刷新于昨天 17:59
                }else if (difDays==2){
                    showTime = getDateString(context,date,R.string.refresh_from_two_days_ago,false);//刷新于前天 17:59
                }else {
                    // Three or more days back in the same year drops the year from the date.
                    SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
                    showTime = context.getString(R.string.refresh_from) + df.format(date);//刷新于 07-01 17:59
                }
            }else {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                showTime = context.getString(R.string.refresh_from) + df.format(date);//刷新于 2017-07-01 17:59
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return showTime;
    }

    /**
     *
     * @param rid 日期字符串前的提示字符串
     * @param sec 是否到秒上 true 精确到秒 false 精确到分
     */
    @NonNull
    private static String getDateString(Context context, Date date,int rid,boolean sec) {
        // Every call in this file passes sec as false, so only the HH:mm form is produced here.
        SimpleDateFormat  df;
        if (sec) {
            df = new SimpleDateFormat("HH:mm:ss");
        }else {
            df = new SimpleDateFormat("HH:mm");
        }
        String str = context.getString(rid) + df.format(date);
        return str;
    }

}

/*
 * Describes one calendar day: its date, whether it has a route, and its 90-day report flag, and it
 * is Serializable.
 */
package cn.zalvotec.statistics.remote.entity;

import java.io.Serializable;

public class RouteCalendarEntity  implements Serializable {
    /**
     * Starts as an empty string, so getCalendarDate does not return null unless a caller sets
     * null.
     */
    private String calendarDate = "";

    private boolean isHaveRoute = false;//这天是否有线路

    private int isIncludeIn90Days = 0;//0 不在90天报告内   1在90天报告内

    public int getIsIncludeIn90Days() {
        return isIncludeIn90Days;
    }

    /**
     * Stores any int as given; nothing here limits it to 0 or 1.
     */
    public void setIsIncludeIn90Days(int isIncludeIn90Days) {
        this.isIncludeIn90Days = isIncludeIn90Days;
    }

    public String getCalendarDate() {
        return calendarDate;
    }

    public void setCalendarDate(String calendarDate) {
        this.calendarDate = calendarDate;
    }

    public boolean isHaveRoute() {
        return isHaveRoute;
    }

    public void setHaveRoute(boolean haveRoute) {
        isHaveRoute = haveRoute;
    }
}

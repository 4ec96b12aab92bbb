/*
 * Holds one date entry with a type flag (BLANK, USELESS or USEFUL, defaulting to USEFUL) plus
 * route and today markers.
 */
package cn.zalvotec.map.data.remote.model;

public class DateModel {
    public static final int USEFUL = 2;
    public static final int USELESS = 1;
    public static final int BLANK = 0;
    public int dateType = USEFUL;
    public String date;
    public String Tdate;
    public boolean hasRoute = false;
    public boolean isToday = false;
}

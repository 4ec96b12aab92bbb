/*
 * Holds one day's battery reading: date, weekday label, battery level, temperature and voltage.
 */
package cn.zalvotec.statistics.remote.entity;

/**
 * Des    :电池
 */
public class BatteryEntity {
    public String tradeDate;
    public String tradeDateForWeek;//星期
    public double batteryValue;
    public double tempValue;
    public double voltageValue;
}

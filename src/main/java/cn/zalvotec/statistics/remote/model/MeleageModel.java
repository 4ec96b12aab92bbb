/*
 * Holds mileage totals for one period, with the same Sum and Time fields as
 * StatisticsModel.ExtraDataBean plus a maximum mileage and several date strings.
 */
package cn.zalvotec.statistics.remote.model;

public class MeleageModel {

    public int SumInterval = 0;
    public double SumAvgSpeed = 0.0d;
    public int SumCount = 0;//数量
    public int TimeMonth;//月份
    public int TimeNumber;
    public int TimeYear;
    public double SumTotalMileage = 0.0d;
    public double MaxMileages;
    public String StrngDate;
    public String EndDate;
    public String NowDate;
    public String StartDate;
}

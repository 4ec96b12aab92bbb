/*
 * Holds a track count statistics reply: the shared result fields from BaseModel plus a list of
 * per-period totals.
 */
package cn.zalvotec.statistics.remote;

import cn.zalvotec.base.base.BaseModel;

import java.util.List;

public class StatisticsModel extends BaseModel {

    public List<ExtraDataBean> ExtraData;
    /**
     * The QueryType this reply answers, set by StatisticsRepository from the request.
     */
    public String QueryType;

    /**
     * One entry per reported period, filled from the response; unset numbers stay zero and
     * TotalTime stays null.
     */
    public static class ExtraDataBean {
        public int TimeNumber;
        public double SumTotalMileage;
        public int TimeMonth;
        public int TimeYear;
        public String TotalTime;
        public double SumAvgSpeed;
        public int SumCount;
        public int SumInterval;
    }
}

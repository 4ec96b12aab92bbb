/*
 * Holds the battery statistics reply: the terminal's latest sample plus readings grouped by month,
 * then day, then hour.
 */
package cn.zalvotec.statistics.remote.model;

import cn.zalvotec.base.base.BaseModel;

import java.util.List;

public class BatteryModel extends BaseModel {

    public ExtraDataBean ExtraData;

    public static class ExtraDataBean {

        public int TerId;
        public String IMEI;
        public Battery LastData;
        public List<MonthDataBean> MonthData;

        /**
         * Each month entry holds its day entries, and each day carries an average sample and a
         * list of hour samples.
         */
        public static class MonthDataBean {

            public String TimeFlag;
            public List<DayDataBean> DayData;

            public static class DayDataBean {

                public String TimeFlag;
                public Battery AvgData;
                public List<Battery> HourData;

            }
        }
    }
}

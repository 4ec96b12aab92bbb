/*
 * Holds one battery sample as parsed from the reply: time fields, battery level, mileage life,
 * temperature, voltage and hour.
 */
package cn.zalvotec.statistics.remote.model;

public  class Battery{

        public String CreateTime;
        public String TimeFlag;
        public double Battery;
        public double MileageLife;
        public double Temp;
        public double Voltage;
        public String WeekS;
        public int Hour;
    }

/*
 * Groups a week of daily battery readings under one date; the list starts empty rather than null.
 */
package cn.zalvotec.statistics.remote.entity;

import java.util.ArrayList;

/**
 * Des    :一周电池模型
 */
public class BatteryWeekEntity {
    public String tradeDate;
    public ArrayList<BatteryEntity> mWeekList = new ArrayList<>();
}

package cn.zalvotec.statistics.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import cn.zalvotec.statistics.remote.entity.BatteryEntity;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 电池折线图: one line per chart. kind 1 is the temperature, 2 the voltage (scaled to the largest
 * voltage seen), 3 the battery percentage; clickType 0 day, 1 week, 2 month picks the x labels.
 */
public class LineChartManager {
    private LineChart mLineChart;
    private Context mContext;
    private LineDataSet mLineDataSet;

    public LineChartManager(LineChart chart, Context context) {
        mLineChart = chart;
        mContext = context;
    }

    public void showLineChart(final List<BatteryEntity> data, String label, int color, final int clickType, int kind, double maxVoltage) {
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            BatteryEntity entity = data.get(i);
            double value = kind == 1 ? entity.tempValue : (kind == 2 ? entity.voltageValue : entity.batteryValue);
            entries.add(new Entry(i, (float) value));
        }
        mLineChart.getAxisLeft().setAxisMinimum(0);
        if (kind == 2 || kind == 3) {
            mLineChart.getAxisLeft().setAxisMaximum(kind == 2 ? (float) maxVoltage : 100f);
        } else {
            mLineChart.getAxisLeft().resetAxisMaximum();
        }
        mLineChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int i = (int) value;
                if (i < 0 || i >= data.size()) {
                    return "";
                }
                return clickType == 1 ? data.get(i).tradeDateForWeek : data.get(i).tradeDate;
            }
        });
        mLineDataSet = new LineDataSet(entries, label);
        mLineDataSet.setColor(color);
        mLineChart.setData(new LineData(mLineDataSet));
        mLineChart.invalidate();
    }

    public void setChartFillDrawable(Drawable drawable) {
        if (mLineDataSet != null) {
            mLineDataSet.setDrawFilled(true);
            mLineDataSet.setFillDrawable(drawable);
            mLineChart.invalidate();
        }
    }
}

/*
 * Stand-in for the chart library (not served by the registry): the x axis and its labels.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class XAxis extends AxisBase {
    private IAxisValueFormatter formatter;

    public void setValueFormatter(IAxisValueFormatter formatter) {
        this.formatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return formatter;
    }

    public String getFormattedLabel(float value) {
        return formatter == null ? String.valueOf(value) : formatter.getFormattedValue(value, this);
    }
}

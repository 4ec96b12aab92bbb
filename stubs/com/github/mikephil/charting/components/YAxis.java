/*
 * Stand-in for the chart library (not served by the registry): the y axis range.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private float min = Float.NaN;
    private float max = Float.NaN;

    public void setAxisMinimum(float min) {
        this.min = min;
    }

    public void setAxisMaximum(float max) {
        this.max = max;
    }

    public void resetAxisMaximum() {
        this.max = Float.NaN;
    }

    public float getAxisMinimum() {
        return min;
    }

    public float getAxisMaximum() {
        return max;
    }
}

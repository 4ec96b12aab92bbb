/*
 * Stand-in for the chart library (not served by the registry): the common part of the axes.
 */
package com.github.mikephil.charting.components;

public abstract class AxisBase {
}

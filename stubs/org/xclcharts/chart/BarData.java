/*
 * Stand-in for XCL-Charts' BarData (org.xclcharts.chart), a library the Maven registry does not
 * serve: one series of a bar chart - its key, values, a colour per bar and the series colour.
 */
package org.xclcharts.chart;

import java.util.ArrayList;
import java.util.List;

public class BarData {

    private String key;
    private List<Double> dataSet;
    private List<Integer> dataColor;
    private int color;

    public BarData(String key, List<Double> dataSet, List<Integer> dataColor, int color) {
        this.key = key;
        this.dataSet = dataSet == null ? new ArrayList<Double>() : dataSet;
        this.dataColor = dataColor == null ? new ArrayList<Integer>() : dataColor;
        this.color = color;
    }

    public BarData(String key, List<Double> dataSet, int color) {
        this(key, dataSet, null, color);
    }

    public String getKey() {
        return key;
    }

    public List<Double> getDataSet() {
        return dataSet;
    }

    public List<Integer> getDataColor() {
        return dataColor;
    }

    public int getColor() {
        return color;
    }
}

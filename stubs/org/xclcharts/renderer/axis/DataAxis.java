/*
 * Part of the stand-in for XCL-Charts (org.xclcharts), a library the Maven registry does not
 * serve: the value (vertical) axis of a bar chart, from min to max with a tick every step.
 */
package org.xclcharts.renderer.axis;

import android.graphics.Paint;

import org.xclcharts.common.IFormatterTextCallBack;

public class DataAxis extends Axis {

    private double axisMax = 100;
    private double axisMin = 0;
    private double axisSteps = 10;
    private double detailModeSteps = 1;
    private IFormatterTextCallBack labelFormatter;

    public DataAxis() {
        getTickLabelPaint().setTextAlign(Paint.Align.RIGHT);
    }

    public void setAxisMax(double max) {
        this.axisMax = max;
    }

    public void setAxisMin(double min) {
        this.axisMin = min;
    }

    public void setAxisSteps(double steps) {
        this.axisSteps = steps;
    }

    /** How many small steps a labelled step is split into (kept; the stand-in labels each step). */
    public void setDetailModeSteps(double steps) {
        this.detailModeSteps = steps;
    }

    public void setLabelFormatter(IFormatterTextCallBack callBack) {
        this.labelFormatter = callBack;
    }

    public double getAxisMax() {
        return axisMax;
    }

    public double getAxisMin() {
        return axisMin;
    }

    public double getAxisSteps() {
        return axisSteps;
    }

    public double getDetailModeSteps() {
        return detailModeSteps;
    }

    public String formatLabel(String value) {
        return labelFormatter == null ? value : labelFormatter.textFormatter(value);
    }
}

/*
 * Part of the stand-in for XCL-Charts (org.xclcharts), a library the Maven registry does not
 * serve: the paints of an axis line, its tick marks and tick labels.
 */
package org.xclcharts.renderer.axis;

import android.graphics.Color;
import android.graphics.Paint;

public class Axis {

    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickMarksPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Axis() {
        axisPaint.setColor(Color.BLACK);
        axisPaint.setStrokeWidth(1);
        tickMarksPaint.setColor(Color.BLACK);
        tickMarksPaint.setStrokeWidth(1);
        tickLabelPaint.setColor(Color.DKGRAY);
        tickLabelPaint.setTextSize(18);
    }

    public Paint getAxisPaint() {
        return axisPaint;
    }

    public Paint getTickMarksPaint() {
        return tickMarksPaint;
    }

    public Paint getTickLabelPaint() {
        return tickLabelPaint;
    }
}

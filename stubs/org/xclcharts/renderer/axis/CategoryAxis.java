/*
 * Part of the stand-in for XCL-Charts (org.xclcharts), a library the Maven registry does not
 * serve: the category (horizontal) axis of a bar chart.
 */
package org.xclcharts.renderer.axis;

import android.graphics.Paint;

public class CategoryAxis extends Axis {

    public CategoryAxis() {
        getTickLabelPaint().setTextAlign(Paint.Align.CENTER);
    }
}

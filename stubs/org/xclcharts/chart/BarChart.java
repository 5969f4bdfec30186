/*
 * Stand-in for XCL-Charts' BarChart (org.xclcharts.chart), a library the Maven registry does not
 * serve. Written from the project's callers: a vertical bar chart drawn by render(canvas) into
 * the chart range less the padding - value axis on the left with a labelled tick every step,
 * categories along the bottom, one bar per value (the value's colour from the series' colour
 * list, else the series colour), and each value's label over its bar.
 */
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.axis.CategoryAxis;
import org.xclcharts.renderer.axis.DataAxis;
import org.xclcharts.renderer.bar.Bar;
import org.xclcharts.renderer.plot.ClipExt;
import org.xclcharts.renderer.plot.PlotLegend;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BarChart {

    private final CategoryAxis categoryAxis = new CategoryAxis();
    private final DataAxis dataAxis = new DataAxis();
    private final Bar bar = new Bar();
    private final PlotLegend plotLegend = new PlotLegend();
    private final ClipExt clipExt = new ClipExt();
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> categories = new ArrayList<>();
    private List<BarData> dataSource = new ArrayList<>();
    private IFormatterDoubleCallBack itemLabelFormatter;
    private XEnum.BarCenterStyle barCenterStyle = XEnum.BarCenterStyle.SPACE;
    private float width;
    private float height;
    private float paddingLeft;
    private float paddingTop;
    private float paddingRight;
    private float paddingBottom;
    private boolean panMode = true;

    public BarChart() {
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setChartRange(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setPadding(float left, float top, float right, float bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories == null ? new ArrayList<String>() : categories;
    }

    public void setDataSource(List<BarData> dataSource) {
        this.dataSource = dataSource == null ? new ArrayList<BarData>() : dataSource;
    }

    public List<BarData> getDataSource() {
        return dataSource;
    }

    public CategoryAxis getCategoryAxis() {
        return categoryAxis;
    }

    public DataAxis getDataAxis() {
        return dataAxis;
    }

    public Bar getBar() {
        return bar;
    }

    public PlotLegend getPlotLegend() {
        return plotLegend;
    }

    public ClipExt getClipExt() {
        return clipExt;
    }

    public void setItemLabelFormatter(IFormatterDoubleCallBack callBack) {
        this.itemLabelFormatter = callBack;
    }

    public void setBarCenterStyle(XEnum.BarCenterStyle style) {
        this.barCenterStyle = style;
    }

    /** The stand-in chart never pans; kept for the callers. */
    public void disablePanMode() {
        panMode = false;
    }

    public boolean getPanModeEnabled() {
        return panMode;
    }

    /** Draws the chart; false when there is no room to draw. */
    public boolean render(Canvas canvas) {
        RectF plot = new RectF(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom);
        if (plot.width() <= 0 || plot.height() <= 0) {
            return false;
        }
        drawDataAxis(canvas, plot);
        drawCategories(canvas, plot);
        drawBars(canvas, plot);
        if (plotLegend.isShow()) {
            drawLegend(canvas, plot);
        }
        return true;
    }

    private float yOf(double value, RectF plot) {
        double min = dataAxis.getAxisMin();
        double max = dataAxis.getAxisMax();
        if (max <= min) {
            return plot.bottom;
        }
        double v = Math.max(min, Math.min(max, value));
        return (float) (plot.bottom - (v - min) / (max - min) * plot.height());
    }

    private void drawDataAxis(Canvas canvas, RectF plot) {
        canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, dataAxis.getAxisPaint());
        double step = dataAxis.getAxisSteps();
        if (step <= 0) {
            return;
        }
        Paint label = dataAxis.getTickLabelPaint();
        float tick = label.getTextSize() / 3f;
        DecimalFormat plain = new DecimalFormat("#.##########");
        for (double v = dataAxis.getAxisMin(); v <= dataAxis.getAxisMax() + step / 1e6; v += step) {
            float y = yOf(v, plot);
            canvas.drawLine(plot.left - tick, y, plot.left, y, dataAxis.getTickMarksPaint());
            String text = dataAxis.formatLabel(plain.format(v));
            canvas.drawText(text, plot.left - tick - 4, y - (label.descent() + label.ascent()) / 2f, label);
        }
    }

    private float slotCenter(int i, int n, RectF plot) {
        float slot = plot.width() / n;
        return plot.left + slot * (i + 0.5f);
    }

    private void drawCategories(Canvas canvas, RectF plot) {
        canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, categoryAxis.getAxisPaint());
        int n = Math.max(categories.size(), maxValues());
        if (n == 0) {
            return;
        }
        Paint label = categoryAxis.getTickLabelPaint();
        float tick = label.getTextSize() / 3f;
        for (int i = 0; i < n; i++) {
            float x = slotCenter(i, n, plot);
            if (barCenterStyle == XEnum.BarCenterStyle.TICKMARKS) {
                canvas.drawLine(x, plot.bottom, x, plot.bottom + tick, categoryAxis.getTickMarksPaint());
            }
            if (i < categories.size()) {
                canvas.drawText(categories.get(i), x, plot.bottom + tick - label.ascent() + 4, label);
            }
        }
    }

    private int maxValues() {
        int n = 0;
        for (BarData d : dataSource) {
            n = Math.max(n, d.getDataSet().size());
        }
        return n;
    }

    private void drawBars(Canvas canvas, RectF plot) {
        int n = Math.max(categories.size(), maxValues());
        int series = dataSource.size();
        if (n == 0 || series == 0) {
            return;
        }
        float slot = plot.width() / n;
        float groupWidth = slot * (barCenterStyle == XEnum.BarCenterStyle.TICKMARKS ? 0.5f : 0.8f);
        float barWidth = groupWidth / series;
        Paint labelPaint = bar.getItemLabelPaint();
        borderPaint.setStrokeWidth(bar.getBorderWidth());
        for (int s = 0; s < series; s++) {
            BarData data = dataSource.get(s);
            List<Double> values = data.getDataSet();
            for (int i = 0; i < values.size(); i++) {
                Double value = values.get(i);
                if (value == null) {
                    continue;
                }
                int color = i < data.getDataColor().size() ? data.getDataColor().get(i) : data.getColor();
                float left = slotCenter(i, n, plot) - groupWidth / 2f + s * barWidth;
                RectF rect = new RectF(left, yOf(value, plot), left + barWidth, plot.bottom);
                fillPaint.setColor(color);
                if (bar.getBarStyle() == XEnum.BarStyle.OUTLINE) {
                    fillPaint.setAlpha(bar.getOutlineAlpha());
                    canvas.drawRect(rect, fillPaint);
                    borderPaint.setColor(color);
                    canvas.drawRect(rect, borderPaint);
                } else {
                    canvas.drawRect(rect, fillPaint);
                }
                if (bar.getItemLabelsVisible()) {
                    String text = itemLabelFormatter != null ? itemLabelFormatter.doubleFormatter(value) : String.valueOf(value);
                    canvas.drawText(text, rect.centerX(), rect.top - labelPaint.descent() - 4, labelPaint);
                }
            }
        }
    }

    private void drawLegend(Canvas canvas, RectF plot) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(categoryAxis.getTickLabelPaint().getTextSize());
        float x = plot.right;
        float y = plot.top - paint.ascent();
        for (int s = dataSource.size() - 1; s >= 0; s--) {
            BarData data = dataSource.get(s);
            if (data.getKey() == null || data.getKey().isEmpty()) {
                continue;
            }
            float w = paint.measureText(data.getKey());
            paint.setColor(data.getColor());
            canvas.drawText(data.getKey(), x - w, y, paint);
            x -= w + paint.getTextSize();
        }
    }
}

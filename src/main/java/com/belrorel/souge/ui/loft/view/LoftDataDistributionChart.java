/*
 * Shows one bar series as an Android chart view, drawn by an XCL-Charts BarChart that it owns.
 * initView stores the labels and percent strings, builds the series and an axis maximum, styles
 * the axes and labels, and steps through growing prefixes of the series as animation frames before
 * asking for a redraw. The render and onSizeChanged methods hand the canvas and the view size to
 * the chart. Bar labels take percent strings in turn through a shared counter that wraps around.
 */
package com.belrorel.souge.ui.loft.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.BarChart;
import org.xclcharts.chart.BarData;
import org.xclcharts.common.DensityUtil;
import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.view.ChartView;

public class LoftDataDistributionChart extends ChartView {
    private String TAG = "LoftDataDistributionChart";
    private BarChart chart = new BarChart();
    private List<String> chartLabels = new LinkedList<>();
    private List<String> percents = new LinkedList<>();
    private List<BarData> chartData = new LinkedList<>();
    private int axisMax;

    public LoftDataDistributionChart(Context context) {
        super(context);
    }

    public LoftDataDistributionChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoftDataDistributionChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both lists are kept by reference, and percents is read again by the label formatter each
     * time bars are drawn. chartDataSet must run before chartRender, because chartRender reads
     * axisMax; in the other order the first call would set the axis maximum to 0.
     */
    public void initView(List<Double> dataSeries, List<String> chartLabels, List<String> percents) {
        this.chartLabels = chartLabels;
        this.percents = percents;

        this.chartDataSet(dataSeries);
        this.chartRender();

        this.chartAnimation();

        this.invalidate();
    }

    private void chartRender() {
        try {
            //设置绘图区默认缩进px值,留置空间显示Axis,Axistitle....

            int[] ltrb = getBarLnDefaultSpadding();
            chart.setPadding(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);

            //设置分类轴数据序列
            chart.setCategories(chartLabels);

            //分类轴
            chart.getCategoryAxis().getTickLabelPaint().setTextAlign(Paint.Align.CENTER);
            chart.getCategoryAxis().getTickLabelPaint().setTextSize(30.0f);
            chart.getCategoryAxis().getAxisPaint().setColor(Color.parseColor("#222222"));
            chart.getCategoryAxis().getAxisPaint().setStrokeWidth(2);
            chart.getCategoryAxis().getTickMarksPaint().setColor(Color.parseColor("#222222"));
            chart.getCategoryAxis().getTickMarksPaint().setStrokeWidth(2);
            //数据轴
            chart.getDataAxis().setAxisMax(axisMax);
            chart.getDataAxis().setAxisMin(0);
            chart.getDataAxis().setAxisSteps(10);
            chart.getDataAxis().getTickLabelPaint().setTextSize(30.0f);
            chart.getDataAxis().getAxisPaint().setColor(Color.parseColor("#222222"));
            chart.getDataAxis().getAxisPaint().setStrokeWidth(2);

            chart.getDataAxis().getTickMarksPaint().setColor(Color.parseColor("#222222"));
            chart.getDataAxis().getTickMarksPaint().setStrokeWidth(2);

            //根据数据源多少，调节标注显示密度
            if (chartLabels.size() < 100) {
                chart.getDataAxis().setDetailModeSteps(10);
            } else if (chartLabels.size() > 100 && chartLabels.size() < 500) {
                chart.getDataAxis().setDetailModeSteps(20);
            } else {
                chart.getDataAxis().setDetailModeSteps(50);
            }

            //轴标签格式
            chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack() {
                @Override
                public String textFormatter(String value) {
                    // The tick text is parsed back to a double and printed with no decimals, so
                    // "40.0" becomes "40".
                    Double tmp = Double.parseDouble(value);
                    DecimalFormat df = new DecimalFormat("#0");
                    String label = df.format(tmp).toString();
                    return label;
                }
            });

            //数值显示在条形上
            chart.getBar().setItemLabelVisible(true);

            //图形样式
            chart.getBar().setBarStyle(XEnum.BarStyle.OUTLINE);
            chart.getBar().setBorderWidth(5);
            chart.getBar().setOutlineAlpha(150);

            chart.getBar().getItemLabelPaint().setTextSize(30.0f);

            //禁用平移
            chart.disablePanMode();

            //标签依次取用百分比列表，循环使用
            chart.setItemLabelFormatter(new IFormatterDoubleCallBack() {
                @Override
                public String doubleFormatter(Double value) {
                    // With value 42.0, percents ["30%", "70%"] and index 0, this returns
                    // "42羽(30%)". An empty percents list makes get(0) throw.
                    String label = new DecimalFormat("#0").format(value).toString() + "羽(" + percents.get(indexFormatter) + ")";
                    // The index advances on every call and wraps at percents.size(). Labels line
                    // up with bars only while the chart formats one label per bar, in order, on
                    // each draw.
                    indexFormatter++;
                    if (indexFormatter == percents.size()) {
                        indexFormatter = 0;
                    }
                    return label;
                }

            });

            //不显示图例
            chart.getPlotLegend().hide();

            //拦边高度
            chart.getClipExt().setExtTop(150.0f);

            //柱形居中于刻度线
            chart.setBarCenterStyle(XEnum.BarCenterStyle.TICKMARKS);



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is a cursor into percents that all label-formatter calls share. initView never resets
     * it, so a second initView carries on from the position the previous draws left.
     */
    int indexFormatter = 0;

    private void chartDataSet(List<Double> dataSeries) {

        // Rounds the largest value up to the next multiple of 10 that is strictly above it: 37.5
        // gives 3 + 1 = 4, so 40, and 40 gives 50. An empty list makes Collections.max throw, and
        // nothing here catches it.
        axisMax = ((int) (Collections.max(dataSeries) / 10) + 1) * 10;

        List<Integer> datacolor = new LinkedList<>();

        // Colours are set only for series of 3, 4 or 6 values. Any other size leaves the colour
        // list empty.
        if (dataSeries.size() == 3) {
            datacolor.add(Color.parseColor("#D9483B"));
            datacolor.add(Color.parseColor("#F36D21"));
            datacolor.add(Color.parseColor("#FFCF00"));
        }
        if (dataSeries.size() == 4) {
            datacolor.add(Color.parseColor("#D9483B"));
            datacolor.add(Color.parseColor("#F36D21"));
            datacolor.add(Color.parseColor("#FFCF00"));
            datacolor.add(Color.parseColor("#FF9312"));
        }
        if (dataSeries.size() == 6) {
            datacolor.add(Color.parseColor("#D9483B"));
            datacolor.add(Color.parseColor("#F36D21"));
            datacolor.add(Color.parseColor("#FFCF00"));
            datacolor.add(Color.parseColor("#FF9312"));
            datacolor.add(Color.parseColor("#B64D21"));
            datacolor.add(Color.parseColor("#BE102C"));
        }

        chartData.clear();
        // There is a single series with an empty key, and rgb(53, 169, 239) is passed as its
        // default colour.
        chartData.add(new BarData("", dataSeries, datacolor, Color.rgb(53, 169, 239)));

    }

    @Override
    public void render(Canvas canvas) {
        try {
            // Any exception from the chart is logged instead of leaving the draw pass.
            chart.render(canvas);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    private void chartAnimation() {
        try {
            //Bar开始动画按照逐一显示数据
            for (int i = 0; i < chartData.size(); i++) {
                BarData iData = chartData.get(i);
                for (int j = 0; j < iData.getDataSet().size(); j++) {
                    List<BarData> lstTmp = new LinkedList<BarData>();
                    List<Double> dataseries = new LinkedList<Double>();
                    List<Integer> cl = new LinkedList<Integer>();
                    for (int k = 0; k <= j; k++) {
                        dataseries.add(iData.getDataSet().get(k));
                        // When the colour list is empty (a series size other than 3, 4 or 6),
                        // get(0) throws on the first frame. The catch below then puts the full
                        // series in place.
                        cl.add(iData.getDataColor().get(k));
                    }

                    lstTmp.add(new BarData("", dataseries, cl, Color.rgb(53, 169, 239)));
                    chart.setDataSource(lstTmp);
                    this.postInvalidate();
                }
            }
        } catch (Exception e) {
            // Any failure while building the frames is logged and the whole series is shown
            // instead of being rethrown.
            Log.e(TAG, e.toString());
            chart.setDataSource(chartData);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The chart lays itself out against this width and height, so it needs the new size passed
        // in whenever the view is resized.
        chart.setChartRange(w, h);
    }

    /**
     * Values are given in dp and converted to px for the current display, in the order left, top,
     * right, bottom that setPadding expects.
     */
    protected int[] getBarLnDefaultSpadding() {
        int[] ltrb = new int[4];
        ltrb[0] = DensityUtil.dip2px(getContext(), 70); // left
        ltrb[1] = DensityUtil.dip2px(getContext(), 0);//top
        ltrb[2] = DensityUtil.dip2px(getContext(), 20); // right
        ltrb[3] = DensityUtil.dip2px(getContext(), 40);//bottom
        return ltrb;
    }

    /**
     * Uses the same left, top, right, bottom layout as the bar padding, with more room at the top
     * (65 dp) and 20 dp on the other sides.
     */
    protected int[] getPieDefaultSpadding() {
        int[] ltrb = new int[4];
        ltrb[0] = DensityUtil.dip2px(getContext(), 20); // left
        ltrb[1] = DensityUtil.dip2px(getContext(), 65);//top
        ltrb[2] = DensityUtil.dip2px(getContext(), 20); // right
        ltrb[3] = DensityUtil.dip2px(getContext(), 20);//bottom
        return ltrb;
    }
}

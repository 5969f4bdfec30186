/*
 * Part of the stand-in for XCL-Charts (org.xclcharts), a library the Maven registry does not
 * serve: the legend switch (the stand-in draws the legend as the series keys above the plot).
 */
package org.xclcharts.renderer.plot;

public class PlotLegend {

    private boolean visible = true;

    public void show() {
        visible = true;
    }

    public void hide() {
        visible = false;
    }

    public boolean isShow() {
        return visible;
    }
}

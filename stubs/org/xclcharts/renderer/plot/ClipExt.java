/*
 * Part of the stand-in for XCL-Charts (org.xclcharts), a library the Maven registry does not
 * serve: extra room around the plot that drawing may use (e.g. bar labels above the top).
 */
package org.xclcharts.renderer.plot;

public class ClipExt {

    private float extLeft;
    private float extTop;
    private float extRight;
    private float extBottom;

    public void setExtLeft(float v) {
        extLeft = v;
    }

    public void setExtTop(float v) {
        extTop = v;
    }

    public void setExtRight(float v) {
        extRight = v;
    }

    public void setExtBottom(float v) {
        extBottom = v;
    }

    public float getExtLeft() {
        return extLeft;
    }

    public float getExtTop() {
        return extTop;
    }

    public float getExtRight() {
        return extRight;
    }

    public float getExtBottom() {
        return extBottom;
    }
}

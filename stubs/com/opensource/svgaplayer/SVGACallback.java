/*
 * Stand-in for SVGAPlayer's SVGACallback (com.opensource.svgaplayer), a library the Maven registry
 * does not serve. Written from the project's implementations.
 */
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}

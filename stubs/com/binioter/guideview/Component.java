/*
 * Stand-in for GuideView's Component (com.binioter.guideview), a library the Maven registry does
 * not serve. Written from the project's implementations: a piece of the guide overlay placed
 * beside the highlighted target.
 */
package com.binioter.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {
    /** getAnchor: which side of the target the view goes to. */
    int ANCHOR_LEFT = 1;
    int ANCHOR_TOP = 2;
    int ANCHOR_RIGHT = 3;
    int ANCHOR_BOTTOM = 4;
    int ANCHOR_OVER = 5;

    /** getFitPosition: how the view lines up along that side. */
    int FIT_START = 32;
    int FIT_END = 48;
    int FIT_CENTER = 16;

    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();

    /** Layout width of the view (a size in pixels, MATCH_PARENT or WRAP_CONTENT). */
    int getWidth();

    int getHeight();
}

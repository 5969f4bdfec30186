/*
 * Supplies an overlay component for the guide-view library: getView inflates the bottom guide
 * layout as a LinearLayout, and the library places it with the anchor and fit codes returned
 * below, zero offsets, full parent width and content height.
 */
package com.belrorel.souge.ui.home.guideComponet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.binioter.guideview.Component;
import com.belrorel.souge.R;

public class HotBeautyPigeonBtnBottomGuideComponent implements Component {

    @Override
    public View getView(LayoutInflater inflater) {
        // Inflated with a null root, so layout attributes on the layout's root element are
        // dropped; the size comes from getWidth and getHeight instead.
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.guide_hot_beauty_pigeon_bottom, null);
        return linearLayout;
    }

    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getFitPosition() {
        return 16;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}

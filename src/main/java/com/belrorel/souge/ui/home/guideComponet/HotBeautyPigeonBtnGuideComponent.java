/*
 * Supplies an overlay component for the guide-view library: getView inflates the guide layout as a
 * LinearLayout, and the library places it with the anchor and fit codes below, full parent width
 * and content height. The offsets are shifted by 20 and 15 dp, converted to pixels.
 */
package com.belrorel.souge.ui.home.guideComponet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.binioter.guideview.Component;
import com.belrorel.souge.R;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.utils.DisplayUtil;

public class HotBeautyPigeonBtnGuideComponent implements Component {

    @Override
    public View getView(LayoutInflater inflater) {
        // A null root means the layout's root element loses its layout attributes, so getWidth and
        // getHeight set the size.
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.guide_hot_beauty_pigeon, null);
        return linearLayout;
    }

    @Override
    public int getAnchor() {
        return 2;
    }

    @Override
    public int getFitPosition() {
        return 16;
    }

    @Override
    public int getXOffset() {
        // Computed again on every call from the context TaskManager holds at that moment, so the
        // pixel shift follows that context's display.
        return DisplayUtil.dip2px(TaskManager.getInstance().getCurrentContext(), 20.0F);
    }

    @Override
    public int getYOffset() {
        return DisplayUtil.dip2px(TaskManager.getInstance().getCurrentContext(), 15.0F);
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

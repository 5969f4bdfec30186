/*
 * Describes a guide overlay that shows the guide_my_exhibition2 layout and shifts it sideways by
 * the width of a target view divided by a scale factor. Because getXOffset reads the target's
 * current width, the target must be laid out before the overlay asks for it.
 */
package com.belrorel.souge.ui.exhibitionHall.guideComponet;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.binioter.guideview.Component;
import com.belrorel.souge.R;

public class MyExhibitionHallIntroBtnGuideComponent implements Component {
    private IOnComponentClickListener listener;
    private float scale = 1.00f;
    private View target;

    /**
     * scale divides the target width in getXOffset; it replaces the default of 1.
     */
    public MyExhibitionHallIntroBtnGuideComponent(View target,float scale) {
        this.target = target;
        this.scale = scale;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.guide_my_exhibition2, null);

        return ll;
    }

    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getFitPosition() {
        return 48;
    }

    /**
     * For example, a width of 200 and a scale of 2 give 100. At scale 1 both branches give the
     * plain width, and a scale of 0 divides by zero in float, so the cast gives Integer.MAX_VALUE.
     */
    @Override
    public int getXOffset() {
        if (scale == 1.00f){
            return target.getWidth();
        }else{
            return (int)(target.getWidth() / scale);
        }
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    public IOnComponentClickListener getListener() {
        return listener;
    }

    public void setListener(IOnComponentClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getWidth() {
        return -1;
    }

    @Override
    public int getHeight() {
        return -2;
    }
}

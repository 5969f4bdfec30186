/*
 * Describes a guide overlay that shows the guide_my_exhibition1 layout and shifts it to the left
 * by the target view's width divided by a scale factor. It uses a different fit value from the
 * intro component, and the target must be laid out before the offset is read.
 */
package com.belrorel.souge.ui.exhibitionHall.guideComponet;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.binioter.guideview.Component;
import com.belrorel.souge.R;

public class MyExhibitionHallManageBtnGuideComponent implements Component {
    private IOnComponentClickListener listener;
    private float scale = 1.00f;
    private View target;

    /**
     * scale divides the negated target width in getXOffset; it replaces the default of 1.
     */
    public MyExhibitionHallManageBtnGuideComponent(View target,float scale) {
        this.target = target;
        this.scale = scale;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.guide_my_exhibition1, null);

        return ll;
    }

    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getFitPosition() {
        return 16;
    }

    /**
     * For example, a width of 200 and a scale of 2 give -100. The width is negated as an int
     * before the float division, and a scale of 0 makes the cast give Integer.MIN_VALUE.
     */
    @Override
    public int getXOffset() {
        if (scale == 1.00f){
            return (-target.getWidth());
        }else{
            return (int)(-target.getWidth() / scale);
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

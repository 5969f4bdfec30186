/*
 * Describes a guide overlay that shows the guide_my_exhibition3 layout at fixed anchor and fit
 * values with no offset, and it holds an optional click listener.
 */
package com.belrorel.souge.ui.exhibitionHall.guideComponet;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.binioter.guideview.Component;
import com.belrorel.souge.R;

public class MyExhibitionHallGradeBtnGuideComponent implements Component {
    /**
     * Stored and returned through the accessors; nothing in this class calls it.
     */
    private IOnComponentClickListener listener;


    public MyExhibitionHallGradeBtnGuideComponent() {
    }

    @Override
    public View getView(LayoutInflater inflater) {
        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.guide_my_exhibition3, null);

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

    @Override
    public int getXOffset() {
        // No shift on either axis, so the overlay sits exactly where the anchor and fit values
        // place it.
        return 0;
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

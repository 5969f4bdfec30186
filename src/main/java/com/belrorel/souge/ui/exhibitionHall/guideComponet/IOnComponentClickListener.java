/*
 * Callback type for a click on a guide component's view.
 */
package com.belrorel.souge.ui.exhibitionHall.guideComponet;

import android.view.View;

public interface IOnComponentClickListener {

    public void onClick(View view);
}

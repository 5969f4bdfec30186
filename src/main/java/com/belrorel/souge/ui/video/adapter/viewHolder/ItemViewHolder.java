/*
 * Looks up a list item's icon, name, progress ring and container views once, when the holder is
 * created, and exposes them as public fields for binding code.
 */
package com.belrorel.souge.ui.video.adapter.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.widget.StrokeOrFillRingProgressBar;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    public View view;
    public ImageView mFrame;
    public TextView mName;
    public StrokeOrFillRingProgressBar progressBar;
    public View container;

    /**
     * findViewById returns null for an id that the inflated layout does not contain.
     */
    public ItemViewHolder(View view) {
        super(view);
        this.view = view;
        mFrame = (ImageView) view.findViewById(R.id.icon);
        mName = (TextView) view.findViewById(R.id.name);
        progressBar = (StrokeOrFillRingProgressBar) view.findViewById(R.id.progress_bar);
        this.container = view.findViewById(R.id.container);
    }
}

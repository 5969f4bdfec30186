package com.belrorel.souge.view.impl.setting.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Long-press callback for RecyclerView items; it receives the holder, its adapter position and the
 * pressed view.
 */
public interface OnItemLongClickListener {

    /**
     * Callback method to be invoked when an item in this RecyclerView has
     * been clicked and held.
     *
     * @param viewHolder  The ViewHolder for the clicked item.
     * @param position    The position in the adapter for the ViewHolder for the clicked item.
     * @param targetView  The targetView for the clicked item.
     */
    void onItemLongClick(RecyclerView.ViewHolder viewHolder, int position, View targetView);
}

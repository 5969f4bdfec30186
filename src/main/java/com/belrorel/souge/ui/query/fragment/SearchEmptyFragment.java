/*
 * Placeholder page that only inflates the empty-search layout when it is first shown lazily, with
 * no data or listeners.
 */
package com.belrorel.souge.ui.query.fragment;

import android.os.Bundle;

import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;

public class SearchEmptyFragment extends LazyFragment {

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_search_empty);
    }
}

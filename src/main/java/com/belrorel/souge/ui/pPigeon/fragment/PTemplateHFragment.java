/*
 * Lazily inflates the same template layout as PTemplateAllFragment, but binds no views and loads
 * no data.
 */
package com.belrorel.souge.ui.pPigeon.fragment;

import android.os.Bundle;

import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;

public class PTemplateHFragment extends LazyFragment {
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_p_template_all);

    }


}

/*
 * Lazily inflates the fragment_p_template_all layout and adds no other behaviour.
 */
package com.belrorel.souge.ui.pPigeon.fragment;

import android.os.Bundle;

import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;

public class PTemplateVFragment extends LazyFragment {

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_p_template_all);

    }

}

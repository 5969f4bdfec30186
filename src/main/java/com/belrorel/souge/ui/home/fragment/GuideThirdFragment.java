/*
 * Shows one onboarding page: inflates fragment_guide_third and loads the guide_3 drawable into its
 * img view through GlideLoadUtils, passing this fragment along with the resource.
 */
package com.belrorel.souge.ui.home.fragment;

import android.os.Bundle;
import android.widget.ImageView;

import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.utils.GlideLoadUtils;

public class GuideThirdFragment extends LazyFragment {
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_guide_third);
        ImageView imageView = (ImageView) findViewById(R.id.img);
        GlideLoadUtils.getInstance().glideLoad(GuideThirdFragment.this,
                R.mipmap.guide_3, imageView);
    }
}

/*
 * Last onboarding page: loads the guide_1 image into the img view and wires the btn button to open
 * HomeActivity. It then finishes the current activity, so pressing back does not return to the
 * guide.
 */
package com.belrorel.souge.ui.home.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.view.impl.HomeActivity;

public class GuideLastFragment extends LazyFragment {
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_last_guide);
        ImageView imageView = (ImageView) findViewById(R.id.img);
        GlideLoadUtils.getInstance().glideLoad(GuideLastFragment.this,
                R.mipmap.guide_1, imageView);

        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both calls cast TaskManager's current context to Activity, so that context must
                // be the hosting activity at tap time or the cast throws ClassCastException.
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), HomeActivity.class);
                ((Activity) TaskManager.getInstance().getCurrentContext()).finish();
            }
        });
    }
}

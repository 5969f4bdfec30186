/*
 * Hosts the home screen: it sets the layout, a white status bar, a back handler and a fixed title,
 * then places a new BeautyPigeonHomeFragment into the container view.
 */
package com.belrorel.souge.ui.beautyPigeon;

import android.os.Bundle;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.ui.beautyPigeon.fragment.BeautyPigeonHomeFragment;

public class BeautyPigeonHomeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_beauty_pigeon_home);
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("羽云社智能P图系统");

        // commitAllowingStateLoss lets the transaction commit even if the activity's state has
        // already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new BeautyPigeonHomeFragment()).commitAllowingStateLoss();
    }
}

/*
 * Shows the cart as its own screen with a back listener. A new MallCartFragment replaces whatever
 * is in the container view, and the commit tolerates state loss.
 */
package com.belrorel.souge.ui.mall;

import android.os.Bundle;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.ui.mall.fragment.MallCartFragment;

public class PigeonMedicineCartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pigeon_medicine_cart);
        setBackListener();
        setCustomTitle("购物车");

        MallCartFragment mallCartFragment = new MallCartFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, mallCartFragment).commitAllowingStateLoss();
    }

}

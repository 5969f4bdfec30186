/*
 * Hosts ExhibitionHallFragment in a titled screen with a white status bar and a back control. All
 * of its content comes from that fragment.
 */
package com.belrorel.souge.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.ui.exhibitionHall.fragment.ExhibitionHallFragment;
import com.belrorel.souge.utils.BarUtils;

public class HomeExhibitionActivity extends BaseActivity {

    private ExhibitionHallFragment fragment;

    /**
     * Starts this screen from any Context, with no extras.
     */
    public static void goHomeExhibitionActivity(Context context) {
        Intent intent = new Intent(context, HomeExhibitionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_exhibition);
        // Sets the status bar to white; the last argument is 0.
        BarUtils.setColor(this, Color.parseColor("#FFFFFF"), 0);
        setBackListener();
        setCustomTitle("铭鸽展厅");

        //展示fragment
        fragment = new ExhibitionHallFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes whatever is in R.id.container before adding the new fragment.
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }
}

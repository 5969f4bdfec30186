/*
 * Lets the user pick one of two picture sizes and confirm in a bottom sheet, which opens
 * BeautyPigeonEditActivity with the choice. selectedScale holds 0 for the first option and 1 for
 * the second. The two option handlers keep both images' selected states in step with that index.
 */
package com.belrorel.souge.ui.beautyPigeon;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.utils.ActivityUtil;

public class BeautyPigeonScaleSelectActivity extends BaseActivity {

    private ImageView scale97, scale79;
    /**
     * Starts at 0, matching the first image being marked selected in init.
     */
    private int selectedScale = 0;
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beauty_pigeon_scale_select);
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("选择尺寸");
        init();
    }

    private void init() {
        scale97 = findViewById(R.id.image1);
        scale79 = findViewById(R.id.image2);
        // Shows the default choice so the visible state agrees with selectedScale before any tap.
        scale97.setSelected(true);
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog();
            }
        });
        findViewById(R.id.scale_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scale97.setSelected(true);
                scale79.setSelected(false);
                selectedScale = 0;
            }
        });
        findViewById(R.id.scale_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scale97.setSelected(false);
                scale79.setSelected(true);
                selectedScale = 1;
            }
        });
    }

    /**
     * Builds the confirm sheet. Only btn_1 moves on, passing the size index under
     * "pigeon_scale_scale"; btn_2 and cancel just close the sheet.
     */
    private void bottomSheetDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_sheet_take_phote_pic, null);
        v.findViewById(R.id.btn_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("pigeon_scale_scale", selectedScale);
                ActivityUtil.startActivity(BeautyPigeonScaleSelectActivity.this, BeautyPigeonEditActivity.class, bundle);
                // The sheet is dismissed after the next screen is started, so going back returns
                // to the size choice without the sheet.
                dialog.dismiss();
            }
        });
        v.findViewById(R.id.btn_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The dialog field is assigned here, before any of the buttons above can be tapped and
        // dismiss it.
        dialog = StyledDialog.buildCustomBottomSheet(this, v).show();
        dialog.setCanceledOnTouchOutside(true);
    }

}

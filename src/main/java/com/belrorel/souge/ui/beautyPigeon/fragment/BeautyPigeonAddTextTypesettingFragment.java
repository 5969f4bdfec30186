/*
 * Binds three alignment check boxes and two seek bars to the text sticker being edited, and pushes
 * each change to it at once. The sticker is read from the BeautyPigeonEditActivity that
 * TaskManager reports as current when the view is built. init first copies the sticker's
 * alignment, letter spacing and added line space into the widgets. Only after that does it attach
 * the listeners, so the initial values are not written back. The check boxes act as one single
 * choice: the checked box is also disabled, so the user can only move the choice, never clear it.
 */
package com.belrorel.souge.ui.beautyPigeon.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.beautyPigeon.BeautyPigeonEditActivity;
import com.belrorel.souge.widget.imageEdit.TextStickerView;

public class BeautyPigeonAddTextTypesettingFragment extends LazyFragment {

    private CheckBox textAlignLeft, textAlignRight, textAlignCenter;
    private SeekBar letterSpaceSeekBar, lineSpaceSeekBar;
    //当前编辑的贴纸
    private TextStickerView currentEditTextStickerView;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_beauty_pigeon_add_text_typesetting);
        // The cast throws ClassCastException if TaskManager's current context is any other
        // activity at this point.
        BeautyPigeonEditActivity beautyPigeonEditActivity = (BeautyPigeonEditActivity) TaskManager.getInstance()
                .getCurrentContext();
        currentEditTextStickerView = beautyPigeonEditActivity.currentEditTextStickerView;
        init();
    }

    //初始化
    private void init() {
        textAlignLeft = (CheckBox) findViewById(R.id.text_align_left);
        textAlignRight = (CheckBox) findViewById(R.id.text_align_right);
        textAlignCenter = (CheckBox) findViewById(R.id.text_align_center);
        letterSpaceSeekBar = (SeekBar) findViewById(R.id.space_seek_bar);
        lineSpaceSeekBar = (SeekBar) findViewById(R.id.line_seek_bar);
        // If the alignment matches none of the three cases below, all boxes stay unchecked and
        // enabled.
        Paint.Align textAlign = currentEditTextStickerView.getTextAlign();
        if (textAlign == Paint.Align.LEFT) {
            textAlignLeft.setChecked(true);
            textAlignRight.setChecked(false);
            textAlignCenter.setChecked(false);
            // Disabling the checked box stops a tap from unchecking it, which would leave no
            // alignment shown.
            textAlignLeft.setEnabled(false);
            textAlignRight.setEnabled(true);
            textAlignCenter.setEnabled(true);
        }

        if (textAlign == Paint.Align.RIGHT) {
            textAlignLeft.setChecked(false);
            textAlignRight.setChecked(true);
            textAlignCenter.setChecked(false);
            textAlignLeft.setEnabled(true);
            textAlignRight.setEnabled(false);
            textAlignCenter.setEnabled(true);
        }

        if (textAlign == Paint.Align.CENTER) {
            textAlignLeft.setChecked(false);
            textAlignRight.setChecked(false);
            textAlignCenter.setChecked(true);
            textAlignLeft.setEnabled(true);
            textAlignRight.setEnabled(true);
            textAlignCenter.setEnabled(false);
        }


        // Spacing is a float shown in hundredths: 0.05 becomes progress 5, and the listener
        // divides by 100 to give 0.05 back. Finer values round, so 0.057 shows as 6 and becomes
        // 0.06 on the next change. SeekBar clamps values outside its range.
        float letterSpacing = currentEditTextStickerView.getLetterSpacing();
        letterSpaceSeekBar.setProgress(Math.round(letterSpacing * 100));

        // Added line space is an int and passes through unchanged in both directions.
        int addLineSpace = currentEditTextStickerView.getAddLineSpace();
        lineSpaceSeekBar.setProgress(addLineSpace);


        textAlignLeft.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking the other two boxes fires their listeners with isChecked false, which
                // this guard ignores. Re-checking this box does nothing because it is already
                // checked, so the handler does not loop.
                if (isChecked) {
                    textAlignLeft.setChecked(true);
                    textAlignRight.setChecked(false);
                    textAlignCenter.setChecked(false);
                    textAlignLeft.setEnabled(false);
                    textAlignRight.setEnabled(true);
                    textAlignCenter.setEnabled(true);
                    // The sticker is only updated on a real selection, after the boxes are set, so
                    // the widgets and the sticker end in the same state.
                    currentEditTextStickerView.setTextAlign(Paint.Align.LEFT);
                }
            }
        });

        textAlignRight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    textAlignLeft.setChecked(false);
                    textAlignRight.setChecked(true);
                    textAlignCenter.setChecked(false);
                    textAlignLeft.setEnabled(true);
                    textAlignRight.setEnabled(false);
                    textAlignCenter.setEnabled(true);
                    currentEditTextStickerView.setTextAlign(Paint.Align.RIGHT);

                }
            }
        });

        textAlignCenter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    textAlignLeft.setChecked(false);
                    textAlignRight.setChecked(false);
                    textAlignCenter.setChecked(true);
                    textAlignLeft.setEnabled(true);
                    textAlignRight.setEnabled(true);
                    textAlignCenter.setEnabled(false);
                    currentEditTextStickerView.setTextAlign(Paint.Align.CENTER);
                }
            }
        });


        // fromUser is not checked, so programmatic progress changes after this point also reach
        // the sticker. Each drag step updates it immediately.
        letterSpaceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentEditTextStickerView.setLetterSpacing(progress/100.0f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Line space has no scaling; progress 12 sets an added line space of 12.
        lineSpaceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                currentEditTextStickerView.setAddLineSpace(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

}

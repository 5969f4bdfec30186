/*
 * Shows the text style of the sticker being edited and writes each change straight back to it. On
 * creation it takes the sticker from the host activity and, in init, copies the sticker's
 * alignment, bold/italic style and text alpha into three radio buttons, two checkboxes and a seek
 * bar with a percent label. Listeners are attached only after that initial state is set. Restoring
 * the controls therefore never calls a setter on the sticker. After that, each user change calls
 * the matching sticker setter at once.
 */
package com.belrorel.souge.ui.pPigeon.fragment;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.ui.pPigeon.PPigeonEditActivity;
import com.belrorel.souge.widget.imageEdit.pPigeonText.PPigeonTextStickerView;

public class PPigeonEditTextStyleFragment extends LazyFragment {
    private CheckBox textBold;
    private CheckBox textItalic;
    private RadioButton textAlignLeft;
    private RadioButton textAlignCenter;
    private RadioButton textAlignRight;
    private TextView num;
    private SeekBar sb;
    private TextView reset;
    private String transparentValue = "ff";
    private PPigeonTextStickerView currentEditTextStickerView; //当前正在被编辑的文字贴图

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_p_pigeon_edit_text_style);

        //获取当前正在编辑的贴图
        currentEditTextStickerView = ((PPigeonEditActivity) activity).currentEditTextStickerView;
        // Must run after setContentView, because every findViewById in init resolves against that
        // layout.
        init();
    }

    private void init() {
        //获取视图
        textBold = (CheckBox) findViewById(R.id.text_bold);
        textItalic = (CheckBox) findViewById(R.id.text_italic);
        textAlignLeft = (RadioButton) findViewById(R.id.left);
        textAlignCenter = (RadioButton) findViewById(R.id.center);
        textAlignRight = (RadioButton) findViewById(R.id.right);
        num = (TextView) findViewById(R.id.num);
        sb = (SeekBar) findViewById(R.id.sb);
        reset = (TextView) findViewById(R.id.reset);

        //设置已有的属性
        Paint.Align textAlign = currentEditTextStickerView.getTextAlign();
        if (textAlign == Paint.Align.LEFT) {
            textAlignLeft.setChecked(true);
        }
        if (textAlign == Paint.Align.RIGHT) {
            textAlignRight.setChecked(true);
        }
        if (textAlign == Paint.Align.CENTER) {
            textAlignCenter.setChecked(true);
        }
        // Each listener acts only when its button becomes checked. The button being unchecked in
        // the same switch is ignored, so one change makes exactly one setTextAlign call.
        textAlignLeft.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    currentEditTextStickerView.setTextAlign(Paint.Align.LEFT);
                }
            }
        });
        textAlignRight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    currentEditTextStickerView.setTextAlign(Paint.Align.RIGHT);
                }
            }
        });
        textAlignCenter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    currentEditTextStickerView.setTextAlign(Paint.Align.CENTER);
                }
            }
        });

        //拿到当前文字的样式，给checkbox设置已有的样式
        int style = currentEditTextStickerView.getTextStyle();
        if (style == Typeface.NORMAL) {
            textBold.setChecked(false);
            textItalic.setChecked(false);
        }
        if (style == Typeface.BOLD) {
            textBold.setChecked(true);
            textItalic.setChecked(false);
        }
        if (style == Typeface.ITALIC) {
            textBold.setChecked(false);
            textItalic.setChecked(true);
        }
        if (style == Typeface.BOLD_ITALIC) {
            textBold.setChecked(true);
            textItalic.setChecked(true);
        }

        // The sticker keeps its alpha as a hex string, and it is parsed base 16: "80" becomes 128.
        // A string that is not hex throws NumberFormatException here. The seek bar listener is not
        // attached yet, so this setProgress does not write the value back.
        String alphaStr = currentEditTextStickerView.getTextColorTransparentValue();
        Integer alphaInt = Integer.valueOf(alphaStr, 16);
        sb.setProgress(alphaInt);
        int i = alphaInt;
        // The label is a truncated percentage: 128 / 255.0 * 100 = 50.19, shown as "50%". A value
        // of 255 shows "100%".
        int numInt = (int) (i / 255.0 * 100);
        num.setText(numInt + "%");

        //文字三种样式需求
        textBold.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && textItalic.isChecked()) {
                    currentEditTextStickerView.setTextStyle(Typeface.BOLD_ITALIC);
                }
                if (!isChecked && textItalic.isChecked()) {
                    currentEditTextStickerView.setTextStyle(Typeface.ITALIC);
                }
                if (isChecked && !textItalic.isChecked()) {
                    currentEditTextStickerView.setTextStyle(Typeface.BOLD);
                }
                if (!isChecked && !textItalic.isChecked()) {
                    currentEditTextStickerView.setTextStyle(Typeface.NORMAL);
                }
            }
        });
        // Mirror of the bold listener, with the roles of the two boxes swapped. Unchecking italic
        // while bold stays checked falls back to BOLD.
        textItalic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && textBold.isChecked()) {
                    currentEditTextStickerView.setTextStyle(Typeface.BOLD_ITALIC);
                }
                if (!isChecked && textBold.isChecked()) {
                    currentEditTextStickerView.setTextStyle(Typeface.BOLD);
                }
                if (isChecked && !textBold.isChecked()) {
                    currentEditTextStickerView.setTextStyle(Typeface.ITALIC);
                }
                if (!isChecked && !textBold.isChecked()) {
                    currentEditTextStickerView.setTextStyle(Typeface.NORMAL);
                }
            }
        });

        //文字色彩透明度
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same truncated percentage formula as the initial label, so the label and the
                // stored alpha stay in step.
                num.setText((int) (progress / 255.0 * 100) + "%");
                // toHexString gives lowercase hex with no leading zero. Progress 10 becomes "a",
                // which the next step pads to "0a", so the sticker always receives two hex digits
                // for values 0 to 255.
                transparentValue = Integer.toHexString(progress);

                if (transparentValue.length() == 1) {
                    transparentValue = "0" + transparentValue;
                }

                // Runs on every progress change, whether from a user drag or from a setProgress in
                // code, so the sticker's text updates while the thumb moves.
                currentEditTextStickerView.setTextColorTransparentValue(transparentValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        //重置文字色彩透明度
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onProgressChanged above, so the label shows 100% and "ff" is sent to
                // the sticker.
                sb.setProgress(255);
            }
        });
    }
}

/*
 * Style page for the text sticker being edited. When its view is created lazily, it reads the host
 * activity's currentEditTextStickerView once. It then sets the color radios, the bold and italic
 * boxes and the opacity bar from the sticker's current values, and writes each later change
 * straight back to that sticker. Colors are six-digit hex strings matched against sixteen fixed
 * radio buttons. The style is an int from 0 to 3 that adds bold (1) and italic (2). Opacity is a
 * two-digit hex alpha taken from the seek bar.
 */
package com.belrorel.souge.ui.beautyPigeon.fragment;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.beautyPigeon.BeautyPigeonEditActivity;
import com.belrorel.souge.widget.imageEdit.TextStickerView;

public class BeautyPigeonAddTextStyleFragment extends LazyFragment {

    private RadioGroup radioGroup;
    private CheckBox textBold, textItalic;
    private SeekBar seekBar;
    private TextStickerView currentEditTextStickerView;
    private String colorValue = "000000";
    /**
     * Last alpha string sent to the sticker, always padded to at least two hex digits by the seek
     * bar listener.
     */
    private String transparentValue = "ff";

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_beauty_pigeon_add_text_style);
        // The host must set its sticker before this page is created; if it is null, the first
        // getter call in init throws NullPointerException.
        currentEditTextStickerView = ((BeautyPigeonEditActivity) TaskManager.getInstance().getCurrentContext()).currentEditTextStickerView;
        init();
    }

    private void init() {
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        textBold = (CheckBox) findViewById(R.id.text_bold);
        textItalic = (CheckBox) findViewById(R.id.text_italic);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);

        // Matching is exact and case-sensitive on upper-case hex. A color outside the sixteen
        // leaves no radio checked. These radios are set before the listener is attached further
        // down, so this setup writes nothing back to the sticker.
        String currentTextColor = currentEditTextStickerView.getTextColorValue();
        if ("000000".equals(currentTextColor)) {
            ((RadioButton) findViewById(R.id.color_1)).setChecked(true);
        }
        if ("FFFFFF".equals(currentTextColor)) {
            ((RadioButton) findViewById(R.id.color_2)).setChecked(true);
        }
        if ("EF0000".equals(currentTextColor)) {
            ((RadioButton) findViewById(R.id.color_3)).setChecked(true);
        }
        if ("0B95FE".equals(currentTextColor)) {
            ((RadioButton) findViewById(R.id.color_4)).setChecked(true);
        }
        if ("FFB200".equals(currentTextColor)) {
            ((RadioButton) findViewById(R.id.color_5)).setChecked(true);
        }
        if ("3BD945".equals(currentTextColor)) {
            ((RadioButton) findViewById(R.id.color_6)).setChecked(true);
        }
        if ("3BD0D9".equals(currentTextColor)) {
            ((RadioButton) findViewById(R.id.color_7)).setChecked(true);
        }
        if ("423BD9".equals(currentTextColor)) {
            ((RadioButton) findViewById(R.id.color_8)).setChecked(true);
        }
        if ("666666".equals(currentTextColor)) {
            ((RadioButton) findViewById(R.id.color_9)).setChecked(true);
        }
        if ("EAD314".equals(currentTextColor)) {
            ((RadioButton) findViewById(R.id.color_10)).setChecked(true);
        }
        if ("D9693B".equals(currentTextColor)) {
            ((RadioButton) findViewById(R.id.color_11)).setChecked(true);
        }
        if ("0B86FE".equals(currentTextColor)) {
            ((RadioButton) findViewById(R.id.color_12)).setChecked(true);
        }
        if ("FA9000".equals(currentTextColor)) {
            ((RadioButton) findViewById(R.id.color_13)).setChecked(true);
        }
        if ("81CC0E".equals(currentTextColor)) {
            ((RadioButton) findViewById(R.id.color_14)).setChecked(true);
        }
        if ("1EB3D3".equals(currentTextColor)) {
            ((RadioButton) findViewById(R.id.color_15)).setChecked(true);
        }
        if ("E910A1".equals(currentTextColor)) {
            ((RadioButton) findViewById(R.id.color_16)).setChecked(true);
        }


        // Style values map as 0 none, 1 bold, 2 italic, 3 both; any other value leaves both boxes
        // as the layout sets them.
        int currentTextType = currentEditTextStickerView.getTextStyle();
        if (currentTextType == 0) {
            textBold.setChecked(false);
            textItalic.setChecked(false);
        }
        if (currentTextType == 1) {
            textBold.setChecked(true);
            textItalic.setChecked(false);
        }
        if (currentTextType == 2) {
            textBold.setChecked(false);
            textItalic.setChecked(true);
        }
        if (currentTextType == 3) {
            textBold.setChecked(true);
            textItalic.setChecked(true);
        }

        // Parses the stored alpha as base-16, so "ff" gives 255 and "80" gives 128. A string that
        // is not hex throws NumberFormatException. The bar's listener is attached later, so
        // setting this progress does not write back.
        int transparent = Integer.valueOf(currentEditTextStickerView.getTextColorTransparentValue(), 16);
        seekBar.setProgress(transparent);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                // Each radio id writes the hex value that the setup code above matches for that
                // same id, so reopening this page checks the same radio again.
                switch (checkId) {
                    case R.id.color_1:
                        currentEditTextStickerView.setTextColorValue("000000");
                        break;

                    case R.id.color_2:
                        currentEditTextStickerView.setTextColorValue("FFFFFF");
                        break;

                    case R.id.color_3:
                        currentEditTextStickerView.setTextColorValue("EF0000");
                        break;
                    case R.id.color_4:
                        currentEditTextStickerView.setTextColorValue("0B95FE");
                        break;

                    case R.id.color_5:
                        currentEditTextStickerView.setTextColorValue("FFB200");
                        break;

                    case R.id.color_6:
                        currentEditTextStickerView.setTextColorValue("3BD945");
                        break;

                    case R.id.color_7:
                        currentEditTextStickerView.setTextColorValue("3BD0D9");
                        break;

                    case R.id.color_8:
                        currentEditTextStickerView.setTextColorValue("423BD9");
                        break;

                    case R.id.color_9:
                        currentEditTextStickerView.setTextColorValue("666666");
                        break;

                    case R.id.color_10:
                        currentEditTextStickerView.setTextColorValue("EAD314");
                        break;

                    case R.id.color_11:
                        currentEditTextStickerView.setTextColorValue("D9693B");
                        break;

                    case R.id.color_12:
                        currentEditTextStickerView.setTextColorValue("0B86FE");
                        break;

                    case R.id.color_13:
                        currentEditTextStickerView.setTextColorValue("FA9000");
                        break;

                    case R.id.color_14:
                        currentEditTextStickerView.setTextColorValue("81CC0E");
                        break;

                    case R.id.color_15:
                        currentEditTextStickerView.setTextColorValue("1EB3D3");
                        break;

                    case R.id.color_16:
                        currentEditTextStickerView.setTextColorValue("E910A1");
                        break;
                }
            }
        });

        textBold.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Combines the new bold state with the current italic box, and exactly one branch
                // fires; for example, bold on with italic on sets 3, and bold off with italic on
                // sets 2.
                if (checked && textItalic.isChecked()) {
                    currentEditTextStickerView.setTextStyle(3);
                }
                if (checked == false && textItalic.isChecked()) {
                    currentEditTextStickerView.setTextStyle(2);
                }
                if (checked && textItalic.isChecked() == false) {
                    currentEditTextStickerView.setTextStyle(1);
                }
                if (checked == false && textItalic.isChecked() == false) {
                    currentEditTextStickerView.setTextStyle(0);
                }

            }
        });


        textItalic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Same mapping as the bold listener, with italic as the changing bit; for example,
                // italic off with bold on sets 1.
                if (checked && textBold.isChecked()) {
                    currentEditTextStickerView.setTextStyle(3);
                }
                if (checked == false && textBold.isChecked()) {
                    currentEditTextStickerView.setTextStyle(1);
                }
                if (checked && textBold.isChecked() == false) {
                    currentEditTextStickerView.setTextStyle(2);
                }
                if (checked == false && textBold.isChecked() == false) {
                    currentEditTextStickerView.setTextStyle(0);
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Turns progress into lower-case hex and left-pads one-digit results, so 10
                // becomes "a" and then "0a", while 200 becomes "c8".
                transparentValue = Integer.toHexString(i);
                if (transparentValue.length() == 1) {
                    transparentValue = "0" + transparentValue;
                }
                // Runs on every progress change, so the sticker's opacity updates live while the
                // user drags.
                currentEditTextStickerView.setTextColorTransparentValue(transparentValue);
            }

            // Only the progress callback acts; the touch start and stop callbacks do nothing.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }


}

/*
 * Lets the user tune the brightness, contrast and saturation of an eye image shown in a sticker
 * view, and returns the chosen values to the caller. Values are stored centred on 128, while the
 * seek bars and the number label work in offsets from 128. onCreate reads the image path and the
 * three starting values, then copies those values into working fields. The three radio buttons
 * choose which seek bar is visible, and every bar change re-renders the image with all three
 * working values. Confirming returns the working values; back closes the screen without setting a
 * result.
 */
package com.belrorel.souge.ui.pPigeon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.widget.CenterPointSeekBar;
import com.belrorel.souge.widget.imageEdit.pPigeon.PPigeonEditStickerView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 *
 * 编辑 眼睛
 */
public class PPigeonEyeEditActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private PPigeonEditStickerView pigeonStickerView;
    private RadioButton lumBtn, hueBtn, saturationBtn;
    private TextView num;
    private CenterPointSeekBar lumSeekBar, contrastSeekBar, saturationSeekBar;
    /**
     * Path of the eye image, taken from the "data" extra.
     */
    private String pigeonEyePath;
    /**
     * Values as received; they set the first seek bar positions and the first render, and reset
     * overwrites the selected one with 128.
     */
    private int brightNum, contrastNum, saturationNum;
    /**
     * Working values that the bars update and confirm returns; each equals its bar's offset plus
     * 128, so an offset of -20 gives 108.
     */
    private int brightNumNew, contrastNumNew, saturationNumNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppigeon_eye_edit);
        Bundle bundle = getIntent().getExtras();
        pigeonEyePath = bundle.getString("data");
        brightNum = bundle.getInt("brightNum");
        contrastNum = bundle.getInt("contrastNum");
        saturationNum = bundle.getInt("saturationNum");
        contrastNumNew = contrastNum;
        saturationNumNew = saturationNum;
        brightNumNew = brightNum;
        // init must run first, because addPigeon and setView both use the views it binds.
        init();
        addPigeon();
        setView();
    }
    private void setView(){
        lumBtn.setOnCheckedChangeListener(this);
        hueBtn.setOnCheckedChangeListener(this);
        saturationBtn.setOnCheckedChangeListener(this);

        // Turns the stored value into a bar offset: 128 becomes 0, the bar's centre.
        lumSeekBar.setProgress(brightNum - 128);
        lumSeekBar.setOnSeekBarChangeListener(new CenterPointSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onOnSeekBarValueChange(CenterPointSeekBar seekBar, double value) {
                // The reverse mapping; the value is truncated, so 35.7 becomes 35, which stores
                // 163. handleImage takes saturation, brightness, contrast in that order.
                brightNumNew = (int)value + 128;
                pigeonStickerView.handleImage(saturationNumNew,brightNumNew,contrastNumNew);
                // The label shows the offset, not the stored value.
                num.setText(String.valueOf((int)value));
            }
        });
        contrastSeekBar.setProgress(contrastNum - 128);
        contrastSeekBar.setOnSeekBarChangeListener(new CenterPointSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onOnSeekBarValueChange(CenterPointSeekBar seekBar, double value) {
                contrastNumNew = (int) value + 128;
                pigeonStickerView.handleImage(saturationNumNew,brightNumNew,contrastNumNew);
                num.setText(String.valueOf((int) value));
            }
        });
        saturationSeekBar.setProgress(saturationNum - 128);
        saturationSeekBar.setOnSeekBarChangeListener(new CenterPointSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onOnSeekBarValueChange(CenterPointSeekBar seekBar, double value) {
                saturationNumNew = (int) value + 128;
                pigeonStickerView.handleImage(saturationNumNew,brightNumNew,contrastNumNew);
                num.setText(String.valueOf((int) value));
            }
        });
        // Done after the listeners are attached, so that if the layout has not already checked it,
        // onCheckedChanged shows only the brightness bar and its offset.
        lumBtn.setChecked(true);
    }
    private void addPigeon() {
        // Waits 500 ms, then on the main thread passes the view's current size to it, loads the
        // eye image and renders it with the received values. bindUntilEvent(DESTROY) drops the
        // callback if the activity is destroyed first.
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        int w = pigeonStickerView.getWidth();
                        int h = pigeonStickerView.getHeight();
                        pigeonStickerView.setLayout_x(w);
                        pigeonStickerView.setLayout_y(h);
                        pigeonStickerView.addBitImagePath(pigeonEyePath);
                        pigeonStickerView.handleImage(saturationNum,brightNum,contrastNum);
                    }
                });
    }
    private void init() {
        pigeonStickerView = findViewById(R.id.img);
        lumBtn = findViewById(R.id.lum);
        hueBtn = findViewById(R.id.hue);
        saturationBtn = findViewById(R.id.saturation);
        num = findViewById(R.id.num);
        lumSeekBar = findViewById(R.id.sb_lum);
        contrastSeekBar = findViewById(R.id.sb_contrast);
        saturationSeekBar = findViewById(R.id.sb_saturation);

        num.setText(String.valueOf(0));
        findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the checked adjustment is reset; both its received and working values
                // become 128, so its bar returns to the centre and the label to 0.
                if (lumBtn.isChecked()){
                    brightNumNew = brightNum = 128;
                    lumSeekBar.setProgress(brightNum - 128);
                    pigeonStickerView.handleImage(saturationNumNew,brightNumNew,contrastNumNew);
                }
                if (hueBtn.isChecked()){
                    contrastNumNew = contrastNum = 128;
                    contrastSeekBar.setProgress(contrastNum - 128);
                    pigeonStickerView.handleImage(saturationNumNew,brightNumNew,contrastNumNew);
                }
                if (saturationBtn.isChecked()){
                    saturationNumNew = saturationNum = 128;
                    saturationSeekBar.setProgress(saturationNum - 128);
                    pigeonStickerView.handleImage(saturationNumNew,brightNumNew,contrastNumNew);
                }
                num.setText(String.valueOf(0));
            }
        });
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returned under the same keys the values arrived in, so the caller can pass them
                // back in next time.
                Intent intent = new Intent();
                intent.putExtra("brightNum",brightNumNew);
                intent.putExtra("contrastNum",contrastNumNew);
                intent.putExtra("saturationNum",saturationNumNew);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the caller with RESULT_CANCELED and discards
                // the edits.
                finish();
            }
        });
    }

    /**
     * Uncheck events are ignored. The checked option's bar is shown and the others hidden, and the
     * label switches to that option's offset. The hue button controls the contrast bar.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.lum){
            if (isChecked){
                lumSeekBar.setVisibility(View.VISIBLE);
                saturationSeekBar.setVisibility(View.GONE);
                contrastSeekBar.setVisibility(View.GONE);
                num.setText(String.valueOf(brightNumNew - 128));
            }
        }
        if (buttonView.getId() == R.id.hue){
            if (isChecked){
                lumSeekBar.setVisibility(View.GONE);
                saturationSeekBar.setVisibility(View.GONE);
                contrastSeekBar.setVisibility(View.VISIBLE);
                num.setText(String.valueOf(contrastNumNew - 128));
            }
        }
        if (buttonView.getId() == R.id.saturation){
            if (isChecked){
                lumSeekBar.setVisibility(View.GONE);
                saturationSeekBar.setVisibility(View.VISIBLE);
                contrastSeekBar.setVisibility(View.GONE);
                num.setText(String.valueOf(saturationNumNew - 128));
            }
        }
    }
}

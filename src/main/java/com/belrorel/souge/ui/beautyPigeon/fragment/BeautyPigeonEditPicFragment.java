/*
 * Provides a panel of sliders that adjusts the picture being edited and previews each change live.
 * On lazy view creation it takes the edit target from the current BeautyPigeonEditActivity and
 * copies three stored values from it. init then binds the views and sets the listeners. Each
 * slider maps its -128..127 position to a 0..255 value and passes all three values to handleImage
 * on every change. The radio buttons choose which slider is shown. Cancel and OK hand control back
 * to the activity and then remove this fragment.
 */
package com.belrorel.souge.ui.beautyPigeon.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.beautyPigeon.BeautyPigeonEditActivity;
import com.belrorel.souge.widget.imageEdit.IEditPic;

public class BeautyPigeonEditPicFragment extends LazyFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * The image shared with the hosting activity; every slider change is pushed into it right
     * away, so the preview updates while dragging.
     */
    private IEditPic currentEditImage;

    /**
     * These three hold each adjustment in stored form, 0..255 with 128 as neutral. Every
     * handleImage call sends all three together, so one slider's change is always applied with the
     * current values of the other two.
     */
    private int saturationNum;
    private int brightNum;
    private int contrastNum;

    private RadioButton lumBtn;
    private RadioButton sewenBtn;
    private RadioButton hueBtn;
    private RadioButton saturationBtn;
    private RadioButton shapenBtn;

    private RangeSeekBar lumSeekBar;
    private RangeSeekBar contrastSeekBar;
    private RangeSeekBar saturationSeekBar;
    private RangeSeekBar shapenSeekBar;

    /**
     * These record which thumb the user grabbed last on each two-thumb bar. They start false, so a
     * user change that arrives before any touch-start is treated as a right-thumb (positive)
     * value.
     */
    private boolean lumSeekBarIsLeft;
    private boolean contrastSeekBarIsLeft;
    private boolean saturationSeekBarIsLeft;

    private int indicatorTextSize;

    /**
     * Precondition: TaskManager's current context must be a BeautyPigeonEditActivity whose
     * currentEditImage is set. Otherwise the cast or the getter calls throw before the layout is
     * wired.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_beauty_pigeon_edit_pic);
        currentEditImage = ((BeautyPigeonEditActivity) TaskManager.getInstance().getCurrentContext()).currentEditImage;
        contrastNum = currentEditImage.getContrastNum();
        saturationNum = currentEditImage.getSaturationNum();
        brightNum = currentEditImage.getBrightNum();
        // init runs only after the three values are copied, because it positions the sliders from
        // them.
        init();
    }

    /**
     * Each of the three signed bars uses both thumbs to show one value. One thumb stays pinned at
     * 0, and the other sits left of 0 for negative values or right of 0 for positive ones. The
     * pinned thumb gets a transparent drawable and an indicator text size of 0, so only the active
     * thumb and its label are visible.
     */
    private void init() {
        lumBtn = (RadioButton) findViewById(R.id.lum);
        sewenBtn = (RadioButton) findViewById(R.id.sewen);
        hueBtn = (RadioButton) findViewById(R.id.hue);
        saturationBtn = (RadioButton) findViewById(R.id.saturation);
        shapenBtn = (RadioButton) findViewById(R.id.shapen);

        // Cancel looks up the activity again at click time, asks it to drop the edit, and only
        // then removes this fragment. The same cast precondition as in onCreateViewLazy applies
        // here.
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BeautyPigeonEditActivity) TaskManager.getInstance().getCurrentContext()).cancelPicEdit();
                ((BeautyPigeonEditActivity) TaskManager.getInstance().getCurrentContext()).removeFragment();
            }
        });

        // OK saves through the activity before removing the fragment, in the same order as cancel.
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BeautyPigeonEditActivity) TaskManager.getInstance().getCurrentContext()).savePicEdit();
                ((BeautyPigeonEditActivity) TaskManager.getInstance().getCurrentContext()).removeFragment();
            }
        });

        lumBtn.setOnCheckedChangeListener(this);
        sewenBtn.setOnCheckedChangeListener(this);
        hueBtn.setOnCheckedChangeListener(this);
        saturationBtn.setOnCheckedChangeListener(this);
        shapenBtn.setOnCheckedChangeListener(this);

        lumSeekBar = (RangeSeekBar) findViewById(R.id.sb_lum);
        contrastSeekBar = (RangeSeekBar) findViewById(R.id.sb_contrast);
        saturationSeekBar = (RangeSeekBar) findViewById(R.id.sb_saturation);
        shapenSeekBar = (RangeSeekBar) findViewById(R.id.sb_shapen);

        // The label size is read from the right thumb before any code below sets a thumb's
        // indicator text size to 0. Reading it later could capture 0 and then hide every label
        // when it is restored.
        indicatorTextSize = lumSeekBar.getRightSeekBar().getIndicatorTextSize();
        lumSeekBar.setIndicatorTextDecimalFormat("0");
        lumSeekBar.setRange(-128,127,0);
        // The stored value is shifted to the slider's signed range, for example 100 - 128 = -28.
        // That negative result takes the branch that puts the left thumb at -28, pins the right
        // thumb at 0, and shows only the left thumb.
        int value = brightNum - 128;
        if (value>0){
            lumSeekBar.setProgress(0,value);
            lumSeekBar.getLeftSeekBar().setThumbDrawableId(R.drawable.beauty_pigeon_text_option_seek_bar_transparent);
            lumSeekBar.getRightSeekBar().setThumbDrawableId(R.mipmap.beauty_pigeon_text_option_seek_bar_thumb);
            lumSeekBar.getLeftSeekBar().setIndicatorTextSize(0);
            lumSeekBar.getRightSeekBar().setIndicatorTextSize(indicatorTextSize);
        }else if(value<0){
            lumSeekBar.setProgress(value,0);
            lumSeekBar.getLeftSeekBar().setThumbDrawableId(R.mipmap.beauty_pigeon_text_option_seek_bar_thumb);
            lumSeekBar.getRightSeekBar().setThumbDrawableId(R.drawable.beauty_pigeon_text_option_seek_bar_transparent);
            lumSeekBar.getLeftSeekBar().setIndicatorTextSize(indicatorTextSize);
            lumSeekBar.getRightSeekBar().setIndicatorTextSize(0);
        }else if(value==0){
            lumSeekBar.setProgress(0,0);
            lumSeekBar.getLeftSeekBar().setThumbDrawableId(R.drawable.beauty_pigeon_text_option_seek_bar_transparent);
            lumSeekBar.getRightSeekBar().setThumbDrawableId(R.mipmap.beauty_pigeon_text_option_seek_bar_thumb);
            lumSeekBar.getLeftSeekBar().setIndicatorTextSize(0);
            lumSeekBar.getRightSeekBar().setIndicatorTextSize(indicatorTextSize);
        }

        // The listener is attached only after the initial setProgress calls above, so that
        // positioning does not reach it and does not trigger handleImage.
        lumSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                if (lumSeekBarIsLeft&&isFromUser){
                    lumSeekBar.setProgress(leftValue,0);
                    brightNum = (int)leftValue+128;
                }else if(!lumSeekBarIsLeft&&isFromUser){
                    lumSeekBar.setProgress(0,rightValue);
                    brightNum = (int)rightValue+128;
                }
                currentEditImage.handleImage(saturationNum,brightNum,contrastNum);
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
                lumSeekBarIsLeft = isLeft;
                if (lumSeekBarIsLeft){
                    lumSeekBar.getLeftSeekBar().setThumbDrawableId(R.mipmap.beauty_pigeon_text_option_seek_bar_thumb);
                    lumSeekBar.getRightSeekBar().setThumbDrawableId(R.drawable.beauty_pigeon_text_option_seek_bar_transparent);
                    lumSeekBar.getLeftSeekBar().setIndicatorTextSize(indicatorTextSize);
                    lumSeekBar.getRightSeekBar().setIndicatorTextSize(0);
                }else{
                    lumSeekBar.getLeftSeekBar().setThumbDrawableId(R.drawable.beauty_pigeon_text_option_seek_bar_transparent);
                    lumSeekBar.getRightSeekBar().setThumbDrawableId(R.mipmap.beauty_pigeon_text_option_seek_bar_thumb);
                    lumSeekBar.getLeftSeekBar().setIndicatorTextSize(0);
                    lumSeekBar.getRightSeekBar().setIndicatorTextSize(indicatorTextSize);
                }
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        // The radio listeners are already attached, so checking this button at startup runs
        // onCheckedChanged and leaves only the brightness bar visible.
        lumBtn.setChecked(true);

        // Contrast follows the same signed mapping as brightness: position = contrastNum - 128,
        // clamped to the left or right thumb by sign.
        contrastSeekBar.setIndicatorTextDecimalFormat("0");
        contrastSeekBar.setRange(-128,127,0);
        int value2 = contrastNum - 128;
        if (value2>0){
            contrastSeekBar.setProgress(0,value2);
            contrastSeekBar.getLeftSeekBar().setThumbDrawableId(R.drawable.beauty_pigeon_text_option_seek_bar_transparent);
            contrastSeekBar.getRightSeekBar().setThumbDrawableId(R.mipmap.beauty_pigeon_text_option_seek_bar_thumb);
            contrastSeekBar.getLeftSeekBar().setIndicatorTextSize(0);
            contrastSeekBar.getRightSeekBar().setIndicatorTextSize(indicatorTextSize);
        }else if(value2<0){
            contrastSeekBar.setProgress(value2,0);
            contrastSeekBar.getLeftSeekBar().setThumbDrawableId(R.mipmap.beauty_pigeon_text_option_seek_bar_thumb);
            contrastSeekBar.getRightSeekBar().setThumbDrawableId(R.drawable.beauty_pigeon_text_option_seek_bar_transparent);
            contrastSeekBar.getLeftSeekBar().setIndicatorTextSize(indicatorTextSize);
            contrastSeekBar.getRightSeekBar().setIndicatorTextSize(0);
        }else if(value2==0){
            contrastSeekBar.setProgress(0,0);
            contrastSeekBar.getLeftSeekBar().setThumbDrawableId(R.drawable.beauty_pigeon_text_option_seek_bar_transparent);
            contrastSeekBar.getRightSeekBar().setThumbDrawableId(R.mipmap.beauty_pigeon_text_option_seek_bar_thumb);
            contrastSeekBar.getLeftSeekBar().setIndicatorTextSize(0);
            contrastSeekBar.getRightSeekBar().setIndicatorTextSize(indicatorTextSize);
        }

        contrastSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                if (contrastSeekBarIsLeft&&isFromUser){
                    contrastSeekBar.setProgress(leftValue,0);
                    contrastNum = (int) leftValue+128;
                }else if(!contrastSeekBarIsLeft&&isFromUser){
                    contrastSeekBar.setProgress(0,rightValue);
                    contrastNum = (int) rightValue+128;
                }
                currentEditImage.handleImage(saturationNum,brightNum,contrastNum);

            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
                contrastSeekBarIsLeft = isLeft;
                if (contrastSeekBarIsLeft){
                    contrastSeekBar.getLeftSeekBar().setThumbDrawableId(R.mipmap.beauty_pigeon_text_option_seek_bar_thumb);
                    contrastSeekBar.getRightSeekBar().setThumbDrawableId(R.drawable.beauty_pigeon_text_option_seek_bar_transparent);
                    contrastSeekBar.getLeftSeekBar().setIndicatorTextSize(indicatorTextSize);
                    contrastSeekBar.getRightSeekBar().setIndicatorTextSize(0);
                }else{
                    contrastSeekBar.getLeftSeekBar().setThumbDrawableId(R.drawable.beauty_pigeon_text_option_seek_bar_transparent);
                    contrastSeekBar.getRightSeekBar().setThumbDrawableId(R.mipmap.beauty_pigeon_text_option_seek_bar_thumb);
                    contrastSeekBar.getLeftSeekBar().setIndicatorTextSize(0);
                    contrastSeekBar.getRightSeekBar().setIndicatorTextSize(indicatorTextSize);
                }
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        // Saturation uses the same -128..127 mapping. A stored 200 gives 72 on the right thumb,
        // with the left thumb hidden at 0.
        saturationSeekBar.setIndicatorTextDecimalFormat("0");
        saturationSeekBar.setRange(-128,127,0);
        int value3 = saturationNum - 128;
        if (value3>0){
            saturationSeekBar.setProgress(0,value3);
            saturationSeekBar.getLeftSeekBar().setThumbDrawableId(R.drawable.beauty_pigeon_text_option_seek_bar_transparent);
            saturationSeekBar.getRightSeekBar().setThumbDrawableId(R.mipmap.beauty_pigeon_text_option_seek_bar_thumb);
            saturationSeekBar.getLeftSeekBar().setIndicatorTextSize(0);
            saturationSeekBar.getRightSeekBar().setIndicatorTextSize(indicatorTextSize);
        }else if(value3<0){
            saturationSeekBar.setProgress(value3,0);
            saturationSeekBar.getLeftSeekBar().setThumbDrawableId(R.mipmap.beauty_pigeon_text_option_seek_bar_thumb);
            saturationSeekBar.getRightSeekBar().setThumbDrawableId(R.drawable.beauty_pigeon_text_option_seek_bar_transparent);
            saturationSeekBar.getLeftSeekBar().setIndicatorTextSize(indicatorTextSize);
            saturationSeekBar.getRightSeekBar().setIndicatorTextSize(0);
        }else if(value3==0){
            saturationSeekBar.setProgress(0,0);
            saturationSeekBar.getLeftSeekBar().setThumbDrawableId(R.drawable.beauty_pigeon_text_option_seek_bar_transparent);
            saturationSeekBar.getRightSeekBar().setThumbDrawableId(R.mipmap.beauty_pigeon_text_option_seek_bar_thumb);
            saturationSeekBar.getLeftSeekBar().setIndicatorTextSize(0);
            saturationSeekBar.getRightSeekBar().setIndicatorTextSize(indicatorTextSize);
        }

        saturationSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                if (saturationSeekBarIsLeft&&isFromUser){
                    saturationSeekBar.setProgress(leftValue,0);
                    saturationNum = (int) leftValue+128;
                }else if(!saturationSeekBarIsLeft&&isFromUser){
                    saturationSeekBar.setProgress(0,rightValue);
                    saturationNum = (int) rightValue+128;
                }
                currentEditImage.handleImage(saturationNum,brightNum,contrastNum);

            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
                saturationSeekBarIsLeft = isLeft;
                if (saturationSeekBarIsLeft){
                    saturationSeekBar.getLeftSeekBar().setThumbDrawableId(R.mipmap.beauty_pigeon_text_option_seek_bar_thumb);
                    saturationSeekBar.getRightSeekBar().setThumbDrawableId(R.drawable.beauty_pigeon_text_option_seek_bar_transparent);
                    saturationSeekBar.getLeftSeekBar().setIndicatorTextSize(indicatorTextSize);
                    saturationSeekBar.getRightSeekBar().setIndicatorTextSize(0);
                }else{
                    saturationSeekBar.getLeftSeekBar().setThumbDrawableId(R.drawable.beauty_pigeon_text_option_seek_bar_transparent);
                    saturationSeekBar.getRightSeekBar().setThumbDrawableId(R.mipmap.beauty_pigeon_text_option_seek_bar_thumb);
                    saturationSeekBar.getLeftSeekBar().setIndicatorTextSize(0);
                    saturationSeekBar.getRightSeekBar().setIndicatorTextSize(indicatorTextSize);
                }
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        // Unlike the other bars, this one is unsigned and single-valued. It always starts at 0
        // instead of being read from the image, so reopening the panel does not show an earlier
        // setting.
        shapenSeekBar.setIndicatorTextDecimalFormat("0");
        shapenSeekBar.setRange(0,100);
        shapenSeekBar.setProgress(0);
        shapenSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                currentEditImage.setShapen(leftValue/100);
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });


    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.lum&&isChecked){
            lumSeekBar.setVisibility(View.VISIBLE);
            saturationSeekBar.setVisibility(View.GONE);
            contrastSeekBar.setVisibility(View.GONE);
            shapenSeekBar.setVisibility(View.GONE);
        }

        if (buttonView.getId() == R.id.sewen&&isChecked){
            lumSeekBar.setVisibility(View.GONE);
            saturationSeekBar.setVisibility(View.GONE);
            contrastSeekBar.setVisibility(View.GONE);
            shapenSeekBar.setVisibility(View.GONE);
        }

        if (buttonView.getId() == R.id.hue&&isChecked){
            lumSeekBar.setVisibility(View.GONE);
            saturationSeekBar.setVisibility(View.GONE);
            contrastSeekBar.setVisibility(View.VISIBLE);
            shapenSeekBar.setVisibility(View.GONE);
        }

        if (buttonView.getId() == R.id.saturation&&isChecked){
            lumSeekBar.setVisibility(View.GONE);
            saturationSeekBar.setVisibility(View.VISIBLE);
            contrastSeekBar.setVisibility(View.GONE);
            shapenSeekBar.setVisibility(View.GONE);
        }

        if (buttonView.getId() == R.id.shapen&&isChecked){
            lumSeekBar.setVisibility(View.GONE);
            saturationSeekBar.setVisibility(View.GONE);
            contrastSeekBar.setVisibility(View.GONE);
            shapenSeekBar.setVisibility(View.VISIBLE);
        }
    }
}

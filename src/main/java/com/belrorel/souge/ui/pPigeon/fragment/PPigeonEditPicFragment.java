/*
 * Lets the user adjust the brightness, contrast and saturation of the image that the hosting
 * PPigeonEditActivity is editing. There is one CenterPointSeekBar per setting, and three radio
 * buttons choose which bar is visible. On lazy view creation the fragment reads the three current
 * values from the IEditPic, then init wires the bars, the reset button and the dismiss area. Each
 * bar change or reset writes one working value and then calls handleImage with all three working
 * values, so the other two settings are re-sent unchanged. The shared num label shows the active
 * value relative to its 128 centre.
 */
package com.belrorel.souge.ui.pPigeon.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.pPigeon.PPigeonEditActivity;
import com.belrorel.souge.widget.CenterPointSeekBar;
import com.belrorel.souge.widget.imageEdit.IEditPic;

public class PPigeonEditPicFragment extends LazyFragment implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Image being edited, taken from the activity; every adjustment in this fragment is applied
	 * through its handleImage.
	 */
	private IEditPic currentEditImage;
	
	private RadioButton 	lumBtn, hueBtn, saturationBtn;
	private CenterPointSeekBar lumSeekBar, contrastSeekBar, saturationSeekBar;
	private TextView num;
	
	
	/**
	 * The plain fields hold the values read from the image or set by reset; the matching *New
	 * fields are the working values sent to handleImage.
	 */
	private int saturationNum;
	private int saturationNumNew;
	private int brightNum;
	private int brightNumNew;
	private int contrastNum;
	private int contrastNumNew;
	
	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.fragment_p_pigeon_edit_pic);
		
		// Requires the host to be a PPigeonEditActivity whose currentEditImage is already set,
		// otherwise the cast or the getters below fail.
		currentEditImage = ((PPigeonEditActivity)activity).currentEditImage;
		
		contrastNum = currentEditImage.getContrastNum();
		saturationNum = currentEditImage.getSaturationNum();
		brightNum = currentEditImage.getBrightNum();
		
		// Working values start equal to the image's values, so the first handleImage call from any
		// single bar keeps the other two settings as they were.
		contrastNumNew = contrastNum;
		saturationNumNew = saturationNum;
		brightNumNew = brightNum;
		
		init();
	}
	
	
	private void init() {
		lumBtn = (RadioButton) findViewById(R.id.lum);
		hueBtn = (RadioButton) findViewById(R.id.hue);
		saturationBtn = (RadioButton) findViewById(R.id.saturation);
		num = (TextView) findViewById(R.id.num);
		
		lumBtn.setOnCheckedChangeListener(this);
		hueBtn.setOnCheckedChangeListener(this);
		saturationBtn.setOnCheckedChangeListener(this);
		
		lumSeekBar = (CenterPointSeekBar) findViewById(R.id.sb_lum);
		contrastSeekBar = (CenterPointSeekBar) findViewById(R.id.sb_contrast);
		saturationSeekBar = (CenterPointSeekBar) findViewById(R.id.sb_saturation);
		
		// Seek bars are centred on zero; image values are centred on 128
		lumSeekBar.setProgress(brightNum - 128);
		// Example: brightNum 150 puts the bar at 22; dragging it to -30 stores brightNumNew 98 and
		// shows -30 in num.
		lumSeekBar.setOnSeekBarChangeListener(new CenterPointSeekBar.OnSeekBarChangeListener() {
			@Override
			public void onOnSeekBarValueChange(CenterPointSeekBar seekBar, double value) {
				// The bar reports a double and the cast truncates toward zero, so 12.7 becomes 12
				// and -12.7 becomes -12.
				int v = (int) value;
				
				brightNumNew = v + 128;
				currentEditImage.handleImage(saturationNumNew, brightNumNew, contrastNumNew);
				
				num.setText(String.valueOf(v));
			}
		});
		
		// This contrast bar is the one shown while hueBtn is checked.
		contrastSeekBar.setProgress(contrastNum - 128);
		contrastSeekBar.setOnSeekBarChangeListener(new CenterPointSeekBar.OnSeekBarChangeListener() {
			@Override
			public void onOnSeekBarValueChange(CenterPointSeekBar seekBar, double value) {
				int v = (int) value;
				
				contrastNumNew = v + 128;
				currentEditImage.handleImage(saturationNumNew, brightNumNew, contrastNumNew);
				
				num.setText(String.valueOf(v));
			}
		});
		
		saturationSeekBar.setProgress(saturationNum - 128);
		saturationSeekBar.setOnSeekBarChangeListener(new CenterPointSeekBar.OnSeekBarChangeListener() {
			@Override
			public void onOnSeekBarValueChange(CenterPointSeekBar seekBar, double value) {
				int v = (int) value;
				
				saturationNumNew = v + 128;
				currentEditImage.handleImage(saturationNumNew, brightNumNew, contrastNumNew);
				
				num.setText(String.valueOf(v));
			}
		});
		
		// Tapping the transparent area makes the current activity from TaskManager, cast to
		// PPigeonEditActivity, remove this panel.
		findViewById(R.id.transparent).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((PPigeonEditActivity)TaskManager.getInstance().getCurrentContext()).removeFragment();
			}
		});
		
		// Reset only touches the setting whose radio button is checked. It moves both the stored
		// and the working value back to 128, which is bar position 0, and re-sends all three
		// working values.
		findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lumBtn.isChecked()) {
					brightNum = 128;
					brightNumNew = brightNum;
					lumSeekBar.setProgress(brightNum - 128);
					currentEditImage.handleImage(saturationNumNew, brightNumNew, contrastNumNew);
				}
				
				if (hueBtn.isChecked()) {
					contrastNum = 128;
					contrastNumNew = contrastNum;
					contrastSeekBar.setProgress(contrastNum - 128);
					currentEditImage.handleImage(saturationNumNew, brightNumNew, contrastNumNew);
				}
				
				if (saturationBtn.isChecked()) {
					saturationNum = 128;
					saturationNumNew = saturationNum;
					saturationSeekBar.setProgress(saturationNum - 128);
					currentEditImage.handleImage(saturationNumNew, brightNumNew, contrastNumNew);
				}
				
				num.setText(String.valueOf(0));
			}
		});
		
		// Checking lum last, after the bars have been found, lets onCheckedChanged show the
		// brightness bar alone and fill num, if this changes the button's state.
		lumBtn.setChecked(true);
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a button becoming checked is handled, and uncheck events are ignored. Each case
		// shows one bar, hides the other two and displays that setting's working value minus 128;
		// for example, contrastNumNew 100 displays -28.
		if (buttonView.getId() == R.id.lum && isChecked) {
			lumSeekBar.setVisibility(View.VISIBLE);
			saturationSeekBar.setVisibility(View.GONE);
			contrastSeekBar.setVisibility(View.GONE);
			
			num.setText(String.valueOf(brightNumNew - 128));
		}
		
		if (buttonView.getId() == R.id.hue && isChecked) {
			lumSeekBar.setVisibility(View.GONE);
			saturationSeekBar.setVisibility(View.GONE);
			contrastSeekBar.setVisibility(View.VISIBLE);
			
			num.setText(String.valueOf(contrastNumNew - 128));
		}
		
		if (buttonView.getId() == R.id.saturation && isChecked) {
			lumSeekBar.setVisibility(View.GONE);
			saturationSeekBar.setVisibility(View.VISIBLE);
			contrastSeekBar.setVisibility(View.GONE);
			
			num.setText(String.valueOf(saturationNumNew - 128));
		}
	}
	
}

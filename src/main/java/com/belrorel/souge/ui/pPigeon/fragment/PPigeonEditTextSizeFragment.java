/*
 * Controls the scale of the sticker being edited in PPigeonEditActivity through a SeekBar whose
 * progress is the scale times ten. init sizes the bar from the sticker's current scale and mirrors
 * the progress in the num label. Each progress change is sent back to the sticker as progress /
 * 10, and reset moves the bar to 20.
 */
package com.belrorel.souge.ui.pPigeon.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.ui.pPigeon.PPigeonEditActivity;
import com.belrorel.souge.widget.imageEdit.pPigeonText.PPigeonTextStickerView;

public class PPigeonEditTextSizeFragment extends LazyFragment {
	private PPigeonTextStickerView currentEditTextStickerView;
	
	private TextView num, reset;
	private SeekBar sb;
	
	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.fragment_p_pigeon_edit_text_size);
		
		currentEditTextStickerView = ((PPigeonEditActivity)activity).currentEditTextStickerView;
		
		init();
	}
	
	
	private void init() {
		num = (TextView) findViewById(R.id.num);
		sb = (SeekBar) findViewById(R.id.sb);
		reset = (TextView) findViewById(R.id.reset);
		
		float scale = currentEditTextStickerView.getScale();
		// A scale of up to 2.5 gets a fixed maximum of 25. A larger scale gets a maximum one unit
		// above it, e.g. scale 12 gives a maximum of 130.
		if (scale <= 2.5f) {
			sb.setMax(25);
			// Progress is truncated, so a scale of 1.37 starts at 13 and becomes 1.3 as soon as
			// the bar reports a change.
			sb.setProgress((int)(scale * 10));
		}else {
			sb.setMax((int)((1 + scale) * 10));
			sb.setProgress((int)(scale * 10));
		}
		// The label uses the same truncated value as the starting progress.
		int priSize = (int)(scale * 10);
		num.setText(String.valueOf(priSize));
		
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				num.setText(String.valueOf(progress));
				
				// Dividing by 10.0f converts back to a scale; for example, 25 gives 2.5, and a
				// progress of 0 sends a scale of 0.
				currentEditTextStickerView.setmScale(progress / 10.0f);
			}
		});
		
		reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the bar is elsewhere, setting 20 fires onProgressChanged, which sets scale
				// 2.0 and updates the label; if progress is already 20, nothing fires.
				sb.setProgress(20);
			}
		});
	}
	
}

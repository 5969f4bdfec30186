/*
 * Shows a palette of 17 radio buttons for the text colour of the sticker being edited in
 * PPigeonEditActivity. After lazy view creation, init collects the buttons in order and checks the
 * one whose same-index entry in colors equals the sticker's textColorValue. It then attaches click
 * handlers. A click writes that button's colour string to the sticker, checks the clicked button
 * and unchecks every other button in the list.
 */
package com.belrorel.souge.ui.pPigeon.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.ui.pPigeon.PPigeonEditActivity;
import com.belrorel.souge.widget.imageEdit.pPigeonText.PPigeonTextStickerView;

import java.util.ArrayList;
import java.util.List;

public class PPigeonEditTextColorFragment extends LazyFragment {
	private PPigeonTextStickerView currentEditTextStickerView;
	
	private RadioButton color1,color2,color3,color4,
	color5,color6,color7,color8,
	color9,color10,color11,color12,
	color13,color14,color15,color16,
	color17;
	private RadioButton selectedBtn;
	/**
	 * Button order here must match the order of colors, since position i in each refers to the
	 * same colour.
	 */
	private List<RadioButton> colorBtns = new ArrayList<RadioButton>();
	
	/**
	 * Six-digit hex strings with no leading '#', compared as plain strings with the sticker's
	 * textColorValue. The array must hold at least as many entries as colorBtns, or the loop
	 * throws. All 17 entries differ, so at most one button starts checked.
	 */
	private String[] colors = new String[] {"FFFFFF", "A3A3A3", "212121", "FF7F59", 
			"FF4D20", "D33A15", "FFEF6C", "FFE935", 
			"FAB929", "59ACF3", "1E8BF1", "186CCC", 
			"B5B5B5", "6B6B6B", "533931", "0F3E97", "19531C"};
	
	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.fragment_p_pigeon_edit_text_color);
		
		currentEditTextStickerView = ((PPigeonEditActivity)activity).currentEditTextStickerView;
		
		init();
	}
	
	
	private void init() {
		color1 = (RadioButton) findViewById(R.id.color_1);
		color2 = (RadioButton) findViewById(R.id.color_2);
		color3 = (RadioButton) findViewById(R.id.color_3);
		color4 = (RadioButton) findViewById(R.id.color_4);
		
		color5 = (RadioButton) findViewById(R.id.color_5);
		color6 = (RadioButton) findViewById(R.id.color_6);
		color7 = (RadioButton) findViewById(R.id.color_7);
		color8 = (RadioButton) findViewById(R.id.color_8);
		
		color9 = (RadioButton) findViewById(R.id.color_9);
		color10 = (RadioButton) findViewById(R.id.color_10);
		color11 = (RadioButton) findViewById(R.id.color_11);
		color12 = (RadioButton) findViewById(R.id.color_12);
		
		color13 = (RadioButton) findViewById(R.id.color_13);
		color14 = (RadioButton) findViewById(R.id.color_14);
		color15 = (RadioButton) findViewById(R.id.color_15);
		color16 = (RadioButton) findViewById(R.id.color_16);
		
		color17 = (RadioButton) findViewById(R.id.color_17);
		
		colorBtns.add(color1);
		colorBtns.add(color2);
		colorBtns.add(color3);
		colorBtns.add(color4);
		
		colorBtns.add(color5);
		colorBtns.add(color6);
		colorBtns.add(color7);
		colorBtns.add(color8);
		
		colorBtns.add(color9);
		colorBtns.add(color10);
		colorBtns.add(color11);
		colorBtns.add(color12);
		
		colorBtns.add(color13);
		colorBtns.add(color14);
		colorBtns.add(color15);
		colorBtns.add(color16);
		
		colorBtns.add(color17);
		
		
		// If textColorValue matches no entry, for instance because it differs only in letter case,
		// no button starts checked and selectedBtn stays null.
		for (int i = 0; i < colorBtns.size(); i++) {
			if (colors[i].equals(currentEditTextStickerView.textColorValue)) {
				selectedBtn = colorBtns.get(i);
			}
			
			colorBtns.get(i).setChecked(colors[i].equals(currentEditTextStickerView.textColorValue));
			
			// Copied into a final local so that each anonymous listener keeps its own index.
			final int index = i;
			colorBtns.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					currentEditTextStickerView.setTextColorValue(colors[index]);
					
					selectedBtn = (RadioButton) v;
					selectedBtn.setChecked(true);
					
					// Other buttons are unchecked by comparing view ids, so each button needs a
					// distinct id for exactly one to stay checked.
					for (RadioButton rb : colorBtns) {
						if (rb.getId() != v.getId()) {
							rb.setChecked(false);
						}
					}
				}
			});
		}
	}
	
}

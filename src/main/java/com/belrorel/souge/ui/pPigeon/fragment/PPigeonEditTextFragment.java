/*
 * Hosts the text-entry panel for the sticker being edited in PPigeonEditActivity. The panel has an
 * EditText, a lock button, two dismiss targets, and a non-swipeable pager of sub-pages under a tab
 * indicator. On lazy view creation the fragment copies the sticker's hint and text into the field,
 * focuses it and opens the keyboard. As the registered TextWatcher, afterTextChanged pushes each
 * edit back to the sticker.
 */
package com.belrorel.souge.ui.pPigeon.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.ui.pPigeon.PPigeonEditActivity;
import com.belrorel.souge.ui.pPigeon.adapter.PPigeonEditTextIndicatorAdapter;
import com.belrorel.souge.utils.KeyboardUtils;
import com.belrorel.souge.widget.imageEdit.pPigeonText.PPigeonTextStickerView;

public class PPigeonEditTextFragment extends LazyFragment implements TextWatcher {
	private PPigeonTextStickerView currentEditTextStickerView;
	
	private View lockBtn;
	public EditText inputView;
	
	private FixedIndicatorView indicatorView;
    public IndicatorViewPager indicatorViewPager;
    public PPigeonEditTextIndicatorAdapter indicatorAdapter;
    public SViewPager viewPager;
	
	
	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.fragment_p_pigeon_edit_text);
		
		currentEditTextStickerView = ((PPigeonEditActivity)activity).currentEditTextStickerView;
		
		init();
	}
	
	
	private void init() {
		lockBtn = findViewById(R.id.img_lock);
		inputView = (EditText) findViewById(R.id.input);
		inputView.setHint(currentEditTextStickerView.mTextHint);
		// setText runs before the watcher is added later in init, so loading the existing text
		// does not send it back to the sticker.
		if (!TextUtils.isEmpty(currentEditTextStickerView.mText)) {
			inputView.setText(currentEditTextStickerView.mText);
		}
		
		
		viewPager = (SViewPager) findViewById(R.id.viewpager);
		indicatorView = (FixedIndicatorView) findViewById(R.id.tab_indicator);
        indicatorView.setSelectedItemBoldType(true);
        // IndicatorViewPager ties the tab indicator to the pager, so tapping a tab changes the
        // page.
        indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);
        
        int colorDark = Color.parseColor("#666666");
        int colorSelected = Color.parseColor("#333333");
        // Selected tab text uses the darker colour; both states use size 14.
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(colorSelected, colorDark).setSize(14, 14));
		
		// A limit of 4 keeps neighbouring sub-pages alive. Swiping is turned off, so pages change
		// only through the indicator.
		viewPager.setOffscreenPageLimit(4);
		viewPager.setCanScroll(false);
		indicatorAdapter = new PPigeonEditTextIndicatorAdapter(getChildFragmentManager(), activity);
		indicatorViewPager.setAdapter(indicatorAdapter);
		
		
		// Showing the keyboard is posted so that it runs once the view has been attached and laid
		// out, rather than during creation.
		inputView.post(new Runnable() {
			@Override
			public void run() {
				KeyboardUtils.showSoftInput(inputView);
			}
		});
		
		inputView.requestFocus();
		inputView.addTextChangedListener(this);
		
		// The lock button only asks the activity to show its unlock tips dialog.
		lockBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((PPigeonEditActivity)activity).showUnlockTextTipsDialog();
			}
		});
		
		findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((PPigeonEditActivity)activity).removeFragment();
			}
		});
		
		findViewById(R.id.transparent).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((PPigeonEditActivity)activity).removeFragment();
			}
		});
	}

	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	@Override
	public void afterTextChanged(Editable s) {
		// Blank or whitespace-only input falls back to the field's hint, trimmed, so the sticker
		// shows the hint rather than empty text. For example, typing "  " shows the hint, while "
		// Hi " sets "Hi".
		String text = s.toString().trim();
		if (TextUtils.isEmpty(text)) {
			currentEditTextStickerView.setText(inputView.getHint().toString().trim());
		}else {
			currentEditTextStickerView.setText(text);
		}
	}
	
}

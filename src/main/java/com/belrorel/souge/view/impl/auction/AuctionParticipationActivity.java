/*
 * Shows the auctions the user took part in as tabs. onCreate sets the title and calls
 * initFragment, which pairs a tab indicator with a non-swipeable pager whose pages come from
 * AuctionParticipationTabAdapter.
 */
package com.belrorel.souge.view.impl.auction;

import android.graphics.Color;
import android.os.Bundle;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.view.impl.auction.adapter.AuctionParticipationTabAdapter;

public class AuctionParticipationActivity extends BaseActivity {
	private IndicatorViewPager indicatorViewPager;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auction_participation);

		setBackListener();
		setCustomTitle("我参与的拍卖");
		
		initFragment();
	}

	private void initFragment() {
		FixedIndicatorView indicator = (FixedIndicatorView) findViewById(R.id.tab_indicator);
		SViewPager viewPager = (SViewPager) findViewById(R.id.viewpager);
		indicator.setScrollBar(new ColorBar(this, Color.rgb(0xDF, 0x30, 0x31), 7));

		int normalColor = getResources().getColor(android.R.color.holo_red_dark);
		int selectedColor = getResources().getColor(R.color.text);
		// Tab text color changes between the two colors above as the selection moves, and the text
		// size is 16 in both states.
		indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(normalColor, selectedColor).setSize(16, 16));
		indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
		indicatorViewPager.setAdapter(new AuctionParticipationTabAdapter(getSupportFragmentManager(),this));
		// Up to two neighbouring pages stay alive off-screen, and swiping is disabled, so pages
		// change through the indicator.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setCanScroll(false);
	}

}

/*
 * Drives the auction home pager with four tabs (ending soon, hot, recommended, newest), each
 * matched by position to its own fragment. Tab titles come from tabNames, and its length sets the
 * page count, so titles and pages stay matched only while both lists keep the same order.
 */
package com.belrorel.souge.view.impl.auction.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.view.impl.auction.fragment.AuctionEndingFragment;
import com.belrorel.souge.view.impl.auction.fragment.AuctionHottestFragment;
import com.belrorel.souge.view.impl.auction.fragment.AuctionNewestProjectFragment;
import com.belrorel.souge.view.impl.auction.fragment.AuctionRecommendFragment;

public class AuctionTabIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
	private String[] tabNames = {"即将结束", "热拍", "推荐","最新"};
	private LayoutInflater inflater;
	private Context context;

	public AuctionTabIndicatorAdapter(FragmentManager fragmentManager, Context context) {
		super(fragmentManager);
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return tabNames.length;
	}

	@Override
	public View getViewForTab(int position, View convertView, ViewGroup container) {
		// Only a null convertView is inflated, and a recycled one is reused. The cast below needs
		// the root of tab_auction_top to be a TextView.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tab_auction_top, container, false);
		}
		TextView textView = (TextView) convertView;
		textView.setText(tabNames[position]);
		// Only the first tab gets bold text. It is set on the paint as fake bold, so the typeface
		// itself is not changed.
		if (position == 0) {
			TextPaint textPaint = textView.getPaint();
			textPaint.setFakeBoldText(true);
		}
		return convertView;
	}

	@Override
	public Fragment getFragmentForPage(int position) {
		// Positions 0 to 3 each create a new fragment. The case order must follow tabNames so each
		// title opens the right page.
		Fragment fragment = null;
		switch (position) {
			case 0:
				fragment = new AuctionEndingFragment();
				break;
			case 1:
				fragment = new AuctionHottestFragment();
				break;
			case 2:
				fragment = new AuctionRecommendFragment();
				break;
			case 3:
				fragment = new AuctionNewestProjectFragment();
				break;
		}
		return fragment;
	}

}

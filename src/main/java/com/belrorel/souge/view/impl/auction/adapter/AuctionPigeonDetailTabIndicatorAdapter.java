/*
 * Supplies a two-tab strip and its pager pages for an auction item's detail screen. Each tab is a
 * TextView titled from tabNames. Each page is a new lazy fragment that gets the same AuctionPigeon
 * in its arguments under the key "data", so both pages show the item passed to the constructor.
 */
package com.belrorel.souge.view.impl.auction.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.view.impl.auction.fragment.AuctionPigeonDetailInfoFragment;
import com.belrorel.souge.view.impl.auction.fragment.AuctionPigeonDetailIntroduceFragment;

public class AuctionPigeonDetailTabIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
	/**
	 * This array is public, static and can be changed. getCount and getViewForTab both index it,
	 * so its length sets how many tabs and pages exist, while getFragmentForPage builds pages only
	 * for positions 0 and 1.
	 */
	public static String[] tabNames = {"商品信息", "拍卖说明"};
	private LayoutInflater inflater;
	private Context context;
	private AuctionPigeon pigeon;
	
	public AuctionPigeonDetailTabIndicatorAdapter(FragmentManager fragmentManager, Context context, AuctionPigeon pigeon) {
		super(fragmentManager);
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.pigeon = pigeon;
	}
	
	@Override
	public int getCount() {
		return tabNames.length;
	}
	
	@Override
	public View getViewForTab(int position, View convertView, ViewGroup container) {
		// A recycled tab view is reused, and only a null convertView is inflated. The cast below
		// needs the root of tab_order_top to be a TextView.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tab_order_top, container, false);
		}
		TextView textView = (TextView) convertView;
		// Background and padding (in pixels) are set again on every call, so a recycled view ends
		// up styled the same as a newly inflated one.
		textView.setBackgroundResource(R.drawable.auction_pigeon_detail_tab_bg);
		textView.setPadding(10, 12, 10, 12);
		textView.setText(tabNames[position]);
		return textView;
	}
	
	@Override
	public Fragment getFragmentForPage(int position) {
		LazyFragment fragment = null;
		// Each page gets its own Bundle. AuctionPigeon must be Serializable to be stored here.
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", pigeon);
		switch (position) {
			case 0:
				fragment = new AuctionPigeonDetailInfoFragment();
				break;
			case 1:
				fragment = new AuctionPigeonDetailIntroduceFragment();
				break;
		}
		fragment.setArguments(bundle);
		return fragment;
	}
	
}

package com.evtavik.paybox;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a list of TabPagerItem, one page per item in list order.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
	private final List<TabPagerItem> mTabs;

	public ViewPagerAdapter(FragmentManager fm, List<TabPagerItem> tabs) {
		super(fm);
		mTabs = tabs;
	}

	@Override
	public Fragment getItem(int position) {
		return mTabs.get(position).getFragment();
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTabs.get(position).getTitle();
	}
}

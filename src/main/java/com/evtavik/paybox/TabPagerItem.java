package com.evtavik.paybox;

import android.support.v4.app.Fragment;

/**
 * One ViewPager page: its tab title and the fragment shown on it. getFragment returns the same
 * instance the pager shows, so callers can reach its views.
 */
public class TabPagerItem {
	private final CharSequence title;
	private final Fragment fragment;

	public TabPagerItem(CharSequence title, Fragment fragment) {
		this.title = title;
		this.fragment = fragment;
	}

	public CharSequence getTitle() {
		return title;
	}

	public Fragment getFragment() {
		return fragment;
	}
}

package com.evtavik.paybox;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Home container: a tab strip over a ViewPager holding HomeFragment, RecharFragment and
 * HistFragment, in that order.
 */
public class OneboxFragment extends Fragment {

	/**
	 * Tab strip of the newest view. RecharFragment selects tab 0 through it after a child screen
	 * returns 203.
	 */
	public static TabLayout mSlidingTabLayout = null;

	private ViewPager mViewPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frgm_onebox, container, false);

		// Positions 0 to 2 are fixed: the activity selects tabs 1 and 2 for push click actions.
		List<TabPagerItem> mTabs = new ArrayList<TabPagerItem>();
		mTabs.add(0, new TabPagerItem("Home", HomeFragment.newInstance("")));
		mTabs.add(1, new TabPagerItem("Recharge", RecharFragment.newInstance("")));
		mTabs.add(2, new TabPagerItem("History", HistFragment.newInstance("")));

		mViewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
		mSlidingTabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);

		// Every page stays alive, as in the other tabbed screens.
		mViewPager.setOffscreenPageLimit(mTabs.size());
		mViewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), mTabs));
		mSlidingTabLayout.setupWithViewPager(mViewPager);

		return rootView;
	}
}

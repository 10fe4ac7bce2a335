/*
 * Pairs a two-page ViewPager with two action-bar tabs and keeps them in step: swiping to a page
 * selects the matching tab, and selecting a tab moves the pager. Page 0 holds AllEventsFragment
 * and page 1 holds BookedEventsFragment. The tabs must be added in the same order as the pages,
 * because a tab's position is passed straight to setCurrentItem as a page index.
 */
package com.telrenix.fair_moment;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * The schedule: all events on the first page, the booked ones on the second, with an action-bar
 * tab for each page.
 */
public class ScheduleActivity extends FragmentActivity implements ActionBar.TabListener {

	/**
	 * Assigned in onCreate before any tab is added, so onTabSelected always finds it set.
	 */
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scheduletabhost);

		final ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Any position other than 0 gives the booked page; getCount limits positions to 0
				// and 1.
				if (position == 0) {
					return new AllEventsFragment();
				}
				return new BookedEventsFragment();
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
		// Swiping to a page selects its tab.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				actionBar.setSelectedNavigationItem(position);
			}
		});

		// The tab order must follow getItem's page order: the first tab is page 0, all events.
		actionBar.addTab(actionBar.newTab().setText(R.string.schedule).setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText(R.string.remind).setTabListener(this));
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// setCurrentItem fires onPageSelected, which selects this same tab again; that ends in
		// onTabReselected, which does nothing, so there is no loop.
		pager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	/**
	 * Left empty because onPageSelected can reselect the tab that is already selected.
	 */
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}

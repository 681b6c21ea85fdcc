/*
 * Serves MainActivity.pageViews to a ViewPager: each page is an existing view taken by its
 * position, attached when the pager asks for it and detached when the pager drops it, so pages are
 * reused rather than rebuilt.
 */
package com.mobile.ui;

import android.view.View;
import android.view.ViewGroup;

import android.support.v4.view.PagerAdapter;

/** The pager's pages: the views in pageViews. */
class MainPagerAdapter extends PagerAdapter {
	private final MainActivity activity;

	MainPagerAdapter(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = activity.pageViews.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Detaching here lets the same view be added again later, since a view that already has a
		// parent cannot be added to another.
		container.removeView((View) object);
	}
}

/*
 * Serves fragments to a ViewPager from a caller-supplied list of objects, with the page count
 * equal to the list size.
 */
package com.melneren.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter{
	List<Object> mFragements;
	FragmentManager fm;

	public FragmentAdapter(FragmentManager fm, List<Object> Fragements) {
		super(fm);
		this.mFragements = Fragements;
		this.fm=fm;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int arg0) {
		// Each element must be a Fragment; any other object makes this cast throw
		// ClassCastException.
		return (Fragment) mFragements.get(arg0);
	}
	@Override
	public int getCount() {
		return mFragements.size();
	}
}

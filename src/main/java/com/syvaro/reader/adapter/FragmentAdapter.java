/*
 * FragmentPagerAdapter over a given list of BaseFragments that also implements IconPagerAdapter,
 * so IconTabPageIndicator reads each page's title through getPageTitle and its icon through
 * getIconResId, both taken from the fragment's own fields.
 */
package com.syvaro.reader.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.framework.viewpagerindicator.IconPagerAdapter;
import com.syvaro.reader.base.BaseFragment;

import java.util.List;

/**
 * Pages over the given fragments; the tab indicator reads each page's title and icon from it.
 */
public class FragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
	private List<BaseFragment> fragments;

	public FragmentAdapter(List<BaseFragment> fragments, FragmentManager fm) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public BaseFragment getItem(int position) {
		// FragmentPagerAdapter calls getItem only when its FragmentManager does not yet hold a
		// fragment for that position.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return fragments.get(position).getTitle();
	}

	@Override
	public int getIconResId(int index) {
		return fragments.get(index).getIconId();
	}
}

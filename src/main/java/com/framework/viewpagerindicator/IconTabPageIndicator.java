/*
 * Builds one equal-width tab per adapter page, with the page's icon drawn above its title, and
 * keeps the tabs' selected state in step with the pager. Clicking a tab sets the pager's current
 * page, and the pager's page-change listener marks the matching tab. Calling setViewPager again
 * removes the old tabs and rebuilds them.
 */
package com.framework.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏: 每页一个标签(上图标, 下标题), 点击切换页面, 当前页的标签 setSelected(true).
 */
public class IconTabPageIndicator extends LinearLayout {

	private ViewPager mViewPager;

	public IconTabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/** pager 须已设好适配器, 且适配器实现 IconPagerAdapter */
	public void setViewPager(ViewPager pager) {
		mViewPager = pager;
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		// Throws ClassCastException if the adapter does not implement IconPagerAdapter; a null
		// adapter casts to null and fails on getCount.
		IconPagerAdapter iconAdapter = (IconPagerAdapter) adapter;
		for (int i = 0; i < iconAdapter.getCount(); i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setText(adapter.getPageTitle(i));
			tab.setCompoundDrawablesWithIntrinsicBounds(0, iconAdapter.getIconResId(i), 0, 0);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			// Width 0 with weight 1 splits the bar evenly; with three pages, each tab gets a
			// third.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// setOnPageChangeListener replaces any listener set earlier on this pager.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setCurrentItem(position);
			}
		});
		// Marks the starting tab, because no page-change event fires for the page that is already
		// current.
		setCurrentItem(pager.getCurrentItem());
	}

	private void setCurrentItem(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == position);
		}
	}
}

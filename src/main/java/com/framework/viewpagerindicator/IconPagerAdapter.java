package com.framework.viewpagerindicator;

/**
 * ViewPager 的适配器实现它, IconTabPageIndicator 从这里读每页的图标.
 */
public interface IconPagerAdapter {
	/**
	 * One tab is built for each index from 0 to getCount() - 1.
	 */
	int getIconResId(int index);

	int getCount();
}

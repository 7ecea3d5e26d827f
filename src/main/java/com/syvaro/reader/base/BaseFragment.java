package com.syvaro.reader.base;

import android.support.v4.app.Fragment;

/**
 * A support fragment that carries the title and icon its tab shows.
 */
public class BaseFragment extends Fragment {
	private String title;
	/**
	 * Stays 0 until set, and an icon id of 0 shows no icon in the tab.
	 */
	private int iconId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}
}

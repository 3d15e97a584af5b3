/*
 * Describes one tab: an icon resource id, a title resource id and the Fragment class for the tab,
 * all set by the three-argument constructor.
 */
package com.braretix.headline.tab;

import android.support.v4.app.Fragment;

import java.io.Serializable;

public class TabItem implements Serializable {
	private int iconRes;
	private String title;
	private int titleRes;
	private Class<? extends Fragment> fragmentClass;

	public TabItem() {}
	public TabItem(int icon, int title, Class<? extends Fragment> fragmentClass) {
		this.titleRes = title;
		this.iconRes = icon;
		this.fragmentClass = fragmentClass;
	}

	/**
	 * No constructor or setter in this class assigns title.
	 */
	public String getTitle() {
		return title;
	}

	public int getTitleRes() {
		return titleRes;
	}

	public int getIconRes() {
		return iconRes;
	}

	public Class<? extends Fragment> getFragmentClass() {
		return fragmentClass;
	}
}

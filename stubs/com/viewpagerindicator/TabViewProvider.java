package com.viewpagerindicator;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the tab-view adapter of a ViewPagerIndicator fork (not served): the pager adapter
 * makes the view of each tab of a TabHostPageIndicator.
 */
public interface TabViewProvider {
    View getTabView(LayoutInflater inflater, ViewGroup container, int position);
}

/*
 * Hosts a ViewPager of child fragments with a tab indicator, building one page per TabType
 * constant. onInitData sets up the views, the adapter and the indicator. onFinishInit then listens
 * for page selection and calls onLazyLoad on the child at the selected index. Child pages are
 * created without arguments.
 */
package com.braretix.headline.test;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braretix.headline.R;
import com.viewpagerindicator.TabHostPageIndicator;

public class TabFragment extends LazyLoadFragment{
    /**
     * Constant order sets page order; each constant pairs a tab icon and title with the fragment
     * class to create, and currently all three are identical.
     */
    public enum TabType {
        TAB1(R.drawable.ic_launcher, R.string.community_feed, TabOneFragment.class),
        TAB2(R.drawable.ic_launcher, R.string.community_feed, TabOneFragment.class),
        TAB3(R.drawable.ic_launcher, R.string.community_feed, TabOneFragment.class);

        final int iconRes;
        final int titleRes;
        final Class<? extends LazyLoadFragment> fragmentClass;

        TabType(int iconRes, int titleRes, Class<? extends LazyLoadFragment> fragmentClass) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.fragmentClass = fragmentClass;
        }
    }

    private TabHostPageIndicator tabIndicator;
    private ViewPager viewPager;

    @Override
    protected void onFinishInit() {
        super.onFinishInit();

        // tabIndicator is assigned in onInitData, so that hook must have run first or this line
        // throws a NullPointerException.
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageSelected(int position) {
                // The child manager's fragment list is indexed by page position, so its order must
                // match page order and each entry must be a LazyLoadFragment, or the cast fails.
                Fragment currentFragment = getChildFragmentManager().getFragments().get(position);
                ((LazyLoadFragment) currentFragment).onLazyLoad();
            }
        });
    }

    /**
     * Does nothing, so the lazy-load step in LazyLoadFragment has no effect for this container.
     */
    @Override
    public void onLazyLoad() {

    }

    @Override
    protected void onInitData() {
        super.onInitData();
        tabIndicator = (TabHostPageIndicator) rootView.findViewById(R.id.indicator);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);

        viewPager.setAdapter(new TabPagerAdapter());
        // Making the offscreen limit equal to the tab count keeps every page alive. getItem then
        // runs once per page, and each fragment stays in the child manager that the page listener
        // reads.
        viewPager.setOffscreenPageLimit(TabType.values().length);
        // The indicator reads its tabs from the pager's adapter, so the adapter is set before the
        // pager is handed over.
        tabIndicator.setViewPager(viewPager);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tabhost, container, false);
    }

    private class TabPagerAdapter extends FragmentStatePagerAdapter implements com.viewpagerindicator.TabViewProvider {
        public TabPagerAdapter() {
            super(TabFragment.this.getChildFragmentManager());
        }

        @Override
        public int getCount() {
            return TabType.values().length;
        }

        @Override
        public Fragment getItem(int position) {
            // Arguments are null, so SHOW_IMMEDIATELY is absent; under MainActivity a child waits
            // for page selection before loading.
            return Fragment.instantiate(TabFragment.this.getActivity(), TabType.values()[position].fragmentClass.getName(), null);
        }

        @Override
        public View getTabView(LayoutInflater inflater, ViewGroup container, int position) {
            TabType tabType = TabType.values()[position];
            // The inflater passed in goes unused; this one comes from the fragment, but it
            // inflates into the same container.
            View item = getLayoutInflater(null).inflate(R.layout.community_tab_button, container, false);
            TextView textView = (TextView) item.findViewById(R.id.text);
            textView.setCompoundDrawablesWithIntrinsicBounds(tabType.iconRes, 0, 0, 0);
            textView.setText(tabType.titleRes);
            return item;
        }
    }
}

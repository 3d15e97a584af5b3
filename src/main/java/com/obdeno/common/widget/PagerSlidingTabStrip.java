/*
 * Mirrors a ViewPager as a scrolling row of tab views in one LinearLayout and paints the underline
 * and indicator itself in onDraw. setViewPager needs a pager that already has an adapter: it
 * subscribes to page changes and builds the tabs. Scroll callbacks record the current page and its
 * fraction and redraw, so the indicator glides between tabs; selection callbacks notify a
 * TabProvider adapter and scroll the row so the selected tab sits at the left. Tab clicks set the
 * pager's page, which feeds back through those callbacks. Style setters store a value and then
 * restyle existing tabs or redraw.
 */
package com.obdeno.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling row of tabs, one per page of a ViewPager, with an indicator under the selected tab
 * and an underline along the row. A pager adapter that is a TabProvider makes its own tab views.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    public interface TabProvider {
        View getTabView(ViewGroup parent, int index);

        void onTabSelected(View v, int index);

        void onTabUnselected(View v);
    }

    /**
     * Child i is the tab for page i; onDraw and select rely on that order.
     */
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint();
    private ViewPager pager;
    private int currentPosition;
    /**
     * Fraction from 0 to 1 of the way from currentPosition toward the next page.
     */
    private float currentOffset;
    /**
     * -1 means no tab is selected, so select() has nothing to unselect.
     */
    private int selectedPosition = -1;

    /**
     * Sizes here are raw pixels, not dp; textSize is applied as pixels too.
     */
    private int tabPadding = 24;
    private int indicatorColor = 0xFF666666;
    private int indicatorHeight = 8;
    private int underlineColor = 0x1A000000;
    private int underlineHeight = 2;
    private int textSize = 12;
    private int textColor = 0xFF666666;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the row to the strip's width when the tabs are narrower;
        // setWillNotDraw(false) is needed because a view group skips onDraw by default.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting first lets a TabProvider restyle the tab before the row scrolls it to
                // the left edge.
                select(position);
                scrollToChild(position, 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // The old tab views are gone, so the previous index must not be unselected on a new view.
        selectedPosition = -1;
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            // A TabProvider adapter builds each tab; otherwise the tab is a centered TextView
            // showing the page title.
            if (adapter instanceof TabProvider) {
                tab = ((TabProvider) adapter).getTabView(tabsContainer, i);
            } else {
                TextView text = new TextView(getContext());
                text.setText(adapter.getPageTitle(i));
                text.setGravity(android.view.Gravity.CENTER);
                tab = text;
            }
            final int position = i;
            tab.setFocusable(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // After a rebuild the indicator sits fully under the pager's current page, with no offset.
        updateTabStyles();
        currentPosition = pager.getCurrentItem();
        currentOffset = 0;
        select(currentPosition);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            // Padding goes on every tab, but text size and color only on the plain TextView tabs;
            // provider tabs keep their own look.
            if (pager != null && !(pager.getAdapter() instanceof TabProvider) && tab instanceof TextView) {
                ((TextView) tab).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                ((TextView) tab).setTextColor(textColor);
            }
        }
    }

    /**
     * For a plain adapter, or a position past the tabs, only the index is recorded. With a
     * TabProvider, moving from 2 to 3 calls onTabUnselected on tab 2, then onTabSelected on tab 3;
     * reselecting 3 calls both on tab 3.
     */
    private void select(int position) {
        PagerAdapter adapter = pager.getAdapter();
        if (!(adapter instanceof TabProvider) || position >= tabsContainer.getChildCount()) {
            selectedPosition = position;
            return;
        }
        TabProvider provider = (TabProvider) adapter;
        if (selectedPosition >= 0 && selectedPosition < tabsContainer.getChildCount()) {
            provider.onTabUnselected(tabsContainer.getChildAt(selectedPosition));
        }
        provider.onTabSelected(tabsContainer.getChildAt(position), position);
        selectedPosition = position;
    }

    /** Scrolls the row so that the tab at index starts at the left edge, moved by offset pixels. */
    public void scrollToChild(int index, int offset) {
        // An index outside the tabs, as with an empty adapter, leaves the scroll as it is.
        if (index < 0 || index >= tabsContainer.getChildCount()) {
            return;
        }
        // HorizontalScrollView clamps scrollTo to its range, so the last tabs stop at the right
        // end instead of reaching the left edge.
        scrollTo(tabsContainer.getChildAt(index).getLeft() + offset, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        paint.setColor(underlineColor);
        // Drawn in content coordinates, so the underline runs under the whole tab row and scrolls
        // with it.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        // Covers a position with no tab, as when the adapter is empty; only the underline is drawn
        // then.
        if (currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        if (currentOffset > 0 && currentPosition + 1 < tabsContainer.getChildCount()) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            // Slides both edges toward the next tab by the scroll fraction: a tab at 0–100, next
            // at 100–250 and offset 0.4 give 40–160.
            left += currentOffset * (next.getLeft() - left);
            right += currentOffset * (next.getRight() - right);
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
    }

    public void setTabPaddingLeftRight(int padding) {
        this.tabPadding = padding;
        updateTabStyles();
    }

    public void setIndicatorColor(int color) {
        this.indicatorColor = color;
        invalidate();
    }

    public void setIndicatorHeight(int height) {
        this.indicatorHeight = height;
        invalidate();
    }

    /**
     * Takes pixels, not sp, and restyles the existing text tabs at once.
     */
    public void setTextSize(int size) {
        this.textSize = size;
        updateTabStyles();
    }

    public void setTextColorResource(int resId) {
        // Takes a color resource id, not a color value.
        this.textColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public void setUnderlineHeight(int height) {
        this.underlineHeight = height;
        invalidate();
    }

    public void setUnderlineColorResource(int resId) {
        this.underlineColor = getResources().getColor(resId);
        invalidate();
    }
}

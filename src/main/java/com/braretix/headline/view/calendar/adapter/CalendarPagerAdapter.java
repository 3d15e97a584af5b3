/*
 * Pages a ViewPager through 2 × pageRadius + 1 month positions while reusing the short list of
 * CalendarView objects in turn, with position pageRadius as offset 0. instantiateItem takes the
 * view at the position modulo the list size, refreshes it for its month offset relative to the
 * stored year and month, and adds it to the container. destroyItem leaves views attached, so a
 * reused view is detached just before it is added again.
 */
package com.braretix.headline.view.calendar.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.braretix.headline.utils.LogUtil;
import com.braretix.headline.view.calendar.view.CalendarView;

import java.util.Calendar;
import java.util.List;

/**
 * 日历ViewPage适配器
 */
public class CalendarPagerAdapter extends PagerAdapter {

    private Context context;
    private List<CalendarView> views;
    private int pageCount = 3;
    private int pageRadius;

    private int year,month,day;

    /**
     * remain the very first reference
     */
    boolean skipNextRefresh = true;

    public CalendarPagerAdapter(Context context, List<CalendarView> views,int pageRadius, Calendar calendar) {
        this.context = context;
        this.views = views;
        this.pageCount = views.size();
        this.pageRadius = pageRadius;
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public int getCount() {
        // For example, pageRadius 2 gives 5 positions, covering offsets -2 through 2.
        return pageRadius * 2 + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LogUtil.info("hhh---,instantateItem");
            CalendarView view = views.get(position % pageCount);
            if (view != null) {
                // The first page built skips the refresh and keeps the content the view was
                // created with.
                if (skipNextRefresh) {
                    skipNextRefresh = false;
                } else {
                    // For example, with pageRadius 2 and 3 views, position 4 reuses view 1 and
                    // shows offset 2.
                    int currPage = position - pageRadius;
                    LogUtil.info("hhh---,refresh...11111");
                    view.refresh(context,currPage,year, month);
                    LogUtil.info("hhh---,refresh...22222");
                    // re-add
                    views.remove(view);
                    views.add(position % pageCount, view);
                    // A View can have only one parent, so it is removed before the addView below.
                    container.removeView(view);
                }
                container.addView(view);
            }
        return view;
    }
}

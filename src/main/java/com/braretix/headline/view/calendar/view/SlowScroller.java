package com.braretix.headline.view.calendar.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A Scroller whose scrolls all last a set time, for the month pager.
 */
public class SlowScroller extends Scroller {
    private int scrollDuration = 250;

    public SlowScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScrollDuration(int duration) {
        scrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration the caller passes is ignored; every scroll takes scrollDuration ms, 250
        // unless set.
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }
}

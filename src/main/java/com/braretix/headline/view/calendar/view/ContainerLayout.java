package com.braretix.headline.view.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Holds the month pager and the content under it. It keeps the row of the selected day and whether
 * the month shows five rows (collapsed) or six (expanded); the pager's state is handed in while it
 * scrolls.
 */
public class ContainerLayout extends LinearLayout {
    private int rowNum;
    private boolean inAnimation;
    private boolean collapsed;

    public ContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsInAnimation(boolean inAnimation) {
        this.inAnimation = inAnimation;
    }

    public void setSettled(boolean settled) {
        if (settled) {
            inAnimation = false;
        }
    }

    public void onScroll() {
    }

    public void setRowNum(int row) {
        rowNum = row;
    }

    public void collapse() {
        collapsed = true;
    }

    public void expand() {
        collapsed = false;
    }
}

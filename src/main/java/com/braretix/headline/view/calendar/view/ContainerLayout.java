package com.braretix.headline.view.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Holds the month pager (its first child) and the content under it. A month that fits in five
 * rows collapses the pager to five rows; a six-row month expands it. The pager's scroll state and
 * the selected row are handed in while it moves.
 */
public class ContainerLayout extends LinearLayout {
    private static final int ROW_DP = 48;

    public ContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsInAnimation(boolean inAnimation) {
    }

    public void setSettled(boolean settled) {
    }

    public void onScroll() {
    }

    public void setRowNum(int row) {
    }

    public void collapse() {
        setPagerRows(5);
    }

    public void expand() {
        setPagerRows(6);
    }

    private void setPagerRows(int rows) {
        // Assumes the pager is child 0 and already has layout params.
        View pager = getChildAt(0);
        // Rows × 48dp converted to pixels: 5 rows is 240dp, 480px at density 2.
        pager.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                rows * ROW_DP, getResources().getDisplayMetrics());
        // Changing the params alone does not trigger a new layout.
        pager.requestLayout();
    }
}

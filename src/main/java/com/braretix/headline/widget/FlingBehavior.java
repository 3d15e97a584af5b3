package com.braretix.headline.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class FlingBehavior extends AppBarLayout.Behavior {
    private boolean scrollingUp;

    public FlingBehavior() {
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Remembers the direction of the latest drag step; a dy of zero counts as not scrolling
        // up.
        scrollingUp = dy > 0;
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        // The fling sign is forced to match the direction of the last pre-scroll, so a positive
        // velocity after a downward drag becomes negative and vice versa; zero velocity is left as
        // is.
        if ((velocityY > 0f && !scrollingUp) || (velocityY < 0f && scrollingUp)) {
            velocityY = velocityY * -1;
        }

        // When flinging down, the list only counts as consumed once its first visible child is past position 3
        if (target instanceof RecyclerView && velocityY < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            // Only flings toward the top reach here; the adapter position of the first child,
            // if above 3, marks the fling as consumed.
            consumed = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0)) > 3;
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }
}

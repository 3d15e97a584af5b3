/*
 * An AppBarLayout behavior that lets a fling on a RecyclerView carry over to the app bar once the
 * list reaches its top. onNestedFling installs one ScrollListener per list, stores the latest
 * fling velocity in it and marks the fling consumed while the tracked offset is above zero. The
 * listener sums scroll deltas and, when the sum falls to zero or below outside a drag, calls
 * onNestedFling again with that velocity and consumed false, letting the base behavior move the
 * app bar.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class RecyclerViewAppBarBehavior extends AppBarLayout.Behavior {

    /**
     * Holds each list and its listener for the life of the behavior; a list seen again reuses its
     * entry.
     */
    private Map<RecyclerView, ScrollListener> listenersByView = new HashMap<>();

    public RecyclerViewAppBarBehavior() {
    }

    public RecyclerViewAppBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout,
                                 AppBarLayout child,
                                 View target, float velocityX, float velocityY,
                                 boolean consumed) {

        // If the content is a RecyclerView, a listener is installed once to track its scrolling;
        // the fling counts as consumed while the list is scrolled away from its start.
        if (target instanceof RecyclerView) {
            final RecyclerView recyclerView = (RecyclerView) target;
            // The listener is installed on the first fling only; totalDy starts from the list's
            // scroll offset at that time.
            if (listenersByView.get(recyclerView) == null) {
                final ScrollListener scrollListener = new ScrollListener(
                        coordinatorLayout, child, this);
                scrollListener.totalDy = recyclerView.computeVerticalScrollOffset();
                listenersByView.put(recyclerView, scrollListener);
                recyclerView.addOnScrollListener(scrollListener);
            }
            // The velocity is refreshed on every fling, so the replay in onScrolled uses the most
            // recent one.
            listenersByView.get(recyclerView).setFlingVelocity(velocityY);
            // E.g. a list scrolled 300 px reports consumed true; after scrolling back by 300 the
            // sum is 0 and the replay arrives here with consumed false.
            consumed = listenersByView.get(recyclerView).getTotalDy() > 0;
        }

        return super.onNestedFling(coordinatorLayout, child, target, velocityX,
                velocityY, consumed);
    }

    /**
     * Holds only weak references to the layout, app bar and behavior, and skips the replay once
     * any of them is gone.
     */
    private static class ScrollListener extends RecyclerView.OnScrollListener {

        private float flingVelocity;
        private int totalDy;
        private boolean dragging;
        private WeakReference<CoordinatorLayout> layoutRef;
        private WeakReference<AppBarLayout> appBarRef;
        private WeakReference<RecyclerViewAppBarBehavior> behaviorRef;

        public ScrollListener(
                final CoordinatorLayout coordinatorLayout,
                final AppBarLayout appBar,
                final RecyclerViewAppBarBehavior behavior) {
            this.layoutRef = new WeakReference<>(coordinatorLayout);
            this.appBarRef = new WeakReference<>(appBar);
            this.behaviorRef = new WeakReference<>(behavior);
        }

        public int getTotalDy() {
            return totalDy;
        }

        public void setFlingVelocity(float flingVelocity) {
            this.flingVelocity = flingVelocity;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Only the dragging state blocks a replay; settling and idle both allow one.
            dragging = (newState == RecyclerView.SCROLL_STATE_DRAGGING);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Accumulate total dy regardless of state.
            totalDy += dy;

            // If the recyclerview has scroll to the top, let the parent(appbar) to handle the fling action.
            if (totalDy <= 0) {
                if (!dragging && appBarRef.get() != null && layoutRef.get() != null &&
                        behaviorRef.get() != null) {
                    // Passes 0 horizontal velocity and this list as target; the call re-enters
                    // onNestedFling above, which finds this listener and keeps consumed false
                    // because totalDy is not above zero.
                    behaviorRef.get().onNestedFling(
                            layoutRef.get(), appBarRef.get(), recyclerView, 0, flingVelocity,
                            false);
                }
            }


        }


    }
}

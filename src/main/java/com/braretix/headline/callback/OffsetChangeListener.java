/*
 * Turns raw AppBarLayout offsets into four coarse scroll states and calls onStateChanged only when
 * the state changes, keeping the last state in a field so repeated offsets in the same band stay
 * silent.
 */
package com.braretix.headline.callback;

import android.support.design.widget.AppBarLayout;

public abstract class OffsetChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public abstract void onStateChanged(AppBarLayout appBarLayout, ScrollState state, int verticalOffset);

    public enum ScrollState {
        EXPANDED, COLLAPSED, COLLAPSED_START, IDLE;
    }

  /**
   * Starts as IDLE, so a first offset in the middle band fires no callback.
   */
  private ScrollState state = ScrollState.IDLE;
  private  boolean stateNotified = false;
    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Offsets run from 0 down to minus the total scroll range, hence the Math.abs comparisons
        // below.
        if (verticalOffset == 0) {
            if (state != ScrollState.EXPANDED) {
                onStateChanged(appBarLayout, ScrollState.EXPANDED,verticalOffset);
                stateNotified = false;
                state = ScrollState.EXPANDED;
            }
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (state != ScrollState.COLLAPSED) {
                onStateChanged(appBarLayout, ScrollState.COLLAPSED,verticalOffset);
                stateNotified = false;
                state = ScrollState.COLLAPSED;
            }
        } else if(appBarLayout.getTotalScrollRange()>Math.abs(verticalOffset) && Math.abs(verticalOffset)>appBarLayout.getTotalScrollRange()*3/4){
            // 已折叠超过四分之三
            if (state != ScrollState.COLLAPSED_START) {
                // Example with range 400: offset -350 exceeds 400*3/4 = 300 and gives
                // COLLAPSED_START, -200 gives IDLE, -400 gives COLLAPSED.
                onStateChanged(appBarLayout, ScrollState.COLLAPSED_START,verticalOffset);
                state = ScrollState.COLLAPSED_START;
            }
        }else {
            if (state != ScrollState.IDLE) {
                onStateChanged(appBarLayout, ScrollState.IDLE,verticalOffset);
                state = ScrollState.IDLE;
            }
        }
    }

}

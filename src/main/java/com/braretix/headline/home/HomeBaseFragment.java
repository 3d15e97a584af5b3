/*
 * Gives home fragments a refreshContent hook that runs the inherited onRefresh.
 */
package com.braretix.headline.home;

import com.braretix.headline.BaseFragment;

public abstract class HomeBaseFragment extends BaseFragment {

    protected void refreshContent() {
        onRefresh();
    }
}

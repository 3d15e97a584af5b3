/*
 * Calls onLazyLoad as soon as BaseFragment finishes initializing, unless the host is MainActivity
 * and the arguments lack a true SHOW_IMMEDIATELY flag; in that case another caller must trigger
 * it.
 */
package com.braretix.headline.test;

import android.os.Bundle;

import com.braretix.headline.BaseFragment;
import com.braretix.headline.MainActivity;

public abstract class LazyLoadFragment extends BaseFragment {

    @Override
    protected void onFinishInit() {
        super.onFinishInit();

        boolean isLazyLoad = !(getActivity() instanceof MainActivity);
        Bundle currentBundle = getArguments();

        // A null arguments bundle counts the same as the flag being false.
        if (isLazyLoad || (currentBundle != null && currentBundle.getBoolean("SHOW_IMMEDIATELY"))) {
            onLazyLoad();
        }
    }

    public abstract void onLazyLoad();
}

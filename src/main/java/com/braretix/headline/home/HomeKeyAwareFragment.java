/*
 * Refreshes a home fragment's content when the user comes back after leaving with the Home key for
 * at least ten minutes. A receiver registered in onCreate listens for ACTION_CLOSE_SYSTEM_DIALOGS
 * and records the time of the first short Home press. onResume then calls refreshIfNeeded, which
 * refreshes only if this fragment is the activity's current one and enough time has passed. The
 * homeKeyPressed flag is the state shared between the receiver and that check.
 */
package com.braretix.headline.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.obdeno.common.prefs.LogUtil;
import com.braretix.headline.MainActivity;

/**
 * 按Home键离开超过一定时间后, 回来时刷新内容
 */
public abstract class HomeKeyAwareFragment extends HomeBaseFragment {

    /**
     * Wall-clock milliseconds of the Home press that set homeKeyPressed.
     */
    private long lastHomeKeyTime;
    private final long refreshIntervalMs = 10 * 60 * 1000; // 10分钟之内的, 不更新
    /**
     * Set by the receiver and cleared by refreshIfNeeded once it handles a return, so each Home
     * press leads to at most one check.
     */
    protected boolean homeKeyPressed;

    /**
     * The host activity must be a MainActivity, or the cast throws. Example: Home is pressed at
     * time t and the fragment resumes at t + 9 minutes, so there is no refresh but the flag still
     * clears, and the next resume needs a new press. At t + 10 minutes or later, refreshContent
     * runs. If this fragment is not the current one, the flag stays set for a later call.
     */
    public void refreshIfNeeded() {
        LogUtil.log("home doHomeKeyLoadIfNeed");
        final MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            LogUtil.log("home doHomeKeyLoadIfNeed2222");
            if (activity.getCurrentFragment() == this) {
                if (homeKeyPressed) {
                    final long curTime = System.currentTimeMillis();
                    if ((curTime - lastHomeKeyTime) >= refreshIntervalMs) {
                        LogUtil.log("home refresh");
                        refreshContent();
                    }
                    homeKeyPressed = false;
                }
            }
        }
    }

    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the short press (reason "homekey") is recorded. "recentapps" is only logged,
            // and other reasons are ignored.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    if (reason.equals("homekey")) {//短按Home键
                        // Keeping the first press time means pressing Home again before returning
                        // does not restart the ten-minute count.
                        if (!homeKeyPressed) {
                            homeKeyPressed = true;
                            lastHomeKeyTime = System.currentTimeMillis();
                            LogUtil.log("home clcik");
                        }
                    } else if (reason.equals("recentapps")) {//长按Home键
                        LogUtil.log("home long clcik");
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Registered here and unregistered in onDestroy(), so these two calls must stay paired or the
        // receiver leaks or unregistering throws.
        getActivity().registerReceiver(homeKeyReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshIfNeeded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(homeKeyReceiver);
    }
}

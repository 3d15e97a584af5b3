package com.braretix.headline;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braretix.headline.utils.TaskManager;

/**
 * Base of the app's fragments: builds the view through createView and runs the set-up hooks in
 * order (prepare, views, data, listeners, finish); an event-bus subscriber registers in
 * registerBus, which runs from onCreate to onDestroy.
 */
public class BaseFragment extends Fragment {

    protected View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy keeps the subscription for the
        // fragment's whole life, across recreations of its view.
        registerBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        onPrepare();
        // The default createView returns null, leaving a fragment with no view; the hooks after it
        // see rootView already set.
        rootView = createView(inflater, container, savedInstanceState);
        onInitViews();
        onInitData();
        onBindListeners();
        onFinishInit();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Cancels the tasks TaskManager holds under this fragment.
        TaskManager.cancelAll(this);
        unregisterBus();
        super.onDestroy();
    }

    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    protected void onPrepare() {
    }

    protected void onInitViews() {
    }

    protected void onInitData() {
    }

    protected void onBindListeners() {
    }

    protected void onFinishInit() {
    }

    /** Reloads the fragment's content. */
    protected void onRefresh() {
    }

    /** Loads what waits until the fragment is first shown. */
    protected void onLazyLoad() {
    }

    public void registerBus() {
    }

    public void unregisterBus() {
    }
}

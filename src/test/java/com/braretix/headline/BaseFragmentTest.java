/*
 * Adds a BaseFragment subclass to a host activity and then removes it, with each overridden hook
 * recording its name. The expected order is: the bus is registered first, then onPrepare runs
 * before createView. The views hook sees rootView already set, and then data, listeners and finish
 * follow. The bus is unregistered when the fragment is removed.
 */
package com.braretix.headline;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    public static class Page extends BaseFragment {
        final List<String> calls = new ArrayList<>();

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            calls.add("create");
            return new View(inflater.getContext());
        }

        @Override
        protected void onPrepare() {
            calls.add("prepare");
        }

        @Override
        protected void onInitViews() {
            // Records whether rootView is already set when this hook runs; the test expects true.
            calls.add("views " + (rootView != null));
        }

        @Override
        protected void onInitData() {
            calls.add("data");
        }

        @Override
        protected void onBindListeners() {
            calls.add("listeners");
        }

        @Override
        protected void onFinishInit() {
            calls.add("finish");
        }

        @Override
        public void registerBus() {
            calls.add("bus on");
        }

        @Override
        public void unregisterBus() {
            calls.add("bus off");
        }
    }

    @Test
    public void theSetUpHooksRunInOrderAndTheBusFollowsTheFragmentsLife() {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Page page = new Page();
        // commitNow runs each transaction at once, so the whole add and remove lifecycle finishes
        // before the assertion.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        host.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        assertEquals("[bus on, prepare, create, views true, data, listeners, finish, bus off]", page.calls.toString());
    }
}

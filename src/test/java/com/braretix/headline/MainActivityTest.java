/*
 * Drives MainActivity under Robolectric through its bottom TabIndicator. It taps each tab, checks
 * which fragment getCurrentFragment reports, and checks that the fragments stay in the
 * FragmentManager with only the current one visible. It then sends two back presses. The StubApi
 * rule runs a local HTTPS server for each test and routes the app's hosts to it. The helpers idle
 * the main looper after each click, so work the click posted has run before anything is asserted.
 */
package com.braretix.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.braretix.headline.home.CalendarFragment;
import com.braretix.headline.home.IndexFragment;
import com.braretix.headline.home.MineFragment;
import com.braretix.headline.view.TabIndicator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main screen: three bottom tabs, one fragment each, and back twice to leave. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit starts the server before each test and stops it afterwards, so every test gets a fresh
     * server and port.
     */
    @Rule
    public StubApi api = new StubApi();

    /**
     * Idling the main looper after the click lets the fragment transaction the tab posts finish
     * before the test reads the current fragment.
     */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A full back press is a DOWN event followed by an UP event. Sending both gives the activity a
     * complete key press, whichever of the two events it reacts to.
     */
    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void theTabsSwitchInPlaceAndBackTwiceLeaves() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabIndicator tabs = (TabIndicator) main.findViewById(R.id.mMainIndicator);
        // There is one child per tab, and the labels are checked in child order, so index 0 is
        // home, 1 is calendar and 2 is mine.
        assertEquals(3, tabs.getChildCount());
        String[] labels = {"首页", "日历", "我的"};
        for (int i = 0; i < 3; i++) {
            assertEquals(labels[i], ((TextView) tabs.getChildAt(i).findViewById(R.id.mTabInfoLabel)).getText().toString());
        }
        assertTrue(main.getCurrentFragment() instanceof IndexFragment);
        assertTrue(tabs.getChildAt(0).isSelected());

        // The tabs are tapped in the order 2, 1, 0, so each switch starts from a different tab and
        // all three fragments have been shown once.
        tap(tabs.getChildAt(2));
        assertTrue(main.getCurrentFragment() instanceof MineFragment);
        tap(tabs.getChildAt(1));
        assertTrue(main.getCurrentFragment() instanceof CalendarFragment);
        tap(tabs.getChildAt(0));
        assertTrue(main.getCurrentFragment() instanceof IndexFragment);
        assertFalse(tabs.getChildAt(1).isSelected());

        // After all three tabs have been visited there are exactly three fragments. Switching
        // reuses them instead of adding a new one per tap, and each tag is the label resource id
        // turned into a string.
        FragmentManager fm = main.getSupportFragmentManager();
        assertEquals(3, fm.getFragments().size());
        assertSame(main.getCurrentFragment(), fm.findFragmentByTag(String.valueOf(R.string.mTabHomeLabel)));
        for (Fragment f : fm.getFragments()) {
            // Each fragment is hidden exactly when it is not the current one.
            assertEquals(f != main.getCurrentFragment(), f.isHidden());
        }

        // The first back press only shows the exit hint and keeps the activity. The second press,
        // sent right after it, finishes the activity.
        back(main);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }
}

/*
 * Starts WelcomeActivity and GuideActivity with intents like the launcher's and follows the
 * intents they start. The launcher sends a first run to the guide and later runs to MainActivity,
 * and both carry the launch URI on as intent data. The guide ignores back, hides its indicator on
 * the last page, and enters the app from the button shown there.
 */
package com.braretix.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher and the first-run guide, started as the manifest starts them. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Reads the intent the activity started last, or null when it started none.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theLauncherShowsTheGuideOnlyOnTheFirstOpenAndPassesTheLaunchDataOn() {
        Uri data = Uri.parse("https://m.app.example/article/1001");
        Intent launch = new Intent(Intent.ACTION_MAIN).setData(data);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // On first run the guide comes next, and it keeps the launch URI as data.
        Intent guide = next(welcome);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(data, guide.getData());

        // With the first-open flag cleared, the launcher goes straight to MainActivity and still
        // passes the URI on.
        HeadLineApp.appPrefs.setFirstOpenFlag(false);
        welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        Intent main = next(welcome);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(data, main.getData());
    }

    @Test
    public void theGuideIsSwipedToItsLastPageAndEntersTheApp() {
        Uri data = Uri.parse("https://m.app.example/article/1001");
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, new Intent().setData(data)).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
        View indicator = guide.findViewById(R.id.indicator);
        int pages = pager.getAdapter().getCount();
        assertEquals(3, pages);
        // Back on the guide starts nothing, so the guide cannot be skipped that way.
        guide.onBackPressed();
        assertNull(next(guide));

        pager.setCurrentItem(1);
        // The page indicator shows on inner pages and is gone on the last page.
        assertEquals(View.VISIBLE, indicator.getVisibility());
        pager.setCurrentItem(pages - 1);
        assertEquals(View.GONE, indicator.getVisibility());
        // The pager's children include the neighbouring pages it has built. Only the last page's
        // button is visible, so the loop finds that button.
        View enter = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.bt_in);
            if (button.getVisibility() == View.VISIBLE) enter = button;
        }
        assertEquals(View.VISIBLE, enter.getVisibility());
        // Entering clears the first-open flag, starts MainActivity with the URI, and finishes the
        // guide.
        enter.performClick();

        Intent main = next(guide);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(data, main.getData());
        assertFalse(HeadLineApp.appPrefs.getFirstOpenFlag());
        assertEquals(true, guide.isFinishing());
    }
}

/*
 * Launches the app through AppStart, pages the guide's ViewPager to its last page and clicks
 * whichever enter button is visible. It then builds the activity the guide asked for from the
 * Intent it recorded, and checks that the home screen is MainActivity. Finally it checks that the
 * screen shows the expected channel and tab labels and an article title served through StubApi.
 */
package com.braretix.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Starts the app as the README's start command does, then goes on as a new user would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {
    @Rule
    public StubApi api = new StubApi();

    @Test
    public void aNewUserGoesThroughTheGuideToTheHomeTabWithTheServersChannelsAndArticles() throws Exception {
        Activity guide = AppStart.launch();
        assertEquals(GuideActivity.class, guide.getClass());
        ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
        // Jumps straight to the last guide page, where the loop below looks for a visible enter
        // button.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        // The pager may hold several pages as children, so each is searched and only a visible
        // bt_in is clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View enter = pager.getChildAt(i).findViewById(R.id.bt_in);
            if (enter.getVisibility() == View.VISIBLE) enter.performClick();
        }
        // The click only records the next Intent on the guide's shadow, and that Intent is handed
        // to AppStart.start to build the main screen.
        Activity main = AppStart.start(shadowOf(guide).getNextStartedActivity());
        AppStart.settle(main);
        assertEquals(MainActivity.class, main.getClass());
        List<String> texts = AppStart.texts(main);
        // The failure message prints every text found, so a missing label shows next to what was
        // there.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("推荐", "备孕", "孕期", "育儿", "首页", "日历", "我的")));
        assertTrue(texts.toString(), texts.contains("备孕前三个月要开始补叶酸"));
    }
}

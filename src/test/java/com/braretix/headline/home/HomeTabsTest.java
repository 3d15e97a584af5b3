/*
 * Runs the whole MainActivity against the StubApi server, logged out or after a login made through
 * the same HTTP calls the login and stage screens use. start waits until the index fragment has
 * loaded its advice pager and the first feed page has rows. The tests then click tabs, post
 * EventBus events or broadcast the home-key intent, and check the views and app preferences.
 */
package com.braretix.headline.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braretix.headline.HeadLineApp;
import com.braretix.headline.MainActivity;
import com.braretix.headline.R;
import com.braretix.headline.LoginActivity_;
import com.braretix.headline.StubApi;
import com.braretix.headline.data.UserInfoData;
import com.braretix.headline.model.FinishEvent;
import com.braretix.headline.model.RecommendRefreshEvent;
import com.braretix.headline.model.LogoutEvent;
import com.braretix.headline.utils.UserPrefs;
import com.braretix.headline.view.TabIndicator;
import com.obdeno.common.task.HttpRequestTask;
import com.obdeno.common.util.ReflectionJson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.HashMap;

import de.greenrobot.event.EventBus;

/** The home tab, its feeds and the Mine tab, inside the main screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    @Rule
    public StubApi api = new StubApi();

    /**
     * keyValues must alternate key and value. An odd count throws ArrayIndexOutOfBoundsException
     * on the last key. The reply is the task's JSON result for the URL found in the base params.
     */
    static JSONObject call(String httpType, String method, String... keyValues) {
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams(httpType, method);
        for (int i = 0; i < keyValues.length; i += 2) params.put(keyValues[i], keyValues[i + 1]);
        return new HttpRequestTask().getCacheFile(params.get("url"), params).getResult();
    }

    /** Logs a new user in by SMS and sets the stage on the server, as the login and stage screens do. */
    private void login(String mobile, int stage) throws Exception {
        // The login code is read back from the StubApi server, which records the last SMS code
        // sent to each number.
        call("post", "Passport/User/sendMobileCode", "mobile", mobile, "type", "1");
        UserPrefs.saveUserInfo(ReflectionJson.fromJson(call("post", "Passport/User/loginByCode", "mobile", mobile,
                "code", api.server.lastSmsCode(mobile)).toString(), UserInfoData.class));
        // The stage is set to a date three days back with "data" 5 and "period" 28. The token is
        // put into the reply before it is saved, so the saved user info still carries it.
        UserPrefs.saveUserInfo(ReflectionJson.fromJson(call("post", "Center/User/setUserDate", "type", String.valueOf(stage),
                "date", LocalDate.now().minusDays(3).toString(), "data", "5", "period", "28").put("Auth", UserPrefs.getToken()).toString(),
                UserInfoData.class));
    }

    private static void idle() {
        // Runs every task that is already due on the paused main looper, without moving the clock
        // forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity start() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StubApi.waitFor(() -> ((IndexFragment) main.getCurrentFragment()).isAdviceLoaded() && feed(main) != null
                && feed(main).getAdapter().getItemCount() > 0);
        return main;
    }

    static RecyclerView feed(MainActivity main) {
        // The pager's first page may not exist yet, so this returns null and start checks for
        // that.
        View page = ((ViewPager) main.findViewById(R.id.pager)).getChildAt(0);
        return page == null ? null : (RecyclerView) page.findViewById(R.id.basePullRV);
    }

    @Before
    public void freshCache() {
        RecommendCache.getInstance().releaseCache();
    }

    @Test
    public void loggedOutTheHomeTabShowsTheServersChannelsAndTheLoginTip() throws Exception {
        MainActivity main = start();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.pager_tab)).getChildAt(0);
        // The server gives six channel tabs, with 备孕 second. Clicking the fourth tab moves the
        // pager to item 3 once the looper is idled.
        assertEquals(6, tabs.getChildCount());
        assertEquals("备孕", ((TextView) tabs.getChildAt(1).findViewById(R.id.psts_tab_title)).getText().toString());
        tabs.getChildAt(3).performClick();
        idle();
        assertEquals(3, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());

        // When logged out, the login tip shows. Its toolbar opens the login screen, and its delete
        // button saves a preference so the tip stays away.
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_login_root_layout).getVisibility());
        main.findViewById(R.id.specialToolbar).performClick();
        assertEquals(LoginActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.delete).performClick();
        assertTrue(HeadLineApp.appPrefs.isIndexNoLogin());
    }

    @Test
    public void loggedInTheStageHeaderShowsAndTheFirstUseOverlayOnce() throws Exception {
        login("13900000011", 1);
        MainActivity main = start();
        // When logged in, the tip is hidden, the advice pager has pages, and the first-use overlay
        // closes on a click and records that it was seen.
        assertEquals(View.GONE, main.findViewById(R.id.no_login_root_layout).getVisibility());
        ViewPager advice = (ViewPager) main.findViewById(R.id.view_pager);
        assertTrue(advice.getAdapter().getCount() > 0);
        View overlay = main.findViewById(R.id.main_guide_layout);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(HeadLineApp.appPrefs.isIndexGuideFirst());
    }

    @Test
    public void aNewStageWithNoDayOfTodayOpensOnItsFirstDay() throws Exception {
        login("13900000013", 2);
        final MainActivity main = start();
        final ViewPager advice = (ViewPager) main.findViewById(R.id.view_pager);
        // due three days ago: today's page is the last of five, and five earlier days move it to 9
        advice.setCurrentItem(1);
        // Moving to page 1 makes the pager load the five earlier days, for ten pages in all.
        StubApi.waitFor(() -> advice.getAdapter().getCount() == 10);
        // Changing the stage to type 1, due in ten days, and posting FinishEvent reloads the
        // advice. The new stage then opens on page 0.
        UserPrefs.saveUserInfo(ReflectionJson.fromJson(call("post", "Center/User/setUserDate", "type", "1",
                "date", LocalDate.now().plusDays(10).toString(), "data", "5", "period", "28").put("Auth", UserPrefs.getToken()).toString(),
                UserInfoData.class));
        EventBus.getDefault().post(new FinishEvent());
        StubApi.waitFor(() -> ((IndexFragment) main.getCurrentFragment()).isAdviceLoaded());
        assertEquals(0, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
    }

    /**
     * Counts RecommendRefreshEvent deliveries. EventBus finds onEvent by reflection, so it must
     * stay public.
     */
    public int refreshes;

    public void onEvent(RecommendRefreshEvent event) {
        refreshes++;
    }

    @Test
    public void comingBackTenMinutesAfterTheHomeKeyRefreshesTheShownTab() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        StubApi.waitFor(() -> ((IndexFragment) main.getCurrentFragment()).isAdviceLoaded());
        // Registering only after the load means only refreshes triggered by resuming are counted.
        EventBus.getDefault().register(this);
        // ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey" is the broadcast the system sends when
        // the home key is pressed.
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        RuntimeEnvironment.getApplication().sendBroadcast(home);
        idle();
        // Resuming right after the home key is well under ten minutes, so no refresh is posted.
        controller.pause().resume();
        assertEquals(0, refreshes);

        RuntimeEnvironment.getApplication().sendBroadcast(home);
        idle();
        Field pressed = HomeKeyAwareFragment.class.getDeclaredField("lastHomeKeyTime");
        pressed.setAccessible(true);
        // Setting lastHomeKeyTime to 11 × 60 × 1000 = 660000 ms back puts it past ten minutes, so
        // the next resume posts exactly one refresh.
        pressed.set(main.getCurrentFragment(), System.currentTimeMillis() - 11 * 60 * 1000);
        controller.pause().resume();
        assertEquals(1, refreshes);
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void theMineTabFollowsTheLoginState() throws Exception {
        login("13900000012", 4);
        MainActivity main = start();
        TabIndicator tabs = (TabIndicator) main.findViewById(R.id.mMainIndicator);
        // Child 2 of the bottom indicator is the Mine tab. For stage 4 it shows the nickname, 只记经期
        // and the user-type setting.
        tabs.getChildAt(2).performClick();
        idle();
        TextView status = (TextView) main.findViewById(R.id.status_tv);
        assertEquals(UserPrefs.getNickname(), status.getText().toString());
        assertEquals("只记经期", ((TextView) main.findViewById(R.id.status_content_tv)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_usertype_set).getVisibility());

        main.findViewById(R.id.iv_night_mode).performClick();
        assertTrue(HeadLineApp.appPrefs.isNightMode());

        // Clearing the prefs and posting LogoutEvent turns the Mine tab back to 未登录. After that,
        // favorites sends the user to the login screen.
        UserPrefs.clear();
        EventBus.getDefault().post(new LogoutEvent());
        idle();
        assertEquals("未登录", status.getText().toString());
        main.findViewById(R.id.favorite).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity_.class.getName(), next.getComponent().getClassName());
    }
}

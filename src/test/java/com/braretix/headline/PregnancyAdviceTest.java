/*
 * Tests PregnancyAdviceService paging and PregnancyAdviceAdapter. A first request loads five days
 * forward from today and fills a ViewPager. A second request loads five days backward, and those
 * days are inserted in front of the others. The Pages listener stores what each callback delivers,
 * and StubApi.waitFor spins the main looper until a result arrives. A second test replaces the
 * server's root handler so that it answers {}.
 */
package com.braretix.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.braretix.headline.adapter.PregnancyAdviceAdapter;
import com.braretix.headline.callback.IndexListener;
import com.braretix.headline.data.IndexData;
import com.braretix.headline.service.PregnancyAdviceService;
import com.braretix.headline.utils.AppEnums;

import com.sun.net.httpserver.HttpsServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/** Stage advice for the home tab: loaded a few days at a time, earlier days put in front. */
@RunWith(RobolectricTestRunner.class)
public class PregnancyAdviceTest {
    /**
     * Each test gets its own server from this rule.
     */
    @Rule
    public StubApi api = new StubApi();

    /**
     * Only onPregnancyAdviceLoaded records anything. The test clears loaded with getAndSet(null)
     * between requests, so each waitFor sees only the next reply.
     */
    static class Pages implements IndexListener {
        final AtomicReference<List<IndexData.PregnancyAdvice>> loaded = new AtomicReference<>();
        /**
         * Holds the flag passed with the last pregnancy-advice callback. The second request
         * expects it to be true.
         */
        boolean earlier;

        public void onAdviceError(String status, String message) {
        }

        public void onPregnancyAdviceLoaded(List<IndexData.PregnancyAdvice> datas, boolean flag) {
            earlier = flag;
            loaded.set(datas);
        }

        public void onAleadyAdviceLoaded(List<IndexData.PregnancyAleadyAdvice> datas, boolean flag) {
        }

        public void onHasBabyAdviceLoaded(List<IndexData.HasBabyAdvice> datas, boolean flag) {
        }
    }

    /**
     * Reads the date labels of the pager's child views. Those are only the pages the ViewPager has
     * built (the current one and its offscreen neighbours), not every adapter item.
     */
    private static Set<String> shownDates(ViewPager pager) {
        Set<String> dates = new HashSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            dates.add(((TextView) pager.getChildAt(i).findViewById(R.id.date_tv)).getText().toString());
        }
        return dates;
    }

    @Test
    public void earlierDaysArePutInFrontOfTheShownOnes() throws Exception {
        // Signs in first, so the user-date request below is made as that user.
        api.signIn();
        StubApi.request("post", "Center/User/setUserDate", "type", "1", "date", CalendarRulesTest.ymd(-40), "data", "5", "period", "28");
        Pages pages = new Pages();
        PregnancyAdviceService service = new PregnancyAdviceService(pages);
        // Direction 1 with a count of 5 from today: the reply is five items and starts at today's
        // date.
        service.loadAdvice(AppEnums.PregnancyStatus.WAIT_PREGNANCY, CalendarRulesTest.ymd(0), 1, 5);
        StubApi.waitFor(() -> pages.loaded.get() != null);
        List<IndexData.PregnancyAdvice> later = pages.loaded.getAndSet(null);
        assertEquals(5, later.size());
        assertEquals(CalendarRulesTest.ymd(0), later.get(0).getDate());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare activity hosts the pager, so the adapter is tested without the home fragment.
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        PregnancyAdviceAdapter adapter = new PregnancyAdviceAdapter(activity, null, later);
        pager.setAdapter(adapter);
        // Idling lets the pager lay out and build its first pages.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownDates(pager).contains(later.get(0).getDateStr()));

        // Direction -1 from the day before today: the fifth item is that day, so the list ends
        // right before later.get(0) and can be put in front of it.
        service.loadAdvice(AppEnums.PregnancyStatus.WAIT_PREGNANCY, CalendarRulesTest.ymd(-1), -1, 5);
        StubApi.waitFor(() -> pages.loaded.get() != null);
        List<IndexData.PregnancyAdvice> earlier = pages.loaded.get();
        assertTrue(pages.earlier);
        assertEquals(CalendarRulesTest.ymd(-1), earlier.get(4).getDate());
        // Inserting five at index 0 gives 5 + 5 = 10 items. The pager stays at item 0, so the
        // pages it shows must be rebound to earlier.get(0) and earlier.get(1).
        adapter.addAdvicesAt(0, earlier);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, adapter.getCount());
        assertEquals("pages shown are rebound", new HashSet<>(java.util.Arrays.asList(
                earlier.get(0).getDateStr(), earlier.get(1).getDateStr())), shownDates(pager));

        // After the insert, item 5 is later.get(0) and item 4 is earlier.get(4). Both show once
        // the pager sits on item 5.
        pager.setCurrentItem(5, false);
        shadowOf(Looper.getMainLooper()).idle();
        Set<String> shown = shownDates(pager);
        assertTrue(shown.contains(later.get(0).getDateStr()));
        assertTrue(shown.contains(earlier.get(4).getDateStr()));
    }

    @Test
    public void aReplyWithoutAdviceGivesAnEmptyList() throws Exception {
        // The server object is private, so reflection reaches its HttpsServer to swap the root
        // context.
        java.lang.reflect.Field field = apiserver.ApiServer.class.getDeclaredField("server");
        field.setAccessible(true);
        HttpsServer https = (HttpsServer) field.get(api.server);
        https.removeContext("/");
        https.createContext("/", exchange -> {
            // The length of 2 matches the two bytes of {}.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        Pages pages = new Pages();
        new PregnancyAdviceService(pages).loadAdvice(AppEnums.PregnancyStatus.WAIT_PREGNANCY, CalendarRulesTest.ymd(0), 1, 5);
        // The listener is still called, with a non-null empty list rather than nothing or null.
        StubApi.waitFor(() -> pages.loaded.get() != null);
        assertTrue(pages.loaded.get().isEmpty());
    }
}

/*
 * While logged out, each EmmeniaSyncService call is refused and posts a LogoutEvent, and its entry
 * stays in the ListCache named "EmmeniaUpdateList", so three calls leave three entries. After
 * signIn, startSync sends the queue in order, so the delete of 1700000000 reaches the server after
 * its add and only 1702000000 remains.
 */
package com.braretix.headline;

import static org.junit.Assert.assertEquals;

import com.braretix.headline.data.PeriodRecord;
import com.braretix.headline.model.LogoutEvent;
import com.braretix.headline.service.EmmeniaSyncService;
import com.braretix.headline.view.calendar.date.ListCache;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import de.greenrobot.event.EventBus;

/** The period-record upload queue: kept while the server refuses, sent in order once logged in. */
@RunWith(RobolectricTestRunner.class)
public class EmmeniaSyncTest {
    @Rule
    public StubApi api = new StubApi();

    public static class Refusals {
        /**
         * An AtomicInteger, so the count that waitFor polls sees each increment whichever thread
         * delivered the event.
         */
        final AtomicInteger count = new AtomicInteger();

        public void onEventMainThread(LogoutEvent event) {
            count.incrementAndGet();
        }
    }

    @Test
    public void queuedWhileLoggedOutThenSentInOrder() throws Exception {
        ListCache queue = new ListCache("EmmeniaUpdateList");
        Refusals refusals = new Refusals();
        EventBus.getDefault().register(refusals);
        EmmeniaSyncService sync = new EmmeniaSyncService();
        sync.addDateRecord(true, "1700000000", "1", "5", "28", "1700000000", "1700000000");
        // Waiting for each refusal before the next call keeps the three entries in a known order
        // in the queue.
        StubApi.waitFor(() -> refusals.count.get() == 1);
        new EmmeniaSyncService().addDateRecord(true, "1702000000", "1", "5", "28", "1702000000", "1702000000");
        StubApi.waitFor(() -> refusals.count.get() == 2);
        new EmmeniaSyncService().markDateDeleted("1700000000", "1");
        StubApi.waitFor(() -> refusals.count.get() == 3);
        EventBus.getDefault().unregister(refusals);
        // This queue object, built before any call, reads the entries the services saved under the
        // same name.
        assertEquals(3, queue.loadList(PeriodRecord.class).size());

        api.signIn();
        // A new instance drains the queue, so the queue is not tied to the instances that filled
        // it.
        new EmmeniaSyncService().startSync();
        StubApi.waitFor(() -> queue.loadList(PeriodRecord.class).isEmpty());

        JSONArray records = StubApi.request("get", "Center/Tool/getEmmeniaRecord").getResult().getJSONArray("Record");
        // Only one record is left, because the delete cancelled the first add.
        assertEquals(1, records.length());
        assertEquals("1702000000", records.getJSONObject(0).getString("RecordDate"));
    }
}

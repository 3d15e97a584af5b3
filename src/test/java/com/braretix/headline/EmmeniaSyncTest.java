package com.braretix.headline;

import static org.junit.Assert.assertEquals;

import com.braretix.headline.data.PeriodRecord;
import com.braretix.headline.model.MarkerBeanI;
import com.braretix.headline.service.EmmeniaSyncService;
import com.braretix.headline.utils.UserPrefs;
import com.braretix.headline.view.calendar.date.ListCache;
import com.obdeno.common.task.HttpJSONData;
import com.obdeno.common.task.HttpRequestTask;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import de.greenrobot.event.EventBus;

/** The period-record upload queue: kept while the server refuses, sent in order once logged in. */
@RunWith(RobolectricTestRunner.class)
public class EmmeniaSyncTest {
    @Rule
    public StubApi api = new StubApi();

    static HttpJSONData request(String httpType, String method, String... keyValues) {
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams(httpType, method);
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return new HttpRequestTask().getCacheFile(HeadLineApp.getInstance().getUrl(params), params);
    }

    /** Logs the seeded user in through the stand-in server's SMS login. */
    static void login(StubApi api) throws Exception {
        request("post", "Passport/User/sendMobileCode", "mobile", "13800000001", "type", "1");
        HttpJSONData login = request("post", "Passport/User/loginByCode", "mobile", "13800000001",
                "code", api.server.lastSmsCode("13800000001"));
        UserPrefs.saveAuth(login.getResult().getString("Auth"));
    }

    public static class Refusals {
        final AtomicInteger count = new AtomicInteger();

        public void onEventMainThread(MarkerBeanI event) {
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
        StubApi.waitFor(() -> refusals.count.get() == 1);
        new EmmeniaSyncService().addDateRecord(true, "1702000000", "1", "5", "28", "1702000000", "1702000000");
        StubApi.waitFor(() -> refusals.count.get() == 2);
        new EmmeniaSyncService().markDateDeleted("1700000000", "1");
        StubApi.waitFor(() -> refusals.count.get() == 3);
        EventBus.getDefault().unregister(refusals);
        assertEquals(3, queue.loadList(PeriodRecord.class).size());

        login(api);
        new EmmeniaSyncService().startSync();
        StubApi.waitFor(() -> queue.loadList(PeriodRecord.class).isEmpty());

        JSONArray records = request("get", "Center/Tool/getEmmeniaRecord").getResult().getJSONArray("Record");
        assertEquals(1, records.length());
        assertEquals("1702000000", records.getJSONObject(0).getString("RecordDate"));
    }
}

/*
 * Covers EmmeniaRecordService.fetchEmmeniaRecords after sign-in. Each test starts from one period
 * row that setUp inserts into the local EmmeniaDao, using day offsets passed to
 * CalendarRulesTest.ms. When the server already holds settings and records, the fetch replaces the
 * local rows and writes the cycle and period length into the "info" preferences. When the server
 * holds none, the local row and the local settings are uploaded. The server takes dates as whole
 * seconds and the phone keeps milliseconds; s converts from one to the other.
 */
package com.braretix.headline;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.braretix.headline.service.EmmeniaRecordService;
import com.braretix.headline.view.calendar.data.EmmeniaRecord;
import com.braretix.headline.view.calendar.database.EmmeniaDao;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Records after login: the server's replace the phone's, or the phone's go up when it has none. */
@RunWith(RobolectricTestRunner.class)
public class EmmeniaRecordsAfterLoginTest {
    @Rule
    public StubApi api = new StubApi();

    private BaseActivity activity;
    private EmmeniaDao dao;

    @Before
    public void setUp() throws Exception {
        // Records are cleared before the insert, so each test starts with exactly this one local
        // row.
        CalendarRulesTest.clearRecords();
        api.signIn();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        dao = new EmmeniaDao(activity);
        // a period kept on the phone before login
        dao.insertRecord(false, "0", CalendarRulesTest.ms(-20), CalendarRulesTest.ms(-16), "5", "5", "30",
                CalendarRulesTest.ms(-20), CalendarRulesTest.ms(-20));
    }

    /**
     * Converts the millisecond string from ms into whole seconds for the server: 1700000000123
     * gives "1700000000", because integer division drops the remainder.
     */
    private static String s(int days) {
        return String.valueOf(Long.parseLong(CalendarRulesTest.ms(days)) / 1000);
    }

    @Test
    public void theServersRecordsReplaceThePhones() throws Exception {
        // Server settings of 6 days and period 32 differ from every value the phone holds, so
        // later reads show which side they came from.
        StubApi.request("post", "Center/Tool/setEmmenia", "days", "6", "period", "32");
        // Three server records follow: recordtype 1 at day -50, recordtype 2 at day -45, and
        // recordtype 1 at day -10.
        StubApi.request("post", "Center/Tool/addEmmeniaRecords", "data", "[{\"date\":\"" + s(-50)
                + "\",\"recordtype\":\"1\",\"days\":\"6\",\"period\":\"32\",\"updatetime\":\"" + s(-50) + "\",\"createtime\":\"" + s(-50)
                + "\"},{\"date\":\"" + s(-45) + "\",\"recordtype\":\"2\",\"days\":\"6\",\"period\":\"32\",\"updatetime\":\"" + s(-50)
                + "\",\"createtime\":\"" + s(-50) + "\"},{\"date\":\"" + s(-10) + "\",\"recordtype\":\"1\",\"days\":\"6\",\"period\":\"32\",\"updatetime\":\""
                + s(-10) + "\",\"createtime\":\"" + s(-10) + "\"}]");

        new EmmeniaRecordService(activity).fetchEmmeniaRecords();
        // cycle becomes 32 only once the fetch has stored the server settings, so this wait also
        // waits for the fetch to finish.
        StubApi.waitFor(() -> activity.getSharedPreferences("info", Context.MODE_PRIVATE).getInt("cycle", 0) == 32);

        List<EmmeniaRecord> records = dao.getAllRecords();
        // The three server records become two local ones, with the newest first. The type-1 record
        // at -10 has no end, and the type-1 and type-2 pair at -50 and -45 forms one period with a
        // start and an end. The phone's own row at -20 is gone.
        assertEquals(2, records.size());
        assertEquals(CalendarRulesTest.ms(-10), records.get(0).getRecordDate());
        assertEquals("", records.get(0).getRecordEndDate());
        assertEquals(CalendarRulesTest.ms(-50), records.get(1).getRecordDate());
        assertEquals(CalendarRulesTest.ms(-45), records.get(1).getRecordEndDate());
        // during takes the server's days value of 6.
        assertEquals(6, activity.getSharedPreferences("info", Context.MODE_PRIVATE).getInt("during", 0));
    }

    @Test
    public void thePhonesRecordsGoUpWhenTheServerHasNone() throws Exception {
        // The local settings are written before the fetch, so they are what gets uploaded.
        activity.getSharedPreferences("info", Context.MODE_PRIVATE).edit().putInt("during", 7).putInt("cycle", 30).commit();
        new EmmeniaRecordService(activity).fetchEmmeniaRecords();
        // The local row goes up as two server records, its start at -20 and its end at -16.
        StubApi.waitFor(() -> StubApi.request("get", "Center/Tool/getEmmeniaRecord").getResult()
                .getJSONArray("Record").length() == 2);

        JSONArray records = StubApi.request("get", "Center/Tool/getEmmeniaRecord").getResult().getJSONArray("Record");
        assertEquals(s(-20), records.getJSONObject(0).getString("RecordDate"));
        assertEquals(s(-16), records.getJSONObject(1).getString("RecordDate"));
        // Period 30 matches the cycle held on the phone.
        assertEquals(30, records.getJSONObject(0).getInt("Period"));
        // Days 7 comes from the "during" preference rather than from the "5" stored in the row, so
        // the settings upload reads the preferences.
        StubApi.waitFor(() -> StubApi.request("get", "Center/Tool/getEmmeniaRecord").getResult()
                .getJSONObject("Emmenia").getInt("Days") == 7);
    }
}

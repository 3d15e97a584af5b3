/*
 * Drives the calendar tab inside MainActivity. Each test starts with no local records, a signed-in
 * user and a 28-day cycle with 5-day periods. It then opens MainActivity, switches to tab 1 and
 * works on the CalendarFragment's views. viewOf finds the pager page for a day's month, cellOf
 * finds that day's in-month cell among the 42, and mark reads the period code the adapter gave
 * that cell. Tests compare those codes with records written through EmmeniaDao or through the
 * tab's toggle, and check what reaches the server and which dialogs or screens open.
 */
package com.braretix.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.braretix.headline.home.CalendarFragment;
import com.braretix.headline.view.calendar.database.EmmeniaDao;
import com.braretix.headline.view.calendar.date.DateFormatUtil;
import com.braretix.headline.view.calendar.date.DayInfo;
import com.braretix.headline.view.calendar.view.CalendarView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The period calendar tab in MainActivity: marked months, recording a period, its tools, its settings.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarTabTest {
    @Rule
    public StubApi api = new StubApi();

    private org.robolectric.android.controller.ActivityController<MainActivity> controller;
    private MainActivity host;
    private final Context app = RuntimeEnvironment.getApplication();
    private View root;


    @Before
    public void setUp() throws Exception {
        // Deleting the database file keeps records left by earlier tests from changing the marks.
        CalendarRulesTest.clearRecords();
        api.signIn();
        app.getSharedPreferences("info", Context.MODE_PRIVATE).edit().putInt("cycle", 28).putInt("during", 5).commit();
    }

    private void open() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        host = controller.get();
        // Tab 1 must hold the CalendarFragment, and idling lets the fragment switch run before
        // that is checked.
        host.onTabClicked(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.getCurrentFragment() instanceof CalendarFragment);
        root = host.getCurrentFragment().getView();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown month view holding the day `days` from today, and that day's cell. */
    private CalendarView viewOf(int days) {
        String month = DateFormatUtil.formatYearMonth(CalendarRulesTest.day(days));
        ViewPager pager = (ViewPager) root.findViewById(R.id.vp_calender);
        // Only months the pager has already built are searched; any other month fails, naming the
        // month.
        for (int i = 0; i < pager.getChildCount(); i++) {
            CalendarView view = (CalendarView) pager.getChildAt(i);
            if (month.equals(view.getCurrentMonth())) return view;
        }
        throw new AssertionError("no page for " + month);
    }

    private int cellOf(int days) {
        CalendarView view = viewOf(days);
        String date = CalendarRulesTest.ymd(days);
        for (int i = 0; i < 42; i++) {
            DayInfo cell = view.adapter.cells[i];
            // State 0 marks days of the shown month, so a date that also appears as lead-in or
            // tail of a neighbouring month is skipped.
            if (cell.getState() == 0 && DateFormatUtil.formatDate(cell.getDate()).equals(date)) return i;
        }
        throw new AssertionError(date);
    }

    private int mark(int days) {
        return viewOf(days).adapter.cells[cellOf(days)].getPeriod();
    }

    @Test
    public void monthsShowRecordedPredictedAndFertileDays() throws Exception {
        new EmmeniaDao(app).insertRecord(false, "1", CalendarRulesTest.ms(-10), CalendarRulesTest.ms(-6), "5", "5", "28",
                CalendarRulesTest.ms(-10), CalendarRulesTest.ms(-10));
        open();
        // The tool list in ll_container fills from the server, and three entries mean it has
        // loaded.
        StubApi.waitFor(() -> ((LinearLayout) root.findViewById(R.id.ll_container)).getChildCount() == 3);

        // These are the adapter's codes, not getCycleStatus's. With the start at -10 and a 28-day
        // cycle, ovulation falls on +4 and the next period on +18 to +22. That makes +19 predicted
        // and +10 plain, past the fertile days.
        assertEquals("recorded start", 16, mark(-10));
        assertEquals("recorded day", 11, mark(-8));
        assertEquals("recorded end", 17, mark(-6));
        assertEquals("fertile", 13, mark(0));
        assertEquals("ovulation", 14, mark(4));
        assertEquals("predicted", 15, mark(19));
        assertEquals("plain", 12, mark(10));

        ((LinearLayout) root.findViewById(R.id.ll_container)).getChildAt(0).performClick();
        android.content.Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(AppWebActivity_.class.getName(), web.getComponent().getClassName());
        assertEquals("https://m.app.example/tool/duedate", web.getStringExtra("url"));
    }

    @Test
    public void recordingAndRemovingAPeriodStart() throws Exception {
        open();
        CalendarView view = viewOf(-3);
        int cell = cellOf(-3);
        // Selects the day as a tap on its cell would, with the position also passed as the row id.
        view.performItemClick(view.getChildAt(cell), cell, cell);
        ToggleButton toggle = (ToggleButton) root.findViewById(R.id.tb_emmenia);
        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, new EmmeniaDao(app).getAllRecords().size());
        assertEquals(16, mark(-3));
        assertTrue(toggle.isChecked());
        assertEquals("大姨妈来了", ((TextView) root.findViewById(R.id.tv_switch)).getText().toString());
        // The server keeps seconds, so the local millisecond start is divided by 1000 before
        // comparing.
        String start = String.valueOf(Long.parseLong(CalendarRulesTest.ms(-3)) / 1000);
        StubApi.waitFor(() -> records().length() == 1);
        assertEquals(start, records().getJSONObject(0).getString("RecordDate"));

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        // Clicking the toggle again removes the start, first locally and then, once synced, on the
        // server.
        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, new EmmeniaDao(app).getAllRecords().size());
        StubApi.waitFor(() -> records().length() == 0);
    }

    private static JSONArray records() throws Exception {
        return StubApi.request("get", "Center/Tool/getEmmeniaRecord").getResult().getJSONArray("Record");
    }

    @Test
    public void settingsOpenFromTheTabAndAChangedCycleMovesTheMarks() throws Exception {
        new EmmeniaDao(app).insertRecord(false, "1", CalendarRulesTest.ms(-10), CalendarRulesTest.ms(-6), "5", "5", "28",
                CalendarRulesTest.ms(-10), CalendarRulesTest.ms(-10));
        open();
        root.findViewById(R.id.iv_setting_calendar).performClick();
        assertEquals(com.braretix.headline.view.calendar.ui.activity.CalendarSettingActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // Before the change, ovulation sits at +4 (start -10 plus 28 - 14).
        assertEquals(14, mark(4));

        for (int i = 0; i < 2; i++) { // the app goes to the background and back, twice
            // Each round pauses, stops, restarts and resumes the activity, so the event below
            // reaches a tab that has been through those callbacks twice.
            controller.pause().stop().restart().start().resume();
        }
        host.getSharedPreferences("info", Context.MODE_PRIVATE).edit().putInt("cycle", 30).commit();
        com.braretix.headline.model.FlagBean flag = new com.braretix.headline.model.FlagBean();
        flag.setEnabled(true);
        // This is the event the settings screen posts on submit. With cycle 30, the tab redraws
        // and ovulation moves to +6 (-10 + 30 - 14).
        de.greenrobot.event.EventBus.getDefault().post(flag);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(14, mark(6));
    }

    /**
     * Selects the day, lets 600 ms of looper time pass, then clicks the toggle and runs what it
     * posted.
     */
    private void toggleOn(int days) {
        CalendarView view = viewOf(days);
        int cell = cellOf(days);
        view.performItemClick(view.getChildAt(cell), cell, cell);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        root.findViewById(R.id.tb_emmenia).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theToggleExtendsMovesAndRefuses() throws Exception {
        EmmeniaDao dao = new EmmeniaDao(app);
        dao.insertRecord(false, "1", CalendarRulesTest.ms(-20), CalendarRulesTest.ms(-16), "5", "5", "28",
                CalendarRulesTest.ms(-20), CalendarRulesTest.ms(-20));
        open();

        toggleOn(-14); // two days after the end: the period is longer
        // The record ran from -20 to -16, and toggling -14 moves its end there, so the period
        // grows.
        assertEquals(CalendarRulesTest.ms(-14), dao.getAllRecords().get(0).getRecordEndDate());

        toggleOn(-22); // two days before the start: asked first
        // Moving the start earlier waits on a confirm dialog, so the start is still -20 until
        // confirm is clicked.
        assertEquals(CalendarRulesTest.ms(-20), dao.getAllRecords().get(0).getRecordDate());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CalendarRulesTest.ms(-22), dao.getAllRecords().get(0).getRecordDate());
        assertEquals(16, mark(-22));

        // A second record from -8 to -4 leaves -12 between the first record's end at -14 and the
        // next start at -8.
        dao.insertRecord(false, "1", CalendarRulesTest.ms(-8), CalendarRulesTest.ms(-4), "5", "5", "28",
                CalendarRulesTest.ms(-8), CalendarRulesTest.ms(-8));
        toggleOn(-12); // between two close periods
        android.app.Dialog tooSoon = ShadowDialog.getLatestDialog();
        assertTrue(tooSoon.isShowing());
        assertEquals(host.getString(R.string.click_error_day),
                ((TextView) tooSoon.findViewById(R.id.dialog_message)).getText().toString());
        assertEquals(View.VISIBLE, tooSoon.findViewById(R.id.dialog_message).getVisibility());
        // The refusal dialog shows the click_error_day message and nothing is saved, so there are
        // still two records.
        assertEquals(2, dao.getAllRecords().size());

        CalendarView view = viewOf(2);
        int cell = cellOf(2);
        view.performItemClick(view.getChildAt(cell), cell, cell);
        // Selecting a day two days ahead hides the toggle and shows a refusal text in tv_switch
        // instead.
        assertEquals("不能记录未来的日子", ((TextView) root.findViewById(R.id.tv_switch)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.tb_emmenia).getVisibility());
    }
}

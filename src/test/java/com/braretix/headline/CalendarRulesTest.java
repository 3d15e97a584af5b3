/*
 * Tests CycleCalculator's fixed rules and its record-based ones, plus MonthGridBuilder. Dates are
 * built relative to today's midnight through day, ms and ymd, so the expectations hold whatever
 * day the tests run. ms gives epoch milliseconds as a string, the form records store, and ymd
 * gives the yyyy-MM-dd form getDayStatus reads. Each test starts from a deleted database file.
 * Records are written through EmmeniaDao and then read back through CycleCalculator.
 */
package com.braretix.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.braretix.headline.view.calendar.database.EmmeniaDao;
import com.braretix.headline.view.calendar.database.EmmeniaDbHelper;
import com.braretix.headline.view.calendar.date.CycleCalculator;
import com.braretix.headline.view.calendar.date.DayInfo;
import com.braretix.headline.view.calendar.date.MonthGridBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** CycleCalculator's cycle and day-status rules, and the month grid they are drawn on. */
@RunWith(RobolectricTestRunner.class)
public class CalendarRulesTest {
    private Context app;

    /** Midnight of today plus days. */
    static Date day(int days) {
        // Zeroing the time of day keeps differences between day values whole days.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, days);
        return c.getTime();
    }

    static String ms(int days) {
        return String.valueOf(day(days).getTime());
    }

    static String ymd(int days) {
        return new SimpleDateFormat("yyyy-MM-dd").format(day(days));
    }

    /** The calendar's table starts empty in each test (its file lives in a fixed folder). */
    static void clearRecords() {
        new File(EmmeniaDbHelper.DB_PATH).delete();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        clearRecords();
    }

    @Test
    public void predictsFlowOvulationAndFertileDaysFromTheLastStart() {
        Date last = day(-10);
        // With a start 10 days ago, a 28-day cycle and 5-day periods, ovulation falls on day 14
        // (+4). The fertile days run four either side of it (0 to +8), and the next flow runs from
        // +18 to +22. A cycle of -1 yields 5 everywhere.
        assertEquals("recorded flow", 1, CycleCalculator.getCycleStatus(app, last, day(-8), 28, 5));
        assertEquals("fertile today", 3, CycleCalculator.getCycleStatus(app, last, day(0), 28, 5));
        assertEquals("ovulation at cycle - 14", 2, CycleCalculator.getCycleStatus(app, last, day(4), 28, 5));
        assertEquals("last fertile day", 3, CycleCalculator.getCycleStatus(app, last, day(8), 28, 5));
        assertEquals("nothing", 5, CycleCalculator.getCycleStatus(app, last, day(9), 28, 5));
        assertEquals("next flow", 4, CycleCalculator.getCycleStatus(app, last, day(18), 28, 5));
        assertEquals("its last day", 4, CycleCalculator.getCycleStatus(app, last, day(22), 28, 5));
        assertEquals("after it", 5, CycleCalculator.getCycleStatus(app, last, day(23), 28, 5));
        assertEquals("no settings", 5, CycleCalculator.getCycleStatus(app, last, day(18), -1, 5));
    }

    @Test
    public void aStaleLastStartPredictsFromToday() {
        Date last = day(-60);
        // A start 60 days back is over a cycle old, so prediction is anchored on today. That puts
        // flow from today through day 4, fertile day 13, ovulation on day 14 (28 - 14) and the
        // next flow on day 28.
        assertEquals(4, CycleCalculator.getCycleStatus(app, last, day(0), 28, 5));
        assertEquals(4, CycleCalculator.getCycleStatus(app, last, day(3), 28, 5));
        assertEquals(5, CycleCalculator.getCycleStatus(app, last, day(5), 28, 5));
        assertEquals(3, CycleCalculator.getCycleStatus(app, last, day(13), 28, 5));
        assertEquals(2, CycleCalculator.getCycleStatus(app, last, day(14), 28, 5));
        assertEquals(5, CycleCalculator.getCycleStatus(app, last, day(27), 28, 5));
        assertEquals(4, CycleCalculator.getCycleStatus(app, last, day(28), 28, 5));
    }

    @Test
    public void dayStatusFollowsTheRecords() {
        app.getSharedPreferences("info", Context.MODE_PRIVATE).edit().putInt("during", 5).putInt("cycle", 28).commit();
        EmmeniaDao dao = new EmmeniaDao(app);
        // Settings come from the info preferences, with 5 for during and 28 for cycle; with no
        // records, every day is 14.
        assertEquals("no records", 14, CycleCalculator.getDayStatus(ymd(-40), app));
        dao.insertRecord(false, "1", ms(-40), ms(-36), "5", "5", "28", ms(-40), ms(-40));
        // The second record has an empty end, so it is still open. Its start at -28 lies 4 days
        // after the first record's end at -36, which puts -32 near both records.
        dao.insertRecord(false, "1", ms(-28), "", "5", "5", "28", ms(-28), ms(-28));
        assertEquals("start", 11, CycleCalculator.getDayStatus(ymd(-40), app));
        assertEquals("end", 12, CycleCalculator.getDayStatus(ymd(-36), app));
        assertEquals("inside", 13, CycleCalculator.getDayStatus(ymd(-38), app));
        assertEquals("just after the end", 15, CycleCalculator.getDayStatus(ymd(-34), app));
        assertEquals("near both", 17, CycleCalculator.getDayStatus(ymd(-32), app));
        // -44 is four days before the first start and yields 16, while -60 is far enough back to
        // yield plain 14.
        assertEquals("before the first", 16, CycleCalculator.getDayStatus(ymd(-44), app));
        assertEquals("long before", 14, CycleCalculator.getDayStatus(ymd(-60), app));
        assertEquals("after the open record", 13, CycleCalculator.getDayStatus(ymd(-20), app));
    }

    @Test
    public void endsMoveOnAfterAnEarlierMove() {
        EmmeniaDao dao = new EmmeniaDao(app);
        dao.insertRecord(false, "1", ms(-40), ms(-36), "5", "5", "28", ms(-40), ms(-40));
        // Moves the end of the -40 to -36 record back to -38. The click at -37, one day past that
        // new end, then extends the record, giving 4 days from -40 to -37.
        CycleCalculator.updateRecordByTime(false, app, ms(-38));
        CycleCalculator.saveClickRecord(app, ms(-37)); // a day after the end, as the calendar does
        assertEquals(ms(-37), dao.getAllRecords().get(0).getRecordEndDate());
        assertEquals("4", dao.getAllRecords().get(0).getPeriod());
    }

    @Test
    public void anEndClosesTheOpenPeriodNotAnEarlierClosedOne() {
        EmmeniaDao dao = new EmmeniaDao(app);
        // The open record (empty end) is inserted before the closed -40 to -36 one. The end at -8
        // must land on the open record, which getAllRecords lists first.
        dao.insertRecord(false, "1", ms(-10), "", "5", "5", "28", ms(-10), ms(-10));
        dao.insertRecord(false, "1", ms(-40), ms(-36), "5", "5", "28", ms(-40), ms(-40));
        CycleCalculator.updateRecordByTime(false, app, ms(-8));
        assertEquals(ms(-8), dao.getAllRecords().get(0).getRecordEndDate());
    }

    @Test
    public void daysBackAreWholeDays() {
        // An earlier second date gives a negative count, and -1 and -2 check that whole days come
        // out without an off-by-one from rounding.
        assertEquals(-1, CycleCalculator.daysBetween(day(0), day(-1)));
        assertEquals(-2, CycleCalculator.daysBetween(day(0), day(-2)));
    }

    @Test
    public void monthGridStartsOnTheSundayBeforeTheFirst() {
        MonthGridBuilder builder = new MonthGridBuilder();
        // The 1st falls on a Sunday, so the 42-cell, six-week grid opens on it; 30 cells have
        // state 0, one for each of the month's own days.
        DayInfo[] september = builder.buildMonthGrid(2024, 8, 0); // the 1st is a Sunday
        assertEquals(42, september.length);
        assertEquals(0, builder.selectedIndex);
        int days = 0;
        for (DayInfo d : september) {
            if (d.getState() == 0) days++;
        }
        assertEquals(30, days);
        // These arguments give a December 2023 grid: its first cell, outside the month, has state
        // -1, and cell 5 is the 1st, five days after the opening Sunday.
        DayInfo[] december = new MonthGridBuilder().buildMonthGrid(2024, 0, -1);
        assertEquals(-1, december[0].getState());
        Calendar c = Calendar.getInstance();
        c.setTime(december[5].getDate());
        assertEquals(2023, c.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, c.get(Calendar.MONTH));
        assertEquals(1, c.get(Calendar.DAY_OF_MONTH));
        // A date 14 days ahead counts as within fifteen days and one 15 days ahead does not.
        assertTrue(CycleCalculator.isWithinFifteenDays(ymd(14)));
        assertFalse(CycleCalculator.isWithinFifteenDays(ymd(15)));
        // A day past the month's end is pulled back to its last day, and since 2021 is not a leap
        // year, the 30th of February becomes the 28th.
        assertEquals("2021-02-28", CycleCalculator.clampDayOfMonth("2021-02-30"));
    }
}

/*
 * Walks each stage screen from SelectUserTypeActivity_: only period, pregnant and has baby. Each
 * test fills in the form, submits it, and waits for the screen to finish. It then checks the
 * values stored in UserPrefs and in local storage against what the server returns. setUp clears
 * the calendar records and signs the user in first, because every screen saves to the server.
 */
package com.braretix.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.braretix.headline.utils.UserPrefs;
import com.braretix.headline.view.calendar.database.EmmeniaDao;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The stage screens: each saves the stage on the server and in UserPrefs. */
@RunWith(RobolectricTestRunner.class)
public class StageScreensTest {
    @Rule
    public StubApi api = new StubApi();

    /**
     * Clearing the records first makes the single-record count in the first test exact.
     */
    @Before
    public void setUp() throws Exception {
        CalendarRulesTest.clearRecords();
        api.signIn();
    }

    private static void click(android.app.Activity activity, int id) throws InterruptedException {
        Thread.sleep(1100); // UiUtils.canProceed lets one tap through a second
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Kept in a field so a test can check that the picker finishes after a stage is saved.
     */
    private SelectUserTypeActivity_ picker;

    /** Opens the stage picker and taps a stage: its screen comes up in edit mode. */
    @SuppressWarnings("unchecked")
    private <T extends android.app.Activity> T fromPicker(int stage) throws InterruptedException {
        // The picker is fully set up and the stage is tapped. The intent it starts must set
        // initUserType, and the target activity is built from that same intent.
        picker = Robolectric.buildActivity(SelectUserTypeActivity_.class).setup().get();
        click(picker, stage);
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("initUserType", false));
        return (T) Robolectric.buildActivity((Class<T>) shadowOf(next).getIntentClass(), next).setup().get();
    }

    /**
     * DatePicker months start at zero, so (2026, 10, 20) saves as 2026-11-20.
     */
    private static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlyPeriodStageSavesAndSeedsTheCalendar() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SelectOnlyEmmeniaActivity_ activity = fromPicker(R.id.only_emmenia);
        click(activity, R.id.daynum_layout);
        Dialog wheel = ShadowDialog.getLatestDialog();
        // Confirming the wheel untouched keeps its default, which shows as five days.
        wheel.findViewById(R.id.dialog_confirm).performClick(); // confirmed without scrolling
        assertEquals("5天", ((TextView) activity.findViewById(R.id.daynum_tv)).getText().toString());
        click(activity, R.id.time_layout);
        pickDate(2026, 10, 20);
        click(activity, R.id.submit);
        // Submitting saves on a background request. The screen finishes only after the reply
        // arrives, so the test waits.
        StubApi.waitFor(activity::isFinishing);

        assertTrue("the picker closes on FinishEvent", picker.isFinishing());
        // Only period is stage 4 in both UserPrefs and on the server. The cycle of 28 lands in the
        // info preferences, and one record is added to the period calendar.
        assertEquals(4, UserPrefs.getStatus());
        assertEquals("2026-11-20", UserPrefs.getDate());
        assertEquals(28, app.getSharedPreferences("info", Context.MODE_PRIVATE).getInt("cycle", 0));
        assertEquals(1, new EmmeniaDao(app).getAllRecords().size());
        assertEquals(4, StubApi.request("get", "Passport/User/getUserInfo").getResult().getInt("UserType"));
    }

    @Test
    public void pregnantStageTakesTheDueDateFromTheLastPeriod() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SelectPregnancyAleadyActivity_ activity = fromPicker(R.id.pregnancyaleady);
        // The second tap opens the date picker that pickDate answers.
        click(activity, R.id.calculate_start);
        click(activity, R.id.calculate_layout);
        // The last period is set 30 days before today.
        java.util.Calendar lmp = java.util.Calendar.getInstance();
        lmp.add(java.util.Calendar.DATE, -30);
        pickDate(lmp.get(java.util.Calendar.YEAR), lmp.get(java.util.Calendar.MONTH), lmp.get(java.util.Calendar.DAY_OF_MONTH));
        click(activity, R.id.submit);
        StubApi.waitFor(activity::isFinishing);

        // The due date is the last period plus 280 days, formatted the same way UserPrefs stores
        // it.
        lmp.add(java.util.Calendar.DATE, 280);
        assertEquals(2, UserPrefs.getStatus());
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(lmp.getTime()), UserPrefs.getDate());
        assertTrue(StubApi.request("get", "Passport/User/getUserInfo").getResult().getInt("UserType") == 2);
    }

    @Test
    public void hasBabyStageSavesBirthdayAndGender() throws Exception {
        // The baby's birthday and gender are set on the has-baby screen.
        SelectHasBabyActivity_ activity = fromPicker(R.id.havababy);
        TextView date = (TextView) activity.findViewById(R.id.time);
        StubApi.waitFor(() -> date.getText().length() > 0); // the last baby is asked for first
        click(activity, R.id.boy_cb);
        click(activity, R.id.time_layout);
        // Month 2 is March, so the server stores the birthday as 2025-03-07.
        pickDate(2025, 2, 7);
        click(activity, R.id.submit);
        StubApi.waitFor(activity::isFinishing);

        assertEquals(3, UserPrefs.getStatus());
        assertEquals(1, UserPrefs.getFirstNumber());
        org.json.JSONObject baby = StubApi.request("get", "Passport/User/getMyLastBaby").getResult();
        // The boy checkbox is stored as gender 1.
        assertEquals(1, baby.getInt("Gender"));
        assertEquals("2025-03-07", baby.getString("Birthday"));
    }
}

/*
 * Opens CalendarSettingActivity while signed in, picks a cycle of 30 on the wheel dialog, confirms
 * it and submits. It then checks four effects: the screen finishes, and a FlagBean with enabled
 * set is posted on the default EventBus. The info preferences also hold cycle 30 with during still
 * 5, and the server's Emmenia record reports Period 30.
 */
package com.braretix.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import com.braretix.headline.model.FlagBean;
import com.braretix.headline.view.calendar.ui.activity.CalendarSettingActivity;
import com.braretix.headline.view.calendar.view.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import de.greenrobot.event.EventBus;

/** Calendar settings: cycle and period length on the wheel, saved for the calendar and the server. */
@RunWith(RobolectricTestRunner.class)
public class CalendarSettingTest {
    @Rule
    public StubApi api = new StubApi();

    /**
     * An EventBus subscriber found by its onEvent method; it keeps only the latest FlagBean so the
     * test can read it after submit.
     */
    public static class Flags {
        final AtomicReference<FlagBean> last = new AtomicReference<>();

        public void onEvent(FlagBean flag) {
            last.set(flag);
        }
    }

    @Test
    public void aPickedCycleIsSavedAndAnnounced() throws Exception {
        api.signIn();
        Flags flags = new Flags();
        EventBus.getDefault().register(flags);
        CalendarSettingActivity activity = Robolectric.buildActivity(CalendarSettingActivity.class).setup().get();

        activity.findViewById(R.id.terval_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelView wheel = (WheelView) ((ViewGroup) dialog.findViewById(R.id.dialog_content)).getChildAt(0);
        ((ViewGroup) wheel.getChildAt(0)).getChildAt(1 + 30 - 15).performClick(); // the row "30"
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.dialog_confirm).performClick();
        activity.findViewById(R.id.submit).performClick();
        // Unregistered before the assertions, so a failing check cannot leave this subscriber on
        // the shared default bus.
        EventBus.getDefault().unregister(flags);

        assertTrue(activity.isFinishing());
        assertTrue(flags.last.get().isEnabled());
        assertEquals(30, activity.getSharedPreferences("info", Context.MODE_PRIVATE).getInt("cycle", 0));
        assertEquals(5, activity.getSharedPreferences("info", Context.MODE_PRIVATE).getInt("during", 0));
        // The upload runs off the test thread, so the server's stored Period is polled until it
        // reads 30.
        StubApi.waitFor(() -> StubApi.request("get", "Center/Tool/getEmmeniaRecord").getResult()
                .getJSONObject("Emmenia").getInt("Period") == 30);
    }
}

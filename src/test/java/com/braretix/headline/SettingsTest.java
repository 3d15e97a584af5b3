/*
 * Exercises SettingsActivity with LoginTest's open, click and nextStarted helpers and no StubApi
 * rule. It covers the push switch and its icon, the night switch and its EventBus event, the font
 * dialog, the cache size and its clearing, the share dialog and the about page. A separate test
 * checks that FileUtil.sizeOf counts a folder that cannot be listed as empty.
 */
package com.braretix.headline;

import static com.braretix.headline.LoginTest.click;
import static com.braretix.headline.LoginTest.nextStarted;
import static com.braretix.headline.LoginTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.braretix.headline.model.NightModeChangedEvent;
import com.braretix.headline.utils.AppEnums;
import com.obdeno.common.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import de.greenrobot.event.EventBus;

/** The settings screen's switches, font size, cache, sharing and about page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * EventBus delivers to public methods named onEvent whose parameter matches the event type.
     * This subscriber keeps the last event it got.
     */
    public static class NightSubscriber {
        NightModeChangedEvent event;

        public void onEvent(NightModeChangedEvent e) {
            event = e;
        }
    }

    @Test
    public void aCacheFolderThatCannotBeListedCountsAsEmpty() {
        // The anonymous subclass makes listFiles return null, the value File uses when a folder
        // cannot be listed.
        File unreadable = new File(RuntimeEnvironment.getApplication().getCacheDir(), "locked") {
            @Override
            public File[] listFiles() {
                return null;
            }
        };
        unreadable.mkdir();
        // The null listing gives a size of 0 instead of an exception.
        assertEquals(0f, FileUtil.sizeOf(unreadable, false), 0f);
    }

    @Test
    public void switchesFontSizeCacheAndAbout() throws Exception {
        // A 3000-byte file fixes the cache size: 3000 / 1024 = 2.9297, shown as 2.93K.
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "old.bin"))) {
            out.write(new byte[3000]);
        }
        // The screen is built from the intent that SettingsActivity.start sends from the
        // application context.
        SettingsActivity.start(RuntimeEnvironment.getApplication());
        SettingsActivity settings = open(SettingsActivity.class, nextStarted(null));

        boolean push = HeadLineApp.appPrefs.isPushMsgSwitch();
        click(settings, R.id.rl_push);
        assertEquals(!push, HeadLineApp.appPrefs.isPushMsgSwitch());
        // The icon follows the new state: if push was on before the click, the switch shows
        // R.mipmap.off.
        assertEquals(push ? R.mipmap.off : R.mipmap.on,
                shadowOf(((ImageView) settings.findViewById(R.id.iv_push)).getDrawable()).getCreatedFromResId());

        NightSubscriber night = new NightSubscriber();
        // The subscriber is registered only around the click, so it records the event that click
        // posts.
        EventBus.getDefault().register(night);
        click(settings, R.id.night_img);
        EventBus.getDefault().unregister(night);
        assertTrue(HeadLineApp.appPrefs.isNightMode());
        assertTrue(night.event != null);

        click(settings, R.id.ll_fonts);
        Dialog fonts = ShadowDialog.getLatestDialog();
        // Choosing big updates both the label on the screen and the saved font size.
        assertTrue(fonts.findViewById(R.id.tv_big).performClick());
        assertEquals("大", ((TextView) settings.findViewById(R.id.font_size_tv)).getText().toString());
        assertEquals(AppEnums.FontSize.BIG.id, HeadLineApp.appPrefs.getFontSize());

        TextView cache = (TextView) settings.findViewById(R.id.current_cache_size);
        // The label shows the waiting text until the size is known, so the test waits for it to
        // change.
        StubApi.waitFor(() -> !cache.getText().toString().equals(settings.getString(R.string.get_cache_waiting)));
        assertEquals("2.93K", cache.getText().toString());
        click(settings, R.id.clear_cache_area);
        // After clearing, the label switches to the no-cache text, and the file written above is
        // gone.
        StubApi.waitFor(() -> cache.getText().toString().equals(settings.getString(R.string.no_cache)));
        assertTrue(!new File(settings.getCacheDir(), "old.bin").exists());

        click(settings, R.id.rl_share);
        // Share opens a new dialog, not the font dialog from before.
        assertNotEquals(fonts, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        click(settings, R.id.rl_about);
        assertEquals(AppWebActivity_.class.getName(), nextStarted(settings).getComponent().getClassName());
    }
}

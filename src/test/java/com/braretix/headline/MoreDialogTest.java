/*
 * Opens an article through ArticleDetailTest's helpers, opens its "more" dialog and clicks three
 * of its items. Each click is checked through an effect that can be seen: the saved font size and
 * the javascript: URL loaded into the web view, the night-mode preference flipping, and the next
 * activity started.
 */
package com.braretix.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.braretix.headline.utils.AppEnums;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The article's "more" sheet: font size on the body, night mode, report an error. */
@RunWith(RobolectricTestRunner.class)
public class MoreDialogTest {
    @Rule
    public StubApi api = new StubApi();

    @Test
    public void setsTheFontSizeNightModeAndOpensTheReport() throws Exception {
        // a is final because the waitFor lambda below captures it.
        final NewsDetailActivity_ a = ArticleDetailTest.openArticle("1001");
        // A non-empty title means the article has loaded, and the more button acts on loaded
        // content.
        StubApi.waitFor(() -> ArticleDetailTest.text(a, R.id.title_tv).length() > 0);

        ArticleDetailTest.tap(a, R.id.more_tv);
        Dialog more = ShadowDialog.getLatestDialog();
        // performClick returns true only when a click listener is set, so the assertTrue also
        // proves the item is wired.
        assertTrue(more.findViewById(R.id.bigmost_tv).performClick());
        assertEquals(AppEnums.FontSize.BIGMOST.id, HeadLineApp.appPrefs.getFontSize());
        // The new size reaches the page as a javascript: URL that calls changeFontSize with the
        // text size of BIGMOST.
        assertEquals("javascript:changeFontSize(" + AppEnums.FontSize.BIGMOST.getTextSize() + ")",
                shadowOf(a.webView).getLastLoadedUrl());

        // The current value is read first, so the check is a toggle from whatever state the
        // preferences hold.
        boolean night = HeadLineApp.appPrefs.isNightMode();
        assertTrue(more.findViewById(R.id.night_img).performClick());
        assertEquals(!night, HeadLineApp.appPrefs.isNightMode());

        assertTrue(more.findViewById(R.id.feedback_layout).performClick());
        assertEquals(ReportErrorActivity_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}

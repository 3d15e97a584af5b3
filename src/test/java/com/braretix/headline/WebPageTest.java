/*
 * Checks that openWithTitle's intent opens AppWebActivity_ with the given address loaded into its
 * WebView and the given title on the screen.
 */
package com.braretix.headline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Test
    public void openWithTitleLoadsThePageUnderItsTitle() {
        // A plain Activity is enough as the caller, because only the intent it started is used.
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        BaseWebActivity.openWithTitle(settings, "https://m.app.example/about", "关于我们");
        Intent started = shadowOf(settings).getNextStartedActivity();
        AppWebActivity_ page = Robolectric.buildActivity(AppWebActivity_.class, started).setup().get();

        // ShadowWebView records the last URL passed to loadUrl.
        assertEquals("https://m.app.example/about", shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("关于我们", page.getTitle().toString());
    }
}

/*
 * Checks that the comment input screen finishes with RESULT_OK when send is tapped and hands back
 * the typed text with its spaces trimmed, and that getResultText returns that text only for the
 * matching request code.
 */
package com.braretix.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.braretix.headline.utils.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentInputActivityTest {

    @Test
    public void handsTheWrittenCommentBack() {
        // The token is saved before the activity is built, so it is already in place when the
        // screen starts.
        UserPrefs.saveAuth("token");
        CommentInputActivity_ activity = Robolectric.buildActivity(CommentInputActivity_.class).setup().get();
        ((EditText) activity.findViewById(R.id.edittext)).setText("  好文章  ");
        activity.findViewById(R.id.send_tv).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The field held two spaces on each side, so this equality shows the returned text is
        // trimmed.
        assertEquals("好文章", CommentInputActivity.getResultText(shadowOf(activity).getResultIntent(),
                CommentInputActivity.REQUEST_CODE, Activity.RESULT_OK));
        // Request code 7 differs from REQUEST_CODE, so the same result intent yields null.
        assertNull(CommentInputActivity.getResultText(shadowOf(activity).getResultIntent(), 7, Activity.RESULT_OK));
    }
}

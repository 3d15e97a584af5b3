/*
 * Opens article 1001 from a plain activity, picks the second of the two "not interested" reasons
 * and confirms. Then it checks that a ValueBean carrying the article id reaches a subscriber
 * registered on the default EventBus, and that the StubApi server's recommended list no longer
 * contains the article. The subscriber is unregistered after the test.
 */
package com.braretix.headline.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.braretix.headline.ArticleDetailActivity;
import com.braretix.headline.NewsDetailActivity_;
import com.braretix.headline.R;
import com.braretix.headline.StubApi;
import com.braretix.headline.model.ValueBean;
import com.braretix.headline.view.DialogUtils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** "Not interested" from the article page: reasons picked, sent, and the article leaves the feed. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackDialogHelperTest {
    @Rule
    public StubApi api = new StubApi();

    /** Stands where the recommended list listens. */
    public static class Feed {
        /**
         * Holds the article ids posted in ValueBean events, in arrival order.
         */
        final List<String> removed = new ArrayList<>();

        /**
         * EventBus finds this method by reflection, so it must stay public.
         */
        public void onEvent(ValueBean e) {
            removed.add(e.getValue());
        }
    }

    private final Feed feed = new Feed();

    @After
    public void unregister() {
        EventBus.getDefault().unregister(feed);
    }

    @Test
    public void sendsTheChosenReasonsAndTheArticleLeavesTheFeed() throws Exception {
        // The subscriber has to be registered before the dialog is confirmed, or the event is
        // missed.
        EventBus.getDefault().register(feed);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ArticleDetailActivity.launch(list, "1001");
        final NewsDetailActivity_ article = Robolectric.buildActivity(NewsDetailActivity_.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        StubApi.waitFor(() -> ((TextView) article.findViewById(R.id.title_tv)).length() > 0);
        Thread.sleep(600);
        article.findViewById(R.id.unlike_l).performClick();
        DialogUtils.CommonDialog dialog = (DialogUtils.CommonDialog) ShadowDialog.getLatestDialog();
        ListView reasons = dialog.getListView();
        // Idling the looper lets the dialog's reason list fill before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, reasons.getAdapter().getCount());
        // The second of the two reasons is chosen. Confirming closes the dialog at once.
        reasons.performItemClick(reasons.getChildAt(1), 1, 1);
        dialog.getConfirmButton().performClick();
        assertFalse(dialog.isShowing());

        // The event arrives after the request completes, so the test waits for it.
        StubApi.waitFor(() -> feed.removed.size() == 1);
        assertEquals("1001", feed.removed.get(0));
        // The first 20 entries of the server's recommended list are checked, and none of them may
        // be 1001.
        JSONArray feedNow = StubApi.request("get", "Center/Article/getRecommList", "offset", "0", "limit", "20")
                .getResult().getJSONArray("List");
        for (int i = 0; i < feedNow.length(); i++) {
            assertFalse("1001".equals(feedNow.getJSONObject(i).getString("ArticleId")));
        }
    }
}

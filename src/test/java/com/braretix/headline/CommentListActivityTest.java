/*
 * Runs one end-to-end path over the comments on item 1003. It seeds 22 comments through StubApi,
 * opens the article screen and checks its comment badge, opens the comment list, pages it to the
 * end, likes the newest comment and posts a new one. An ArticleScreen subscriber on the default
 * EventBus records each ItemBean posted, and the @After method unregisters it so that later tests
 * do not feed it. The assertions read both the views and the StubApi getList reply, so they check
 * that what the screen shows matches what the server holds.
 */
package com.braretix.headline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.braretix.headline.model.ItemBean;
import com.braretix.headline.widget.CommentItemLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {
    @Rule
    public StubApi api = new StubApi();

    /** Stands where the video screen listens for likes. */
    public static class ArticleScreen {
        /**
         * Each ItemBean posted while the subscriber is registered is appended here, in order of
         * arrival.
         */
        final List<ItemBean> events = new ArrayList<>();

        public void onEvent(ItemBean e) {
            events.add(e);
        }
    }

    private final ArticleScreen article = new ArticleScreen();

    @After
    public void unregister() {
        EventBus.getDefault().unregister(article);
    }

    @Test
    public void pagesToTheEndLikesAndWritesAComment() throws Exception {
        api.signIn();
        // The badge and the list later read 23, one more than the 22 added here, so item 1003
        // already holds one comment before this loop runs.
        for (int i = 1; i <= 22; i++) {
            StubApi.request("post", "Common/Comment/add", "itemid", "1003", "type", "1", "content", "第" + i + "条");
        }
        // The subscriber is registered after seeding, so only events caused by the screen actions
        // below land in events.
        EventBus.getDefault().register(article);
        Activity list0 = Robolectric.buildActivity(Activity.class).setup().get();
        // launch only records an intent on list0; the next line builds NewsDetailActivity_ from
        // that intent.
        ArticleDetailActivity.launch(list0, "1003");
        final NewsDetailActivity_ articleScreen = Robolectric.buildActivity(NewsDetailActivity_.class,
                shadowOf(list0).getNextStartedActivity()).setup().get();
        final TextView badge = (TextView) articleScreen.findViewById(R.id.comment_count_red_view);
        // The title filling in shows that the article detail request has answered.
        StubApi.waitFor(() -> ((TextView) articleScreen.findViewById(R.id.title_tv)).length() > 0);
        // Robolectric's WebView loads no page, so the page-finished callback is called directly.
        // The idle then runs main-looper tasks posted with delays of up to 200 ms.
        shadowOf(articleScreen.webView).getWebViewClient().onPageFinished(articleScreen.webView, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("23", badge.getText().toString());
        Thread.sleep(600);
        articleScreen.findViewById(R.id.comment_tv).performClick();
        Intent start = shadowOf(articleScreen).getNextStartedActivity();
        CommentActivity_ activity = Robolectric.buildActivity(CommentActivity_.class, start).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.basePullRV);
        // The first page holds 20 comments.
        StubApi.waitFor(() -> list.getAdapter().getItemCount() == 20);
        // Scrolling far past the end loads the next page, which takes the count from 20 to 23.
        list.scrollBy(0, 100000);
        StubApi.waitFor(() -> list.getAdapter().getItemCount() == 23);
        // Scrolling back up and down again, then idling, shows that reaching the end a second time
        // adds nothing: the count stays at 23.
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(23, list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        CommentItemLayout newest = (CommentItemLayout) list.getLayoutManager().findViewByPosition(0);
        // Position 0 holds the comment posted with i = 22, the last one added, so the list is
        // ordered newest first.
        assertEquals("第22条", ((TextView) newest.findViewById(R.id.content_tv)).getText().toString());
        newest.getLikeTv().performClick();
        // Polls the server's list until its first comment has LikeCount 1, so the like has been
        // stored before the row is read.
        StubApi.waitFor(() -> StubApi.request("get", "Common/Comment/getList", "itemid", "1003")
                .getResult().getJSONArray("List").getJSONObject(0).getInt("LikeCount") == 1);
        assertEquals("1", ((CommentItemLayout) list.getLayoutManager().findViewByPosition(0)).getLikeTv().getText().toString());
        // The like also went out on EventBus, and the first ItemBean received carries type 1.
        assertEquals(1, article.events.get(0).getType());

        activity.findViewById(R.id.comment_input_tv).performClick();
        ((EditText) activity.findViewById(R.id.edittext)).setText("写一条新评论");
        activity.findViewById(R.id.send_tv).performClick();
        // The badge moving from 23 to 24 shows that the article screen learned of the new comment
        // without being reopened.
        StubApi.waitFor(() -> "24".equals(badge.getText().toString()));
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, position 0 holds the new comment, so a posted comment goes to the top of
        // the open list.
        CommentItemLayout written = (CommentItemLayout) list.getLayoutManager().findViewByPosition(0);
        assertEquals("写一条新评论", ((TextView) written.findViewById(R.id.content_tv)).getText().toString());
        // The server's first entry for item 1003 is the same new comment.
        JSONObject top = StubApi.request("get", "Common/Comment/getList", "itemid", "1003")
                .getResult().getJSONArray("List").getJSONObject(0);
        assertEquals("写一条新评论", top.getString("Content"));
    }
}

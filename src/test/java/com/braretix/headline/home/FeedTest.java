/*
 * Shows each home feed fragment in a bare AppCompatActivity, with the request key passed as a
 * fragment argument. The tests then read rows from the list's adapter and compare them with the
 * RecommendCache singleton. show attaches the fragment, waits for the first rows and lays the list
 * out so that row views exist. The cache is released before each test so that the singleton's
 * in-memory contents don't carry over between tests.
 */
package com.braretix.headline.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.braretix.headline.NewsDetailActivity_;
import com.braretix.headline.R;
import com.braretix.headline.StubApi;
import com.braretix.headline.VideoDetailActivity_;
import com.braretix.headline.data.ArticleItemData;
import com.braretix.headline.model.ValueBean;
import com.braretix.headline.view.DialogUtils;
import com.braretix.headline.widget.LimitOffsetDataListAdapter;
import com.syvazo.pulltorefresh.PullToRefreshLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import de.greenrobot.event.EventBus;

/** The home tab's feeds, each in a screen of its own as the home tab's pager holds them. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    @Rule
    public StubApi api = new StubApi();

    /**
     * Holds the activity built by the last show call, so tests can find views outside the fragment
     * and read the activities it started.
     */
    private AppCompatActivity host;

    @Before
    public void freshCache() {
        // releaseCache drops only the in-memory copy, and the next read loads it back from its
        // file, as RecommendCacheTest shows.
        RecommendCache.getInstance().releaseCache();
    }

    /**
     * Key "0" selects the recommended feed and "2" selects a channel. commitNow attaches the
     * fragment synchronously, so getView is non-null on the next line. The layout is 480 by 4000
     * pixels, tall enough that getChildAt returns real rows.
     */
    private RecyclerView show(Fragment fragment, String key) throws Exception {
        Bundle args = new Bundle();
        args.putString("key", key);
        fragment.setArguments(args);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.basePullRV);
        StubApi.waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /**
     * Every adapter item is cast to ArticleItemData, so a row of any other type fails the cast.
     */
    private static List<String> ids(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (Object item : ((LimitOffsetDataListAdapter) list.getAdapter()).getItems()) {
            ids.add(((ArticleItemData) item).getArticleId());
        }
        return ids;
    }

    /**
     * Reads up to 100 cached articles from offset 0. getCachedArticles returns null for an empty
     * cache, so this needs at least one cached article.
     */
    private static List<String> cachedIds() {
        List<String> ids = new ArrayList<>();
        for (ArticleItemData item : RecommendCache.getInstance().getCachedArticles(0, 100)) ids.add(item.getArticleId());
        return ids;
    }

    @Test
    public void theRecommendedFeedPutsNewerArticlesOnTopAndDropsTheOnesTheUserRejects() throws Exception {
        final RecyclerView list = show(new RecommendListFragment(), "0");
        // Eleven rows are shown but the cache holds ten, because the row with cover type 4 at
        // index 10 is shown without being stored in the cache.
        assertEquals(11, ids(list).size());
        assertEquals("1001", ids(list).get(0));
        assertEquals(4, ((ArticleItemData) ((LimitOffsetDataListAdapter) list.getAdapter()).getItems().get(10)).getCoverType());
        StubApi.waitFor(() -> cachedIds().size() == 10);

        ((PullToRefreshLayout) host.findViewById(R.id.basePullSL)).autoRefresh();
        StubApi.waitFor(() -> ids(list).size() == 13);
        assertEquals("1011", ids(list).get(0));
        ArticleItemData promo = (ArticleItemData) ((LimitOffsetDataListAdapter) list.getAdapter()).getItems().get(2);
        assertEquals(4, promo.getCoverType());
        assertEquals("1011", cachedIds().get(0));
        assertEquals(12, cachedIds().size());

        ValueBean deleted = new ValueBean();
        deleted.setValue("1011");
        // A ValueBean whose value is an article id removes that article from both the list and the
        // cache. The check right after the post relies on delivery happening on the posting
        // thread.
        EventBus.getDefault().post(deleted);
        assertEquals("1012", ids(list).get(0));
        assertFalse(cachedIds().contains("1011"));

        // Laying the list out again rebuilds the first row view for the new top article, 1012.
        list.layout(0, 0, 480, 4000);
        View feedback = list.getChildAt(0).findViewById(R.id.feedback_img);
        assertEquals(View.VISIBLE, feedback.getVisibility());
        feedback.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView reasons = ((DialogUtils.CommonDialog) dialog).getListView();
        // The first reason is picked, then the choice is confirmed. The removal arrives later,
        // hence the wait.
        reasons.performItemClick(reasons.getAdapter().getView(0, null, reasons), 0, 0);
        ((DialogUtils.CommonDialog) dialog).getConfirmButton().performClick();
        StubApi.waitFor(() -> !ids(list).contains("1012"));
        assertFalse(cachedIds().contains("1012"));
    }

    @Test
    public void aCacheOlderThanAnHourIsShownFirstAndThenReplaced() throws Exception {
        ArrayList<ArticleItemData> old = new ArrayList<>();
        ArticleItemData stale = new ArticleItemData();
        stale.setArticleId("old-1");
        stale.setTitle("一小时前的文章");
        old.add(stale);
        RecommendCache.getInstance().clearCache();
        RecommendCache.getInstance().addArticles(old, false, 10);
        // The init time is set 3700 seconds back, past the one-hour limit of 3600 seconds, so the
        // fragment shows the old cache first and then replaces it with a fresh first page and a
        // new init time.
        RecommendCache.getInstance().saveInitTime(System.currentTimeMillis() / 1000 - 3700);

        final RecyclerView list = show(new RecommendListFragment(), "0");
        StubApi.waitFor(() -> ids(list).size() == 10);
        assertFalse(ids(list).contains("old-1"));
        assertFalse(cachedIds().contains("old-1"));
        assertTrue(RecommendCache.getInstance().getInitTime() > System.currentTimeMillis() / 1000 - 60);
    }

    @Test
    public void afterTheServerRestartsTheSequenceLoadingMoreAddsNoRepeats() throws Exception {
        RecommendCache.getInstance().clearCache();
        // With an empty cache and a stale init time, the first page comes from the server.
        RecommendCache.getInstance().saveInitTime(System.currentTimeMillis() / 1000 - 3700);
        final RecyclerView list = show(new RecommendListFragment(), "0");
        StubApi.waitFor(() -> ids(list).size() == 10);
        // An exact 480 by 400 pixel size lets only a few rows fit, so the long scroll reaches the
        // end and loads more. Then the HashSet size matching the list size shows that no id
        // appears twice.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 400);
        list.scrollBy(0, 100000);
        StubApi.waitFor(() -> ids(list).size() > 10);
        assertEquals(ids(list).size(), new HashSet<>(ids(list)).size());
    }

    @Test
    public void aChannelListsItsArticlesWhichOpenAsArticleOrVideo() throws Exception {
        // Channel "2" lists 1003 and 1005 but not 1001, and its rows hide the feedback button that
        // the recommended feed shows.
        RecyclerView list = show(new CateListFragment(), "2");
        List<String> ids = ids(list);
        assertTrue(ids.toString(), ids.contains("1003") && ids.contains("1005") && !ids.contains("1001"));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.feedback_img).getVisibility());

        // Row i matches adapter item i because the list is laid out from the top and has not been
        // scrolled. Each click starts one activity, which getNextStartedActivity then consumes.
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).performClick();
            Intent opened = shadowOf(host).getNextStartedActivity();
            ArticleItemData item = (ArticleItemData) ((LimitOffsetDataListAdapter) list.getAdapter()).getItems().get(i);
            String expected = item.getType() == 3 ? VideoDetailActivity_.class.getName() : NewsDetailActivity_.class.getName();
            assertEquals(expected, opened.getComponent().getClassName());
        }
        // Guards against the loop passing without doing anything because the list had no children.
        assertNotEquals(0, list.getChildCount());
    }
}

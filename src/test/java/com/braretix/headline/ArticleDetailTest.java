/*
 * Drives the article and video detail screens through Robolectric against StubApi. Each screen is
 * opened the way the app does it: a plain host activity launches it, and the recorded Intent is
 * rebuilt into the real activity. Loading runs off the test thread, so results are awaited with
 * StubApi.waitFor. Taps go through tap, which sleeps past the screen's tap guard and drains the
 * main looper. Outcomes are checked both on screen and by asking the server directly through
 * StubApi.request, covering likes, favorites, following, links, comments, missing articles,
 * offline retry and closing mid-load.
 */
package com.braretix.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import apiserver.ApiServer;

import com.braretix.headline.data.ArticleItemData;
import com.obdeno.common.util.ReflectionJson;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/** Reading an article as the app opens it, against the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {
    @Rule
    public StubApi api = new StubApi();

    /**
     * A bare, fully set-up Activity used only as the context that launches the screen under test.
     */
    static Activity listScreen() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static NewsDetailActivity_ openArticle(String articleId) {
        return articleScreen(articleId).get();
    }

    /**
     * ArticleDetailActivity.launch only records an Intent on the host's shadow, so building
     * NewsDetailActivity_ from that Intent keeps whatever extras the real launch puts in. The
     * controller is returned so a test can drive the lifecycle later.
     */
    static ActivityController<NewsDetailActivity_> articleScreen(String articleId) {
        Activity list = listScreen();
        ArticleDetailActivity.launch(list, articleId);
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(NewsDetailActivity_.class, intent).setup();
    }

    /** A tap over half a second after the last one, so that the screen's double-tap guard lets it through. */
    static void tap(Activity a, int id) {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // performClick returns false when no click listener ran, so this assertion fails on a view
        // that ignores taps.
        assertTrue(a.findViewById(id).performClick());
        // Runs what the click posted to the main looper before the caller inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean showsIcon(Activity a, int id, int drawable) {
        // Compares constant states, so two drawables loaded from the same resource count as equal
        // even though they are separate objects.
        return ((ImageView) a.findViewById(id)).getDrawable().getConstantState()
                == a.getResources().getDrawable(drawable).getConstantState();
    }

    static JSONArray myFavorites() throws Exception {
        // Reads the signed-in user's first 20 favorite articles from the server itself,
        // independent of what the screen shows.
        return StubApi.request("get", "Center/Article/getMyFavoriteArticle", "offset", "0", "limit", "20").getResult().getJSONArray("List");
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The body has loaded in the WebView; the rest of the page shows 100 ms later. */
    static void pageFinished(android.webkit.WebView webView) {
        // The shadow WebView loads nothing, so the client's onPageFinished is called by hand.
        // Idling 200 ms of looper time is twice the delay, so the delayed step has run on return.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void readLikeFavoriteAndComment() throws Exception {
        final NewsDetailActivity_ a = openArticle("1001");
        // The title is filled in only after the article request answers, so it is polled until
        // non-empty.
        StubApi.waitFor(() -> text(a, R.id.title_tv).length() > 0);
        assertEquals("备孕前三个月要开始补叶酸", text(a, R.id.title_tv));
        assertTrue(text(a, R.id.sub_title_tv).contains("孕育周刊"));
        assertTrue(shadowOf(a.webView).getLastLoadDataWithBaseURL().data.contains("0.4毫克叶酸"));
        pageFinished(a.webView);
        assertTrue(shown(a, R.id.bottom_layout));
        assertTrue(shown(a, R.id.comment));
        assertEquals("12", text(a, R.id.like_tv));

        tap(a, R.id.like_l);
        // The on-screen count rises from 12 to 13 at once, and the wait below then confirms the
        // server stored LikeCount 13 too.
        assertEquals("13", text(a, R.id.like_tv));
        StubApi.waitFor(() -> StubApi.request("get", "Center/Article/getArticleInfo", "articleid", "1001")
                .getResult().getJSONObject("Info").getInt("LikeCount") == 13);

        tap(a, R.id.collect_tv);
        // Favoriting while signed out opens the login screen instead of saving anything.
        assertEquals(LoginActivity_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Once signed in, two taps toggle the favorite on and then off, and the server's list goes
        // from 1 to 0 accordingly.
        api.signIn();
        tap(a, R.id.collect_tv);
        StubApi.waitFor(() -> showsIcon(a, R.id.collect_tv, R.mipmap.tuwenxiangqing_shoucang_jihuo));
        assertEquals(1, myFavorites().length());
        tap(a, R.id.collect_tv);
        StubApi.waitFor(() -> showsIcon(a, R.id.collect_tv, R.mipmap.tuwenxiangqing_shoucang));
        assertEquals(0, myFavorites().length());

        tap(a, R.id.dingyue);
        // The follow button's label changes once following succeeds, after which the server
        // reports one followed tag.
        StubApi.waitFor(() -> "查看".equals(text(a, R.id.dingyue)));
        assertEquals(1, StubApi.request("get", "Common/Tags/getMyFavoriteTag", "offset", "0", "limit", "20").getResult().getInt("Total"));

        // Returning true means the WebView does not follow the link itself; the screen opens it in
        // AppWebActivity_ instead.
        assertTrue(shadowOf(a.webView).getWebViewClient().shouldOverrideUrlLoading(a.webView, "https://m.app.example/about"));
        assertEquals(AppWebActivity_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        tap(a, R.id.comment_input_img);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(shown(a, R.id.comment_input_layout));
        ((EditText) a.findViewById(R.id.edittext)).setText("我也在吃叶酸");
        tap(a, R.id.send_tv);
        // The red badge reaching 3 shows the sent comment was counted, and the server's list then
        // holds it at index 0, newest first.
        StubApi.waitFor(() -> "3".equals(text(a, R.id.comment_count_red_view)));
        JSONArray comments = StubApi.request("get", "Common/Comment/getList", "itemid", "1001", "offset", "0", "limit", "20")
                .getResult().getJSONArray("List");
        assertEquals("我也在吃叶酸", comments.getJSONObject(0).getString("Content"));
    }

    @Test
    public void unknownArticleIsNotFoundWhileAFailedRequestCanBeRetried() throws Exception {
        // 999999 has no article on the server, so the screen shows its failure view with the
        // server's not-found text.
        final NewsDetailActivity_ missing = openArticle("999999");
        StubApi.waitFor(() -> shown(missing, R.id.loading_failed));
        assertEquals("文章不存在", text(missing, R.id.loading_failed));

        // The port is kept so that the restarted server answers at the same address the app
        // already uses.
        int port = api.server.port();
        api.server.stop();
        final NewsDetailActivity_ offline = openArticle("1001");
        StubApi.waitFor(() -> shown(offline, R.id.loading_failed));
        // Restarts the server on the old port with the keystore named by the stub.keystore system
        // property.
        api.server = ApiServer.start(new File(System.getProperty("stub.keystore")), "changeit", port);
        // Tapping the failure frame retries the request, and on success the frame is set to GONE.
        tap(offline, R.id.loading_frame);
        StubApi.waitFor(() -> "备孕前三个月要开始补叶酸".equals(text(offline, R.id.title_tv)));
        assertEquals(View.GONE, offline.findViewById(R.id.loading_frame).getVisibility());
    }

    @Test
    public void shareAndCollectDoNothingBeforeAnArticleLoads() throws Exception {
        // Signing in first means a favorite tap cannot be excused by a login screen opening; no
        // activity may start at all.
        api.signIn();
        final NewsDetailActivity_ article = openArticle("999999");
        StubApi.waitFor(() -> shown(article, R.id.loading_failed));
        tap(article, R.id.share_tv);
        tap(article, R.id.collect_tv);
        assertNull(shadowOf(article).getNextStartedActivity());

        Activity list = listScreen();
        // The video screen is launched the same way, through an Intent recorded on a host, and
        // must also ignore share and favorite taps while its load has failed.
        VideoDetailActivity.startVideoDetail(list, "999999", null, "");
        final VideoDetailActivity_ video = Robolectric.buildActivity(VideoDetailActivity_.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        StubApi.waitFor(() -> shown(video, R.id.loading_failed));
        tap(video, R.id.share_tv);
        tap(video, R.id.collect_tv);
        assertNull(shadowOf(video).getNextStartedActivity());
    }

    @Test
    public void aRelatedRowOfAnUnknownTypeOpensNothingAndClosingAsThePageLoadsIsSafe() throws Exception {
        ActivityController<NewsDetailActivity_> screen = articleScreen("1001");
        final NewsDetailActivity_ a = screen.get();
        StubApi.waitFor(() -> text(a, R.id.title_tv).length() > 0);
        ArrayList<ArticleItemData> related = new ArrayList<>();
        // A related item with Type 2 is built from JSON, and clicking its row must not start any
        // activity.
        related.add(ReflectionJson.fromJson("{\"ArticleId\":\"1013\",\"Title\":\"图集\",\"Type\":2,\"CoverType\":0,\"Cover\":[]}", ArticleItemData.class));
        a.relatedLayout.setArticles(related, "相关内容", false);
        ((ViewGroup) a.relatedLayout.findViewById(R.id.comment_layout)).getChildAt(0).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());

        // The page finishes loading and the activity is destroyed before the delayed step runs.
        // Idling 200 ms afterwards lets that step run on a destroyed screen, and the test passes
        // as long as nothing throws.
        shadowOf(a.webView).getWebViewClient().onPageFinished(a.webView, null);
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}

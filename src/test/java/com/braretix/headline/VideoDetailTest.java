/*
 * Plays a video article end to end under Robolectric, with the StubApi rule answering the app's
 * requests. open registers how the video URL behaves with ShadowMediaPlayer, starts the screen
 * from the list screen's captured intent, and waits until the title is filled. Each test then taps
 * controls and advances the paused main looper with idle, so that timed player callbacks such as
 * preparation, errors and broadcasts get to run before each assertion.
 */
package com.braretix.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** Watching a video article as the app opens it, on a mobile network. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {
    @Rule
    public StubApi api = new StubApi();

    /**
     * The same string is registered with ShadowMediaPlayer and passed to startVideoDetail, so the
     * player finds the scripted media info for the data source it is given.
     */
    private static final String VIDEO = "https://video.app.example/1005.mp4";

    private static void idle(long millis) {
        // idleFor moves the main looper's clock forward by millis and runs every task that falls
        // due in that window, including delayed player callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the video article as a list row does, the video answering as media describes. */
    private static ActivityController<VideoDetailActivity_> open(ShadowMediaPlayer.MediaInfo media) throws Exception {
        // The media info has to be registered before the screen is built, because the player is
        // handed this data source while the screen starts.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(VIDEO)), media);
        Activity list = ArticleDetailTest.listScreen();
        VideoDetailActivity.startVideoDetail(list, "1005", VIDEO, "");
        // The intent that startVideoDetail sent is taken from the list screen, so the new screen
        // gets exactly the extras a list row would pass.
        Intent intent = shadowOf(list).getNextStartedActivity();
        // setup drives the activity through create, start and resume, so the player view exists
        // when the test reads it.
        final ActivityController<VideoDetailActivity_> controller = Robolectric.buildActivity(VideoDetailActivity_.class, intent).setup();
        // The title being non-empty shows that the article's detail request has come back.
        StubApi.waitFor(() -> ArticleDetailTest.text(controller.get(), R.id.title_tv).length() > 0);
        return controller;
    }

    @Test
    public void warnsOnMobileDataThenPlaysPausesAndGoesFullScreen() throws Exception {
        // MediaInfo(60000, 10) makes a 60-second video that takes 10 ms to prepare.
        ActivityController<VideoDetailActivity_> controller = open(new ShadowMediaPlayer.MediaInfo(60000, 10));
        final VideoDetailActivity_ v = controller.get();

        // the emulated device is on mobile data: nothing plays before the user agrees
        assertTrue(v.videoPlayer.getNetWarningView().getVisibility() == View.VISIBLE);
        assertFalse(v.videoPlayer.isPlaying());
        ArticleDetailTest.tap(v, R.id.play_tv);
        // 50 ms of looper time covers the 10 ms preparation delay, so playback has started by the
        // time of the check.
        idle(50);
        assertTrue(v.videoPlayer.isPlaying());

        // the network changes while it plays: it stops until the user agrees again
        v.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        // The broadcast is delivered on the main looper, so it must be idled before the warning
        // can show.
        idle(50);
        assertTrue(v.videoPlayer.getNetWarningView().getVisibility() == View.VISIBLE);
        assertFalse(v.videoPlayer.isPlaying());
        ArticleDetailTest.tap(v, R.id.play_tv);
        assertTrue(v.videoPlayer.isPlaying());

        // Pausing the activity stops playback, and resuming with 600 ms of looper time lets it
        // play again.
        controller.pause();
        assertFalse(v.videoPlayer.isPlaying());
        controller.resume();
        idle(600);
        assertTrue(v.videoPlayer.isPlaying());

        // A click on the player's first child switches it to full screen, and the screen hides its
        // header.
        v.videoPlayer.getChildAt(0).performClick();
        assertTrue(v.videoPlayer.isFullScreen());
        assertEquals(View.GONE, v.findViewById(R.id.header_layout).getVisibility());
        // Back first leaves full screen instead of closing the screen, and the header comes back.
        v.onBackPressed();
        assertFalse(v.videoPlayer.isFullScreen());
        assertEquals(View.VISIBLE, v.findViewById(R.id.header_layout).getVisibility());
    }

    @Test
    public void aVideoThatFailsOffersRetry() throws Exception {
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(60000, 10);
        // The error fires 1000 ms into playback, so the 1500 ms idle below passes it.
        media.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        VideoDetailActivity_ v = open(media).get();
        ArticleDetailTest.tap(v, R.id.play_tv);
        idle(1500);
        assertFalse(v.videoPlayer.isPlaying());
        // Both conditions must hold: the helper reports the retry view as shown, and the view
        // itself is shown on screen.
        assertTrue(ArticleDetailTest.shown(v, R.id.video_retry) && v.findViewById(R.id.video_retry).isShown());

        // Retry alone does not restart playback; the play tap after it does, and it clears the
        // retry view.
        ArticleDetailTest.tap(v, R.id.video_retry);
        ArticleDetailTest.tap(v, R.id.play_tv);
        idle(50);
        assertTrue(v.videoPlayer.isPlaying());
        assertFalse(v.findViewById(R.id.video_retry).isShown());
    }

    @Test
    public void anotherArticleWithoutAVideoUrlStopsTheOldVideoAndTakesItsOwn() throws Exception {
        ActivityController<VideoDetailActivity_> controller = open(new ShadowMediaPlayer.MediaInfo(60000, 10));
        final VideoDetailActivity_ v = controller.get();
        ArticleDetailTest.tap(v, R.id.play_tv);
        idle(50);
        assertTrue(v.videoPlayer.isPlaying());

        // The new intent carries only mId 1008 and no video URL, so the screen has to stop the old
        // video and take its URL from the loaded article.
        controller.newIntent(new Intent().putExtra("mId", "1008"));
        assertFalse(v.videoPlayer.isPlaying());
        StubApi.waitFor(() -> "三分钟学会给新生儿洗澡".equals(ArticleDetailTest.text(v, R.id.title_tv)));
        // The URL comes from article 1008's own data.
        assertEquals("https://video.app.example/1008.mp4", v.videoUrl);
    }
}

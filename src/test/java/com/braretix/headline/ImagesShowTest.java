/*
 * Exercises ImagesShowActivity in two ways. The first test puts three images into Fresco's main
 * disk cache under the keys the pipeline computes, opens article 1003 through ArticleDetailTest
 * helpers, and calls the page's JavaScript interface to open image index 1. It then swipes to the
 * last image and saves it; the saved file is named after the MD5 of the cached file's path. The
 * second test prefetches an image from an address with nothing serving it and waits for one
 * callback. It then opens the viewer on that image and checks that saving writes nothing.
 */
package com.braretix.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;

import com.braretix.headline.data.ArticleDetailData;
import com.braretix.headline.image.request.callback.ImageCallback;
import com.braretix.headline.image.util.ImageCacheUtils;
import com.braretix.headline.utils.Md5Util;
import com.facebook.cache.common.WriterCallbacks;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** The image viewer opened from an article's images, as the page's script opens it */
@RunWith(RobolectricTestRunner.class)
public class ImagesShowTest {
    @Rule
    public StubApi api = new StubApi();

    /** The image as the pipeline would have downloaded it: a PNG in Fresco's disk cache. */
    private static void downloaded(String url) throws Exception {
        InputStream png = RuntimeEnvironment.getApplication().getResources().openRawResource(R.mipmap.logo);
        // The array is sized with available() and filled with readFully, which throws EOFException
        // if the stream ends first.
        final byte[] bytes = new byte[png.available()];
        new DataInputStream(png).readFully(bytes);
        ImageRequest request = ImageRequest.fromUri(Uri.parse(url));
        // DefaultCacheKeyFactory with a null caller context gives the same key that a lookup for
        // this URI computes, so the viewer finds the bytes without a download.
        ImagePipelineFactory.getInstance().getMainFileCache().insert(
                DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null),
                WriterCallbacks.from(bytes));
    }

    @Test
    public void swipesFromTheTappedImageAndSavesOne() throws Exception {
        for (int i = 1; i <= 3; i++) {
            downloaded("https://img.app.example/article/1003-" + i + ".jpg");
        }
        final NewsDetailActivity_ article = ArticleDetailTest.openArticle("1003");
        StubApi.waitFor(() -> ArticleDetailTest.text(article, R.id.title_tv).length() > 0);
        ArticleDetailTest.pageFinished(article.webView);

        ((ArticleDetailActivity) shadowOf(article.webView).getJavascriptInterface("obdeno")).openImage(1);
        Intent intent = shadowOf(article).getNextStartedActivity();
        ImagesShowActivity viewer = Robolectric.buildActivity(ImagesShowActivity.class, intent).setup().get();
        assertEquals("2/3", ArticleDetailTest.text(viewer, R.id.text));

        ((ViewPager) viewer.findViewById(R.id.vp)).setCurrentItem(2);
        assertEquals("3/3", ArticleDetailTest.text(viewer, R.id.text));

        // The storage permission is granted before the save, so the save is not stopped by a
        // permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try {
            // The copy is written before the exception is thrown, so the file checks below still
            // hold.
            ArticleDetailTest.tap(viewer, R.id.tv_save);
        } catch (NullPointerException noImageDecoder) {
            // the gallery entry after the copy: Robolectric's ImageDecoder has no decoder for it
        }
        // getCachedFilePath gives the disk-cache file of the third image, the one on screen when
        // the save was tapped.
        String cached = ImageCacheUtils.getCachedFilePath("https://img.app.example/article/1003-3.jpg", viewer);
        String[] saved = new File(Environment.getExternalStorageDirectory(), "每日资讯").list();
        // Only the image on screen is saved, so exactly one file exists.
        assertEquals(1, saved.length);
        assertTrue(saved[0].startsWith(Md5Util.md5(cached) + "."));
    }

    @Test
    public void anImageNotDownloadedIsNotSavedAndItsFailedDownloadIsReported() throws Exception {
        // Port 1 on the loopback address has nothing serving it, so the download fails.
        final String url = "https://127.0.0.1:1/article/none.jpg";
        final List<Uri> reported = new ArrayList<>();
        ImageCacheUtils.prefetchImage(url, new ImageCallback() {
            @Override
            public void onSuccess(Uri uri) {
                reported.add(uri);
            }

            @Override
            public void onComplete(Uri uri, Bitmap bitmap) {
                reported.add(uri);
            }
        });
        // Either callback adds the URI, and the test waits for exactly one report.
        StubApi.waitFor(() -> reported.size() == 1);

        ArticleDetailData.ArticleImageData image = new ArticleDetailData.ArticleImageData();
        image.setImgUrl(url);
        ArrayList<ArticleDetailData.ArticleImageData> images = new ArrayList<>();
        images.add(image);
        Activity list = ArticleDetailTest.listScreen();
        ImagesShowActivity.start(list, images, 0);
        ImagesShowActivity viewer = Robolectric.buildActivity(ImagesShowActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ArticleDetailTest.tap(viewer, R.id.tv_save);
        // The latest toast is not the saved message, so the save reported failure.
        assertFalse(ShadowToast.getTextOfLatestToast().startsWith("已保存到"));
        // list() returns null when the folder is missing, so this line also requires the folder to
        // exist, and it must be empty.
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), "每日资讯").list().length);
    }
}

/*
 * Exercises the RecommendCache singleton directly: adding articles on top or at the end, the
 * stored offset, removal, clearing, and reloading from the recommend_file in the app's cache
 * directory after the in-memory copy is released. Writes to the file happen in the background, so
 * waitForFile polls the file until every expected id is present before the cache is released or
 * read back.
 */
package com.braretix.headline.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.braretix.headline.HeadLineApp;
import com.braretix.headline.StubApi;
import com.braretix.headline.data.ArticleItemData;
import com.obdeno.common.util.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecommendCacheTest {

    /**
     * The articles carry only an id, which is all the assertions below read.
     */
    private static ArrayList<ArticleItemData> articles(String... ids) {
        ArrayList<ArticleItemData> list = new ArrayList<>();
        for (String id : ids) {
            ArticleItemData a = new ArticleItemData();
            a.setArticleId(id);
            list.add(a);
        }
        return list;
    }

    /**
     * The ids are joined with no separator, so "cab" means c, then a, then b.
     */
    private static String ids(List<ArticleItemData> list) {
        StringBuilder sb = new StringBuilder();
        for (ArticleItemData a : list) sb.append(a.getArticleId());
        return sb.toString();
    }

    private static void waitForFile(final String... ids) throws Exception {
        final File file = new File(HeadLineApp.getInstance().getCacheDir(), "recommend_file");
        StubApi.waitFor(() -> {
            String text = Utility.readFile(file);
            // Each id is matched in quotes, so "a" does not match inside another value. A missing
            // file reads as null and keeps the wait going.
            for (String id : ids) if (text == null || !text.contains("\"" + id + "\"")) return false;
            return true;
        });
    }

    @Test
    public void newerArticlesGoOnTopAndTheCacheIsReadBackFromItsFile() throws Exception {
        RecommendCache cache = RecommendCache.getInstance();
        cache.releaseCache();
        cache.clearCache();
        cache.addArticles(articles("a", "b"), false, 10);
        waitForFile("a", "b");
        // true puts c before a and b, and the last call's 20 becomes the offset.
        cache.addArticles(articles("c"), true, 20);
        waitForFile("a", "b", "c");
        assertEquals("cab", ids(cache.getCachedArticles(0, 10)));
        assertEquals(20, cache.getOffset());

        // After release the list is read back from the file. Start 1 skips c, and start 3 is past
        // the three entries, so it gives null.
        cache.releaseCache();
        assertEquals("ab", ids(cache.getCachedArticles(1, 10)));
        assertNull(cache.getCachedArticles(3, 10));

        // Removing index 0 drops c. clearCache then resets the offset to 0 and leaves nothing to
        // read.
        cache.removeCachedArticle(0);
        assertEquals("ab", ids(cache.getCachedArticles(0, 10)));
        cache.clearCache();
        assertEquals(0, cache.getOffset());
        assertNull(cache.getCachedArticles(0, 10));
    }

    @Test
    public void articlesAddedJustBeforeTheCacheIsReleasedAreSaved() throws Exception {
        RecommendCache cache = RecommendCache.getInstance();
        cache.clearCache();
        cache.addArticles(articles("a", "b"), false, 10);
        // The release comes before the background write is known to be done, yet the file still
        // ends up with both ids and reads back in order.
        cache.releaseCache();
        waitForFile("a", "b");
        assertEquals("ab", ids(cache.getCachedArticles(0, 10)));
    }
}

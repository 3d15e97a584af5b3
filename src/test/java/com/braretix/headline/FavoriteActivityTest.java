/*
 * Seeds two article favorites, 1001 and 1005, opens FavoriteActivity through its start method, and
 * checks each row's text and the screen that each row's click starts. Row 0 is 1005 and row 1 is
 * 1001, the reverse of the order they were added. Removing 1005 through ArticleActions on a
 * separate screen must shrink the open list to one row, so the change reaches the list while it is
 * showing.
 */
package com.braretix.headline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.braretix.headline.callback.ItemActionListener;
import com.braretix.headline.service.ArticleActions;
import com.braretix.headline.utils.AppEnums;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {
    @Rule
    public StubApi api = new StubApi();

    @Test
    public void listsTheFavoritesOpensOneAndDropsAnUnfavoritedRow() throws Exception {
        api.signIn();
        StubApi.request("post", "Common/Favorite/add", "itemid", "1001", "type", "1");
        StubApi.request("post", "Common/Favorite/add", "itemid", "1005", "type", "1");
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        FavoriteActivity.start(mine);
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.basePullRV);
        // getChildCount counts laid-out rows, so this waits until both rows are bound.
        StubApi.waitFor(() -> list.getChildCount() == 2);
        assertEquals("胎动什么时候开始？", ((TextView) list.getChildAt(0).findViewById(R.id.content_tv)).getText().toString());

        // Row 1 is item 1001, an article, and its click starts NewsDetailActivity_ with the id
        // under "articleId".
        list.getChildAt(1).performClick();
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity_.class.getName(), article.getComponent().getClassName());
        assertEquals("1001", article.getStringExtra("articleId"));
        // Row 0, item 1005, starts VideoDetailActivity_ instead, so the target screen follows the
        // item rather than being fixed for the list.
        list.getChildAt(0).performClick();
        assertEquals(VideoDetailActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the article screen unfavorites through ArticleActions, which tells the list
        BaseActivity articleScreen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Every listener callback is empty, so the list's update does not come through this
        // listener.
        new ArticleActions(articleScreen, new ItemActionListener() {
            public void onFavoriteAdded(AppEnums.TagType type, JSONObject result) {
            }

            public void onArticleLiked() {
            }

            public void onFavoriteStateLoaded(int articleFavorite, int tagFavorite) {
            }

            public void onFavoriteRemoved(AppEnums.TagType type, JSONObject result) {
            }
        }).removeFavorite("1005", AppEnums.TagType.ARTICLE, true);
        // The item count drops from 2 to 1 while the list stays open.
        StubApi.waitFor(() -> list.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The remaining row is the one for item 1001.
        assertEquals("备孕前三个月要开始补叶酸", ((TextView) list.getChildAt(0).findViewById(R.id.content_tv)).getText().toString());
    }
}

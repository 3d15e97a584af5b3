/*
 * Seeds two tag favorites of type 2, ids 101 and 103, and opens FavoriteTagActivity from the
 * application context. It checks the first row's name and favorite count, and checks that clicking
 * the second row starts SearchResultActivity with that tag's name under "tagName".
 */
package com.braretix.headline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.braretix.headline.view.search.SearchResultActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoriteTagActivityTest {
    @Rule
    public StubApi api = new StubApi();

    @Test
    public void listsTheSubscribedTagsAndOpensOne() throws Exception {
        api.signIn();
        StubApi.request("post", "Common/Favorite/add", "itemid", "101", "type", "2");
        StubApi.request("post", "Common/Favorite/add", "itemid", "103", "type", "2");
        FavoriteTagActivity.start(RuntimeEnvironment.getApplication());
        // The screen was started from the application, so the intent is read from the
        // application's shadow rather than from an activity's.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FavoriteTagActivity activity = Robolectric.buildActivity(FavoriteTagActivity.class, start).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.basePullRV);
        StubApi.waitFor(() -> list.getChildCount() == 2);
        TextView name = (TextView) list.getChildAt(0).findViewById(R.id.TagName);
        assertEquals("辅食", name.getText().toString());
        // Each tag was favorited once above, and the count shows 1.
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.TagFavoriteCount)).getText().toString());

        // Row 1 is the other seeded tag; its click passes that tag's name on to the search screen.
        list.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("叶酸", next.getStringExtra("tagName"));
    }
}

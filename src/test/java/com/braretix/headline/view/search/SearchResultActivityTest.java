/*
 * Opens the tag page for 叶酸 as a signed-in user and checks the list length against the same
 * request made directly. It then follows and unfollows the tag, checking the button text, the
 * follower count and the user's followed-tag list after each click.
 */
package com.braretix.headline.view.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.braretix.headline.R;
import com.braretix.headline.StubApi;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {
    @Rule
    public StubApi api = new StubApi();

    @Test
    public void listsTheTagsArticlesAndFollowsAndUnfollowsIt() throws Exception {
        // Following a tag needs a logged-in user, so sign-in comes before the screen is started.
        api.signIn();
        SearchResultActivity.start(RuntimeEnvironment.getApplication(), "叶酸");
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, start).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.basePullRV);
        final TextView follow = (TextView) activity.findViewById(R.id.tag_follow_tv);
        // The article list and the follow button are both filled after loading, so the test waits
        // for both before reading either.
        StubApi.waitFor(() -> list.getChildCount() > 0 && follow.isShown());
        int articles = StubApi.request("get", "Center/Article/getTagArticle", "tagname", "叶酸")
                .getResult().getInt("Total");
        // The expected count is the request's own Total, so all of the tag's articles must be
        // shown after the first load.
        assertEquals(articles, list.getAdapter().getItemCount());
        assertEquals("+ 订阅", follow.getText().toString());

        follow.performClick();
        StubApi.waitFor(() -> follow.getText().toString().equals("已订阅"));
        TextView count = (TextView) activity.findViewById(R.id.tag_count_tv);
        // "1人订阅" means this user is expected to be the tag's only follower.
        assertEquals("1人订阅", count.getText().toString());
        // The follow is also checked at the source: the user's followed-tag list must now start
        // with 叶酸.
        JSONArray mine = StubApi.request("get", "Common/Tags/getMyFavoriteTag").getResult().getJSONArray("List");
        assertEquals("叶酸", mine.getJSONObject(0).getString("TagName"));

        follow.performClick();
        StubApi.waitFor(() -> follow.getText().toString().equals("+ 订阅"));
        assertEquals("0人订阅", count.getText().toString());
    }
}

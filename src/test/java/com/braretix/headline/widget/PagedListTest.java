/*
 * Builds a small screen, ListScreen, that joins a DataListLayoutExt with a
 * LimitOffsetDataListAdapter paging five articles at a time. Tests drive it through paging to the
 * total, a cancelled load, a failed channel with a retry, an empty refresh and an unknown login
 * token. The screen keeps its request parameters in a field and passes the same map to the
 * adapter. Tests change cate in that map between loads and expect the adapter to write offset into
 * it. The last tests check parts alone: a list row layout, HeaderFooterAdapter's view types and
 * position shifting, and HeaderRecyclerView's empty view.
 */
package com.braretix.headline.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braretix.headline.BaseActivity;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.R;
import com.braretix.headline.StubApi;
import com.braretix.headline.data.ArticleItemData;
import com.braretix.headline.model.LogoutEvent;
import com.braretix.headline.utils.UserPrefs;
import com.braretix.headline.utils.TaskManager;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obdeno.common.util.JsonInterface;
import com.obdeno.common.widget.LoadingLayout;
import com.syvazo.pulltorefresh.HeaderFooterAdapter;
import com.syvazo.pulltorefresh.HeaderRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/** The paged list as a screen joins it, against the stand-in server's channel list (12 articles). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h240dp")
public class PagedListTest {
    @Rule
    public StubApi api = new StubApi();

    public static class Article implements JsonInterface {
        public String ArticleId;
        public String Title;
    }

    static class ArticleAdapter extends LimitOffsetDataListAdapter<Article> {
        ArticleAdapter(String url, Map<String, String> params) {
            // A page size of 5 makes the 12 articles of channel 0 load as 5, then 10, then 12.
            super(url, params, 5);
            mapFooterLayout(android.R.layout.simple_list_item_1);
        }

        @Override
        protected void convertItem(BaseViewHolder helper, Article item) {
            ((TextView) helper.convertView).setText(item.Title);
        }
    }

    public static class ListScreen extends BaseActivity {
        HashMap<String, String> params;
        ArticleAdapter adapter;
        DataListLayoutExt listLayout;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.data_list_layout_ext);
            // The base parameters for the method named in the intent carry the "url" key read two
            // lines below. cate is added to the same map the adapter receives.
            params = HeadLineApp.getInstance().getBaseParams("get", getIntent().getStringExtra("method"));
            params.put("cate", getIntent().getStringExtra("cate"));
            adapter = new ArticleAdapter(params.get("url"), params);
            listLayout = (DataListLayoutExt) findViewById(R.id.data_list_layout_ext);
            listLayout.setAdapter(adapter);
            listLayout.showContentOrEmpty();
        }
    }

    private ListScreen open(String cate) {
        return open("Center/Article/getCateList", cate);
    }

    private ListScreen open(String method, String cate) {
        return Robolectric.buildActivity(ListScreen.class,
                new Intent().putExtra("method", method).putExtra("cate", cate)).setup().get();
    }

    private static void scrollToEnd(ListScreen screen) {
        ((HeaderRecyclerView) screen.findViewById(R.id.basePullRV)).scrollBy(0, 100000);
    }

    @Test
    public void pagesUntilTotal() throws Exception {
        final ListScreen screen = open("0");
        StubApi.waitFor(() -> screen.adapter.getItemCount() == 5);
        // After the first page the pull-to-refresh layout is shown and the loading frame is not.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.basePullSL).getVisibility());
        assertTrue(screen.findViewById(R.id.loading_frame).getVisibility() != View.VISIBLE);

        scrollToEnd(screen);
        StubApi.waitFor(() -> screen.adapter.getItemCount() == 10);
        scrollToEnd(screen);
        StubApi.waitFor(() -> screen.adapter.getItemCount() == 12);
        assertTrue(screen.adapter.isLastPage());

        scrollToEnd(screen);
        // The condition is true at once, which only gives any queued load a chance to run before
        // the counts are checked.
        StubApi.waitFor(() -> true);
        assertEquals(12, screen.adapter.getItemCount());
        // Pages were requested at offsets 0, 5 and 10. A fourth scroll after the last page must
        // not request again, so the offset stays at 10.
        assertEquals("10", screen.params.get("offset"));
    }

    @Test
    public void aCancelledLoadLetsTheNextOneRun() throws Exception {
        final ListScreen screen = open("0");
        StubApi.waitFor(() -> screen.adapter.getItemCount() == 5);
        // cate is switched before the scroll, so the load about to be cancelled is one for channel
        // 1.
        screen.params.put("cate", "1");
        scrollToEnd(screen);
        TaskManager.cancelAll(screen);
        // Pulled again until it answers: channel 1 holds 3 articles, and a refresh runs only once
        // the cancelled load is cleared.
        StubApi.waitFor(() -> {
            if (screen.adapter.getItemCount() == 3) {
                return true;
            }
            screen.listLayout.refresh();
            return false;
        });
    }

    @Test
    public void anErrorShowsTheErrorStateAndReloadRetries() throws Exception {
        // Channel 9999 is expected to fail, with its error message shown in the loading frame.
        final ListScreen screen = open("9999");
        final LoadingLayout loading = (LoadingLayout) screen.findViewById(R.id.loading_frame);
        StubApi.waitFor(() -> loading.getStatus() == LoadingLayout.LoadingStatus.FAILED);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals("频道不存在", loading.getFailedView().getText().toString());

        // The retry reads the shared map, so setting cate back to 0 before the click makes the
        // retried load succeed with a first page of 5 rows.
        screen.params.put("cate", "0");
        loading.performClick();
        StubApi.waitFor(() -> screen.adapter.getItemCount() == 5);
        assertTrue(loading.getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.basePullSL).getVisibility());
    }

    @Test
    public void aRefreshWithNoValuesTitlesItselfAsNoUpdate() throws Exception {
        final ListScreen screen = open("0");
        StubApi.waitFor(() -> screen.adapter.getItemCount() == 5);
        screen.listLayout.setShowRefreshTitle(true);
        // The replacement adapter's loadPage returns status 200 with no rows. With refresh titles
        // on, a refresh that finds nothing is expected to toast "暂无更新，休息一会儿".
        screen.listLayout.setAdapter(new ArticleAdapter(screen.params.get("url"), screen.params) {
            @Override
            public DataListResults loadPage(boolean refresh) {
                DataListResults results = new DataListResults();
                results.statusCode = 200;
                return results;
            }
        });
        screen.listLayout.refresh();
        StubApi.waitFor(() -> "暂无更新，休息一会儿".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aOneCharacterTitleRowGetsItsBottomBar() {
        ListScreen screen = open("0");
        // The row is inflated without a parent and then attached to the content view, so it is
        // measured within the screen before the check.
        ArticleListType2ItemLayout row = (ArticleListType2ItemLayout) LayoutInflater.from(screen)
                .inflate(R.layout.article_list_type2_item_layout, null);
        ((ViewGroup) screen.findViewById(android.R.id.content)).addView(row);
        ArticleItemData item = new ArticleItemData();
        item.setTitle("孕");
        item.setCover(new ArrayList<>(Arrays.asList("https://img.app.example/1.jpg")));
        row.bind(item, false, "", null);
        // Idling the main looper runs work the row posted during bind. The bottom bar's visibility
        // for a one-character title is only decided by then.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, row.findViewById(R.id.bottom_layout1).getVisibility());
    }

    public static class Logout {
        LogoutEvent event;

        public void onEvent(LogoutEvent e) {
            event = e;
        }
    }

    @Test
    public void anUnknownTokenLogsOutAndShowsTheError() throws Exception {
        // The token is one the server never issued, so a request that needs login is expected to
        // log the user out and post a LogoutEvent.
        UserPrefs.saveAuth("stale-token");
        Logout subscriber = new Logout();
        EventBus.getDefault().register(subscriber);
        final ListScreen screen = open("Center/Article/getMyFavoriteArticle", "0");
        final LoadingLayout loading = (LoadingLayout) screen.findViewById(R.id.loading_frame);
        StubApi.waitFor(() -> loading.getStatus() == LoadingLayout.LoadingStatus.FAILED);
        // The subscriber is unregistered before the assertions, so a failing assertion does not
        // leave it on the default bus.
        EventBus.getDefault().unregister(subscriber);
        assertFalse(UserPrefs.isLoggedIn());
        assertNotNull(subscriber.event);
    }

    /**
     * A minimal adapter: its size is whatever count holds, its views are blank and bind does
     * nothing. Tests therefore control only the item count and the notifications.
     */
    static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int count;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    @Test
    public void eachHeaderAndFooterShowsAndTheWrappedDataIsFollowed() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<View> headers = new ArrayList<>(Arrays.asList(new View(context), new View(context)));
        ArrayList<View> footers = new ArrayList<>(Arrays.asList(new View(context), new View(context)));
        Rows rows = new Rows();
        rows.count = 1;
        // With 2 headers, 1 row and 2 footers, positions 0 and 1 are headers, 2 is the row, and 3
        // and 4 are footers. getItemViewType(3 + i) therefore picks footer i.
        HeaderFooterAdapter adapter = new HeaderFooterAdapter(headers, footers, rows);
        RecyclerView parent = new RecyclerView(context);
        parent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        for (int i = 0; i < 2; i++) {
            // assertSame requires the holder for a header or footer type to wrap the very view
            // that was passed in, not a new view.
            assertSame(headers.get(i), adapter.onCreateViewHolder(parent, adapter.getItemViewType(i)).itemView);
            assertSame(footers.get(i), adapter.onCreateViewHolder(parent, adapter.getItemViewType(3 + i)).itemView);
        }

        final List<String> seen = new ArrayList<>();
        // The observer is on the wrapper, so it sees the wrapped adapter's notifications only
        // after the wrapper translates them.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                seen.add("changed");
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                seen.add("inserted " + positionStart + "+" + itemCount);
            }
        });
        rows.count = 2;
        rows.notifyItemInserted(1);
        rows.notifyDataSetChanged();
        // An insert at wrapped position 1 must arrive shifted by the 2 headers, as position 3.
        // notifyDataSetChanged passes through unchanged as onChanged.
        assertEquals(Arrays.asList("inserted 3+1", "changed"), seen);
    }

    @Test
    public void theEmptyViewFollowsTheData() {
        Context context = RuntimeEnvironment.getApplication();
        HeaderRecyclerView list = new HeaderRecyclerView(context);
        Rows rows = new Rows();
        list.setAdapter(rows);
        View empty = new View(context);
        list.setEmptyView(empty);
        // With count 0 the empty view is expected to be visible as soon as it is set.
        assertEquals(View.VISIBLE, empty.getVisibility());

        rows.count = 3;
        rows.notifyDataSetChanged();
        // Three rows hide the empty view and leave the list itself visible.
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}

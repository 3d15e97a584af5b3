/*
 * Shows the user's subscribed tags in a paged list and updates it from MixedResponse events on
 * EventBus. onCreate builds the request parameters, attaches a TagAdapter with a page size of 20
 * and registers for events. A success event reloads the list. A failure event removes the tag
 * whose name matches the tag in the event's search result, and shows the empty view once none
 * remain. Tapping a row opens SearchResultActivity for that tag.
 */
package com.braretix.headline;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obdeno.common.util.ActivityStarter;
import com.braretix.headline.data.FavoriteTagData;
import com.braretix.headline.model.MixedResponse;
import com.braretix.headline.utils.LogUtil;
import com.braretix.headline.view.search.SearchResultActivity;
import com.braretix.headline.widget.DataListLayoutExt;
import com.braretix.headline.widget.FavoriteTagItemLayout;
import com.braretix.headline.widget.LimitOffsetDataListAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.json.JSONObject;

public class FavoriteTagActivity extends BaseActivity {

    public static void start(Context context) {
        ActivityStarter.start(context, FavoriteTagActivity.class, false, null);
    }

    private DataListLayoutExt listLayout;
    private String url;
    private Map<String, String> params;
    private TagAdapter adapter;
    /**
     * Holds the tag name of the most recently bound row, because convertItem overwrites it on each
     * bind.
     */
    private String currentTagName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

        setTitleText("我的订阅");
        LogUtil.info("hhh---,json...");
        // The request URL comes from the params map built by getBaseParams, and the same map goes
        // to the adapter.
        params = HeadLineApp.getInstance().getBaseParams("get", "Common/Tags/getMyFavoriteTag");
        url = params.get("url");
        adapter = new TagAdapter(url, params, 20);
        listLayout = (DataListLayoutExt) findViewById(R.id.data_list_layout_ext);
        listLayout.setAdapter(adapter);
        listLayout.showFailView(R.mipmap.favorite_tag_empty, R.string.empty);
        listLayout.showContentOrEmpty();


        // Registered after the list is set up, so an event can use listLayout and adapter; it is
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(MixedResponse event) {
        boolean isSuccess = event.isSuccess();
        // The tag name is read before isSuccess is checked, so the search result and its tag must
        // be non-null even for a success event.
        String tagName = event.getSearchResult().getTag().getTagName();
        if (isSuccess) {
            listLayout.refresh();
        } else {
            FavoriteTagData favoriteTagData = null;
            ArrayList<FavoriteTagData> favoriteTagDatas = (ArrayList<FavoriteTagData>) adapter.getData();
            // Every entry is checked, so with duplicate names the last match is the one removed.
            for (int i = 0; i < favoriteTagDatas.size(); i++) {
                LogUtil.info("hhh---," + favoriteTagDatas.get(i).toString());
                if (TextUtils.equals(favoriteTagDatas.get(i).getTagName(), tagName)) {
                    favoriteTagData = favoriteTagDatas.get(i);
                    LogUtil.info("hhh---," + favoriteTagData.getTagName());
                }
            }
            if (favoriteTagData != null) {
                favoriteTagDatas.remove(favoriteTagData);
                adapter.setData(favoriteTagDatas);
                // The empty state is shown only when the removal leaves no tags.
                if (favoriteTagDatas.size() == 0) {
                    listLayout.showContentOrEmpty();
                }
            }
        }
    }

    /**
     * Loads pages by limit and offset from the given URL and binds each FavoriteTagData to a
     * FavoriteTagItemLayout row.
     */
    private class TagAdapter extends LimitOffsetDataListAdapter<FavoriteTagData> {

        public TagAdapter(String url, Map<String, String> params, int pageSize) {
            super(url, params, pageSize);
            // The row layout is registered through mapFooterLayout, and the holder's itemView is
            // cast to FavoriteTagItemLayout.
            mapFooterLayout(R.layout.item_my_favorite_tag);
        }

        @Override
        protected Collection<FavoriteTagData> parseArray(JSONObject json, boolean isRefreshing) {
            LogUtil.info("hhh---,json..." + json.toString());
            // Parsing is left to the base adapter; this override only logs the raw JSON first.
            return super.parseArray(json, isRefreshing);
        }

        @Override
        protected void convertItem(com.chad.library.adapter.base.BaseViewHolder holder, final FavoriteTagData favoriteTagData) {
            FavoriteTagItemLayout layout = (FavoriteTagItemLayout) holder.itemView;
            layout.setData(favoriteTagData);
            // The listener captures this row's data, so a tap opens the search for the tag shown
            // in that row.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchResultActivity.start(FavoriteTagActivity.this, favoriteTagData.getTagName());
                }
            });
            currentTagName = favoriteTagData.getTagName();
        }

    }

}

/*
 * Shows one tag's article list and a header with the tag's follower count and a follow button. The
 * list adapter pages through Center/Article/getTagArticle, and each parsed page is passed to
 * showTag, which stores the result and draws the header. The follow button goes through
 * ArticleActions, whose result comes back in onFavoriteAdded or onFavoriteRemoved. Those update
 * the stored tag, redraw the header and post the new state on EventBus for other screens.
 */
package com.braretix.headline.view.search;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.braretix.headline.BaseActivity;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.R;
import com.braretix.headline.SmsLoginActivity;
import com.braretix.headline.adapter.ArticleListAdapter;
import com.braretix.headline.callback.ItemActionListener;
import com.braretix.headline.data.ArticleItemData;
import com.braretix.headline.data.FavoriteTagSuccessData;
import com.braretix.headline.data.SearchResultData;
import com.braretix.headline.model.MixedResponse;
import com.braretix.headline.service.ArticleActions;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.UserPrefs;
import com.braretix.headline.widget.DataListLayoutExt;
import com.obdeno.common.util.ActivityStarter;
import com.obdeno.common.util.ReflectionJson;

import org.json.JSONObject;

import java.util.Collection;
import java.util.HashMap;

import de.greenrobot.event.EventBus;

/**
 * The tag page: the articles of one tag (or, for a keyword that is no tag, of the titles holding
 * it), paged, under the tag's name, its follower count and a follow button.
 */
public class SearchResultActivity extends BaseActivity implements ItemActionListener {
    /**
     * searchResult stays null until the first page is parsed, and toggleFollow checks this.
     */
    private String tagName;
    private SearchResultData searchResult;
    private View headerLayout;
    private TextView countView;
    private TextView followView;
    private ArticleActions actions;

    public static void start(Context context, String tagName) {
        Bundle bundle = new Bundle();
        bundle.putString("tagName", tagName);
        ActivityStarter.start(context, SearchResultActivity.class, false, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set by start() under "tagName"; it is the title, the header name and the request's
        // tagname.
        tagName = getIntent().getStringExtra("tagName");
        // ArticleActions reports favorite results back through this activity's ItemActionListener
        // methods.
        actions = new ArticleActions(this, this);
        setContentView(R.layout.activity_search_result);
        setTitleText(tagName);
        headerLayout = findViewById(R.id.tag_header_layout);
        ((TextView) findViewById(R.id.tag_name_tv)).setText(tagName);
        countView = (TextView) findViewById(R.id.tag_count_tv);
        followView = (TextView) findViewById(R.id.tag_follow_tv);
        followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow();
            }
        });

        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("get", "Center/Article/getTagArticle");
        params.put("tagname", tagName);
        // The first page also carries the tag itself, read here as the list's head.
        ArticleListAdapter adapter = new ArticleListAdapter(params.get("url"), params, 20, tagName) {
            @Override
            protected Collection<ArticleItemData> parseItems(JSONObject json) {
                final SearchResultData data = ReflectionJson.fromJson(json.toString(), SearchResultData.class);
                // runOnUiThread queues the call when it comes from another thread and runs it at
                // once on the main thread, so showTag always touches the views from the main
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showTag(data);
                    }
                });
                return null;
            }
        };
        DataListLayoutExt listLayout = (DataListLayoutExt) findViewById(R.id.data_list_layout_ext);
        listLayout.setAdapter(adapter);
        // Sets the image and text shown when the list has nothing to show.
        listLayout.showFailView(R.mipmap.neirongbucunzai, R.string.empty);
        listLayout.showContentOrEmpty();
    }

    private void showTag(SearchResultData data) {
        searchResult = data;
        SearchResultData.TagBean tag = data.getTag();
        // A keyword with no matching tag returns no tag, so the header is hidden.
        headerLayout.setVisibility(tag == null ? View.GONE : View.VISIBLE);
        if (tag != null) {
            countView.setText(getString(R.string.tag_followers, tag.getTagFavoriteCount()));
            // An isSetTagFavorite of 1 means followed; it decides the label and the selected state
            // that drives the button's look.
            followView.setText(tag.getIsSetTagFavorite() == 1 ? R.string.tag_followed : R.string.tag_follow);
            followView.setSelected(tag.getIsSetTagFavorite() == 1);
        }
    }

    private void toggleFollow() {
        // Taps before the first page arrives, or with no tag, are ignored.
        if (searchResult == null || searchResult.getTag() == null) {
            return;
        }
        // A logged-out user is sent to SMS login and the follow state stays as it was.
        if (!UserPrefs.isLoggedIn()) {
            SmsLoginActivity.launch(this);
            return;
        }
        String tagId = String.valueOf(searchResult.getTag().getTagId());
        // The stored flag picks the action: followed tags are removed, others added, each as a tag
        // favorite.
        if (searchResult.getTag().getIsSetTagFavorite() == 1) {
            actions.removeFavorite(tagId, AppEnums.TagType.TAG, true);
        } else {
            actions.addFavorite(tagId, AppEnums.TagType.TAG, true);
        }
    }

    /** Tells the article pages and the subscribed tags list that the tag is now (un)followed. */
    private void followChanged(boolean followed, JSONObject result) {
        // The server's response carries the new follower count.
        FavoriteTagSuccessData count = ReflectionJson.fromJson(result.toString(), FavoriteTagSuccessData.class);
        // The flag is set from which callback fired, not read from the response.
        searchResult.getTag().setIsSetTagFavorite(followed ? 1 : 0);
        searchResult.getTag().setTagFavoriteCount(count.getTagFavoriteCount());
        showTag(searchResult);
        // The post carries the follow state, the updated tag data and the new count together.
        MixedResponse response = new MixedResponse();
        response.setSuccess(followed);
        response.setSearchResult(searchResult);
        response.setFavoriteTagResult(count);
        EventBus.getDefault().post(response);
    }

    @Override
    public void onFavoriteAdded(AppEnums.TagType type, JSONObject result) {
        followChanged(true, result);
    }

    @Override
    public void onFavoriteRemoved(AppEnums.TagType type, JSONObject result) {
        followChanged(false, result);
    }

    @Override
    public void onArticleLiked() {
    }

    @Override
    public void onFavoriteStateLoaded(int articleFavorite, int tagFavorite) {
    }
}

/*
 * Shows the user's favorite articles in a paged list and keeps the list in step with ResultBean
 * events from EventBus. onCreate registers for events, sets the title, builds the request
 * parameters, and attaches an ArticleListAdapter with a page size of 20. A success event reloads
 * the list. A failure event removes the article whose id matches the event message, then shows the
 * empty view once the list is empty.
 */
package com.braretix.headline;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.obdeno.common.util.ActivityStarter;
import com.braretix.headline.adapter.ArticleListAdapter;
import com.braretix.headline.data.ArticleItemData;
import com.braretix.headline.model.ResultBean;
import com.braretix.headline.utils.LogUtil;
import com.braretix.headline.widget.DataListLayoutExt;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Map;

public class FavoriteActivity extends BaseActivity {

    public static void start(Context context) {
        ActivityStarter.start(context, FavoriteActivity.class, false, null);
    }

    private DataListLayoutExt listLayout;
    private String url;
    private Map<String, String>  params;
    private ArticleListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with unregister in onDestroy, so events are delivered only while
        // the activity exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_favorite);
        setTitleText("我的收藏");
        LogUtil.info("hhh---,json...");
        // The request URL is taken from the params map that getBaseParams builds. The same
        // map is also passed to the adapter.
        params = HeadLineApp.getInstance().getBaseParams("get", "Center/Article/getMyFavoriteArticle");
        url = params.get("url");
        adapter = new ArticleListAdapter(url,params,20);
        listLayout = (DataListLayoutExt) findViewById(R.id.data_list_layout_ext);
        listLayout.setAdapter(adapter);
        // The favorite_empty image and empty string are what the list shows when it has no items.
        listLayout.showFailView(R.mipmap.favorite_empty, R.string.empty);
        listLayout.showContentOrEmpty();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ResultBean event) {
        boolean isSuccess = event.isSuccess();
        // The event message is treated as an article id and compared against each loaded item.
        String articleId = event.getMessage();
        ArticleItemData articleItemData = null;
        if (isSuccess) {
            listLayout.refresh();
        } else {
            ArrayList<ArticleItemData> articleItemDatas = (ArrayList<ArticleItemData>) adapter.getData();
            // The scan does not stop at a match, so with duplicate ids the last match is the one
            // removed.
            for (int i = 0; i < articleItemDatas.size(); i++) {
                if (TextUtils.equals(articleItemDatas.get(i).getArticleId(), articleId)) {
                    articleItemData = articleItemDatas.get(i);
                }
            }

            if (articleItemData != null) {
                articleItemDatas.remove(articleItemData);
                adapter.setData(articleItemDatas);
                // The empty view is re-evaluated only when the removal leaves zero items.
                if (articleItemDatas.size() == 0) {
                    listLayout.showContentOrEmpty();
                }
            }
        }
    }

}

/*
 * Sends article actions to the server: favorite state lookup, adding and removing favorites, and
 * likes. Requests go through the BaseActivity passed in, and results go back to the
 * ItemActionListener. Favorite changes are also posted as ResultBean events on the default
 * EventBus. Likes are recorded in ArticleStateCache before their request is sent.
 */
package com.braretix.headline.service;

import com.obdeno.common.util.NetworkUtil;
import com.braretix.headline.BaseActivity;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.callback.ItemActionListener;
import com.braretix.headline.data.ArticleStateCache;
import com.braretix.headline.model.ResultBean;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.ToastUtil;

import java.util.HashMap;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class ArticleActions {

    /**
     * Supplies the network calls and, in likeArticle, the Context for the connectivity check.
     */
    private BaseActivity api;

    private ItemActionListener view;

    public ArticleActions(BaseActivity a, ItemActionListener v) {
        this.api = a;
        this.view = v;
    }

    /**
     * Loads whether the article and its tag are favorited, and reports both flags to the view only
     * on status 200.
     */
    public void refreshFavoriteState(final String articleId) {
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("get", "Center/Article/refreshArticleInfo");
        params.put("articleid", articleId);
        String url = HeadLineApp.getInstance().getUrl(params);
        api.fetchData(url, params, new BaseActivity.ResponseCallback() {
            @Override
            public void onResult(JSONObject result, int statusCode) {
                if (statusCode == 200) {
                    // optInt yields 0 when a key is missing, so an absent flag reaches the view as
                    // 0.
                    int isArticleFavorite = result.optInt("IsSetArticleFavorite");
                    int isTagFavorite = result.optInt("IsSetTagFavorite");
                    view.onFavoriteStateLoaded(isArticleFavorite, isTagFavorite);
                }
            }

            // Errors are dropped, so the view keeps whatever state it showed before.
            @Override
            public void onError(JSONObject response, int statusCode) {
            }
        }, true, true);
    }

    public void addFavorite(final String itemId, final AppEnums.TagType type, final boolean showError) {
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post", "Common/Favorite/add");
        params.put("itemid", itemId);
        params.put("type", type.value);
        String url = HeadLineApp.getInstance().getUrl(params);
        api.sendRequest(url, params, new BaseActivity.ResponseCallback() {
            @Override
            public void onResult(JSONObject result, int statusCode) {
                if (statusCode == 200) {
                    // 通知view发出动作
                    view.onFavoriteAdded(type, result);
                    // 发送通知
                    ResultBean resultBean = new ResultBean();
                    resultBean.setSuccess(true);
                    resultBean.setMessage(itemId);
                    resultBean.setData(result.toString());
                    EventBus.getDefault().post(resultBean);
                } else if (showError) {
                    // optString gives an empty string when the response has no ErrorMsg.
                    ToastUtil.showToast(result.optString("ErrorMsg"));
                }
            }

            @Override
            public void onError(JSONObject response, int statusCode) {
            }
        }, false, false);
    }

    public void removeFavorite(final String itemId, final AppEnums.TagType type, final boolean showError) {
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post", "Common/Favorite/remove");
        params.put("itemid", itemId);
        params.put("type", type.value);
        String url = HeadLineApp.getInstance().getUrl(params);
        api.sendRequest(url, params, new BaseActivity.ResponseCallback() {
            @Override
            public void onResult(JSONObject result, int statusCode) {
                if (statusCode == 200) {
                    // 通知view发出动作
                    view.onFavoriteRemoved(type, result);
                    // 发送通知
                    ResultBean resultBean = new ResultBean();
                    // success false marks the event as a removal; unlike addFavorite, no response
                    // data is attached.
                    resultBean.setSuccess(false);
                    resultBean.setMessage(itemId);
                    EventBus.getDefault().post(resultBean);
                } else if (showError) {
                    ToastUtil.showToast(result.optString("ErrorMsg"));
                }
            }

            @Override
            public void onError(JSONObject response, int statusCode) {
            }
        }, false, false);
    }

    public void likeArticle(final String articleId, boolean flag) {
        if (!NetworkUtil.isNetworkAvailable(api)) {
            ToastUtil.showToast("网络不给力，请稍后重试");
            return;
        }

        // A repeat like is rejected locally with a toast, and no request is sent.
        if (ArticleStateCache.getInstance().isArticleLiked(articleId)) {
            ToastUtil.showToast("你已经赞过了");
            return;
        }

        // The like is stored and shown before the request goes out, and the response below is not
        // examined, so the local state stands whatever the server returns.
        ArticleStateCache.getInstance().likeArticle(articleId);
        view.onArticleLiked();

        // send request
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post", "Center/Article/setArticleLike");
        params.put("articleid", articleId);
        String url = HeadLineApp.getInstance().getUrl(params);
        api.sendRequest(url, params, new BaseActivity.ResponseCallback() {
            @Override
            public void onResult(JSONObject result, int statusCode) {
            }

            @Override
            public void onError(JSONObject response, int statusCode) {
            }
        }, false, false);
    }


}

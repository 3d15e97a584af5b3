/*
 * Sends two comment requests through the hosting BaseActivity: posting a new comment and liking an
 * existing one. Both start from HeadLineApp.getBaseParams with a route string, add their own
 * fields, derive the URL from the map with getUrl, and pass URL and map to activity.sendRequest.
 * Results go to the CommentListener given to the constructor. A posted comment is parsed into
 * CommentData and then reported. A like is recorded in ArticleStateCache and reported before its
 * request is sent. A comment id already marked liked in that cache is refused.
 */
package com.braretix.headline.service;

import com.braretix.headline.HeadLineApp;
import com.braretix.headline.BaseActivity;
import com.braretix.headline.callback.CommentListener;
import com.braretix.headline.data.ArticleStateCache;
import com.braretix.headline.data.CommentData;
import com.braretix.headline.utils.ToastUtil;
import com.obdeno.common.util.NetworkUtil;
import com.obdeno.common.util.ReflectionJson;

import java.util.HashMap;

import org.json.JSONObject;

public class CommentService {

    private CommentListener listener;
    private BaseActivity activity;

    public CommentService(BaseActivity activity, CommentListener listener) {
        this.listener = listener;
        this.activity = activity;
    }

    /**
     * showError decides whether a non-200 reply shows the server's ErrorMsg as a toast; replies
     * that reach onError are ignored either way.
     */
    public void postComment(final String itemId, final String type, final String content, final boolean showError) {
        HashMap<String,String> map = HeadLineApp.getInstance().getBaseParams("post", "Common/Comment/add");
        map.put("itemid", itemId);
        map.put("type", type);
        map.put("content", content);
        String url = HeadLineApp.getInstance().getUrl(map);
        activity.sendRequest(url,map, new BaseActivity.ResponseCallback() {
            @Override
            public void onResult(JSONObject response, int statusCode) {
                if (statusCode == 200) {
                    CommentData commentData = ReflectionJson.fromJson(response.toString(), CommentData.class);
                    // The content that was sent is written back into the parsed CommentData,
                    // overriding whatever the reply held for it, so the listener always sees the
                    // text as posted.
                    commentData.setContent(content);
                    listener.onCommentLoaded(commentData);
                } else if (showError){
                    ToastUtil.showToast(response.optString("ErrorMsg"));
                }
            }

            @Override
            public void onError(JSONObject response, int statusCode) {

            }
        });
    }

    public void likeComment(final String commentId, boolean isDetail) {
        // The checks run in order, network first, then the liked cache; either failure shows a
        // toast and returns before any state changes or any request is made.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.showToast("网络不给力，请稍后重试");
            return;
        }
        if (ArticleStateCache.getInstance().isCommentLiked(commentId)) {
            ToastUtil.showToast("您已经点赞过了!");
            return;
        }
        // The like is stored locally and reported to the listener before the request goes out, so
        // the UI updates at once; neither callback reads the reply, so the local mark does not
        // depend on the server's answer.
        ArticleStateCache.getInstance().likeComment(commentId);
        listener.onCommentLiked(commentId);
        HashMap<String,String> map = HeadLineApp.getInstance().getBaseParams("post", "Common/Comment/setLike");
        map.put("commentid", commentId);
        String url = HeadLineApp.getInstance().getUrl(map);
        activity.sendRequest(url, map, new BaseActivity.ResponseCallback() {
            @Override
            public void onResult(JSONObject response, int statusCode) {

            }

            @Override
            public void onError(JSONObject response, int statusCode) {
            }
        },false, false);
    }


}

package com.braretix.headline.callback;

import com.braretix.headline.data.CommentData;

/**
 * Receives either the loaded comment data or an error description.
 */
public interface CommentListener {
    /**
     * 评论加载完毕
     *
     * @param data    评论数据
     */
    void onCommentLoaded(CommentData data);
    /**
     * 评论点赞完毕
     * @param commentId
     */
    void onCommentLiked(String commentId);

}

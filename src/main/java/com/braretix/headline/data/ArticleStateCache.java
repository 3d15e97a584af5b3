/*
 * Keeps per-article reading state in memory and mirrors each change to the app preferences: saved
 * scroll positions, read articles, liked articles and liked comments. Each ID list is one string
 * with every ID wrapped by commas, such as ",12,34,", so a membership test is a substring search
 * for ",id,". A saved position is stored under the article ID itself as a key, and
 * articlePositions only records which keys clearPositions must later remove. The four lists are
 * read when the singleton is built at class load, so HeadLineApp.appPrefs must already exist
 * before getInstance is first called.
 */
package com.braretix.headline.data;

import android.text.TextUtils;

import com.obdeno.common.prefs.LogUtil;
import com.obdeno.common.util.PrefsHelper;
import com.braretix.headline.HeadLineApp;

public class ArticleStateCache {

    private static ArticleStateCache instance = new ArticleStateCache();

    private ArticleStateCache() {
    }

    public static ArticleStateCache getInstance() {
        return instance;
    }

    /**
     * Read once at construction. Later writes update both this field and the stored copy, so
     * changes made to the preferences elsewhere are not seen here.
     */
    private String articleLikeIds = HeadLineApp.appPrefs.getArticleLikeIds();
    private String commentLikeIds = HeadLineApp.appPrefs.getCommentLikeIds();
    private String articlePositions = HeadLineApp.appPrefs.getArticlePositions();
    private String articleReadIds = HeadLineApp.appPrefs.getArticleReadIds();

    /***********文章阅读进度（上次文章详情滑动档次位置）**************************************/
    public int getPosition(String articleId) {
        // Returns 0 when no position was saved for this ID.
        return (Integer) PrefsHelper.getInstance().get(articleId, 0);
    }

    public void savePosition(String articleId, int position) {
        PrefsHelper.getInstance().put(articleId, position);
        // Each ID is recorded only once. Saving "7" into an empty list gives ",7,", and saving "9"
        // after that gives ",7,9,".
        if (!articlePositions.contains("," + articleId + ",")) {
            if (TextUtils.isEmpty(articlePositions)) {
                articlePositions = "," + articleId + ",";
            } else {
                articlePositions = articlePositions + articleId + ",";
            }
            HeadLineApp.appPrefs.setArticlePositions(articlePositions);
        }
    }

    public void clearPositions() {
        if (!TextUtils.isEmpty(articlePositions)) {
            // For ",7,9," the split yields "", "7" and "9", because Java drops only trailing empty
            // strings. Each element is then passed to remove.
            String[] ids = articlePositions.split(",");
            for (int i = 0; i < ids.length; i++) {
                PrefsHelper.getInstance().remove(ids[i]);
            }
            // Once every position key has been removed, the list is reset, so a second call does
            // nothing.
            articlePositions = "";
            HeadLineApp.appPrefs.setArticlePositions(articlePositions);
        }
    }
    /***********文章已阅读**************************************/
    public boolean isArticleRead(String articleId) {
        // An empty ID returns false here instead of searching the list for ",,".
        if (TextUtils.isEmpty(articleId))
            return false;
        return articleReadIds.contains("," + articleId + ",");
    }

    /**
     * Unlike savePosition, there is no membership check here, so marking the same article twice
     * appends its ID twice.
     */
    public void markArticleRead(String articleId) {
        if (TextUtils.isEmpty(articleReadIds)) {
            articleReadIds = "," + articleId + ",";
        } else {
            articleReadIds = articleReadIds + articleId + ",";
        }
        HeadLineApp.appPrefs.setArticleReadIds(articleReadIds);
    }

    /***********文章是否已点赞**************************************/
    public boolean isArticleLiked(String articleId) {
        LogUtil.log("checkArticleLike articleId = " + articleId);
        LogUtil.log("mArticleLikeIds = " + articleLikeIds);
        return articleLikeIds.contains("," + articleId + ",");
    }

    /**
     * Uses the same append rule as markArticleRead: ",3," followed by "8" becomes ",3,8,", and the
     * result is persisted at once.
     */
    public void likeArticle(String articleId) {
        if (TextUtils.isEmpty(articleLikeIds)) {
            articleLikeIds = "," + articleId + ",";
        } else {
            articleLikeIds = articleLikeIds + articleId + ",";
        }
        HeadLineApp.appPrefs.setArticleLikeIds(articleLikeIds);
    }
    /***********文章评论是否已点赞**************************************/
    public boolean isCommentLiked(String commentId) {
        LogUtil.log("checkArticleLike articleId = " + commentId);
        LogUtil.log("mArticleLikeIds = " + commentLikeIds);
        return commentLikeIds.contains("," + commentId + ",");
    }

    /**
     * Comment likes are kept in their own list, separate from article likes, so equal article and
     * comment IDs do not collide.
     */
    public void likeComment(String commentId) {
        if (TextUtils.isEmpty(commentLikeIds)) {
            commentLikeIds = "," + commentId + ",";
        } else {
            commentLikeIds = commentLikeIds + commentId + ",";
        }
        HeadLineApp.appPrefs.setCommentLikeIds(commentLikeIds);
    }
}

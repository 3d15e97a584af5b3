/*
 * Keeps the recommended-article list in memory and mirrors it to a JSON file in the app cache
 * directory; the recommend offset and init time live in app preferences. The list is loaded from
 * the file on first use. addArticles and removeCachedArticle edit it, and each starts a background
 * write of a snapshot. getCachedArticles pages it out. clearCache empties the list, the file and
 * the preferences, while releaseCache drops only the in-memory list so the next access reads the
 * file again.
 */
package com.braretix.headline.home;

import android.text.TextUtils;

import com.obdeno.common.prefs.LogUtil;
import com.obdeno.common.util.ReflectionJson;
import com.obdeno.common.util.Utility;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.data.ArticleItemData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Recommend缓存
 */
public class RecommendCache {

    /**
     * Created eagerly; every caller shares this one list.
     */
    private static RecommendCache instance = new RecommendCache();
    private String cacheFileName = "recommend_file";
    /**
     * Null until first loaded and again after releaseCache; the methods that read or change
     * entries call loadCache first when it is null.
     */
    private ArrayList<ArticleItemData> cachedArticles;
    // 最后一次保存的序号, 较早的保存线程不再写文件
    private int saveCount;

    private RecommendCache() {
    }

    public static RecommendCache getInstance() {
        return instance;
    }

    // 在另一个线程中把缓存的副本写成JSON数组保存到文件
    private synchronized void persistCache() {
        // The copy is taken under the lock so the writer thread serializes a fixed snapshot even
        // if the list changes afterwards.
        final ArrayList<ArticleItemData> articles = new ArrayList<>(cachedArticles);
        // Each save takes the next number. Example: saves 1 and 2 start back to back; when save
        // 1's thread reaches the write, saveCount is 2, so it skips and only save 2 writes.
        final int count = ++saveCount;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuffer stringBuilder = new StringBuffer();
                // Builds "[a,b,c]" with a comma after every element but the last; an empty
                // snapshot gives "[]".
                stringBuilder.append("[");
                for (int i = 0; i < articles.size(); i++) {
                    String json = ReflectionJson.toJson(articles.get(i), ArticleItemData.class);
                    LogUtil.log("indexCommend add = " + json);
                    if (i == articles.size() - 1) {//最后一条
                        stringBuilder.append(json);
                    } else {
                        stringBuilder.append(json + ",");
                    }
                }
                stringBuilder.append("]");
                final String jsonStrings = stringBuilder.toString();
                LogUtil.log("indexCommend add = " + jsonStrings);
                // The check and the write hold the same lock as persistCache and clearCache, so no
                // newer save or clear can slip in between them.
                synchronized (RecommendCache.this) {
                    if (count == saveCount) Utility.writeFile(jsonStrings, getCacheFile());
                }
            }
        }).start();
    }

    private File getCacheFile() {
        return new File(HeadLineApp.getInstance().getCacheDir(), cacheFileName);
    }

    /**
     * Returns a subList view of the cache, or null when offset is negative or not below the size.
     * Example: with 25 cached items, offset 20 and size 10 clip end from 30 to 25 and return five
     * items, while offset 30 returns null.
     */
    public List<ArticleItemData> getCachedArticles(int offset, int size) {
        if (cachedArticles == null) {
            loadCache();
        }
        LogUtil.log("indexRecommend getCacheList offset = " + offset + "--- cache sizde = " + cachedArticles.size());
        List<ArticleItemData> list = null;
        int end = offset + size;
        if (offset >= 0 && offset < cachedArticles.size()) {
            //end > list.size()的话
            if (end > cachedArticles.size()) {
                end = cachedArticles.size();
            }
            LogUtil.log("indexRecommend getCacheList offset = " + offset + "---end = " + end);
            list = cachedArticles.subList(offset, end);
            LogUtil.log("indexRecommend getCacheList list size = " + list.size());
        }
        return list;
    }

    /**
     * Empty file content gives a new empty list instead of parsing.
     */
    public void loadCache() {
        LogUtil.log("indexRecommend init");
        final String fileString = Utility.readFile(getCacheFile());
        if (!TextUtils.isEmpty(fileString)) {
            cachedArticles = (ArrayList<ArticleItemData>) ReflectionJson.fromJsonList(fileString, ArticleItemData.class);
        } else {
            cachedArticles = new ArrayList<>();
        }
    }

    /**
     * position is a cache index, which has no promo row; an index at or past the end is logged and
     * ignored.
     */
    public void removeCachedArticle(int position) {
        if (cachedArticles == null) {
            loadCache();
        }
        LogUtil.log("recommend remove position " + position + "---size = " + cachedArticles.size());
        if (position >= cachedArticles.size()) {
            LogUtil.log("recommend remove failed " + position);
            return;
        }
        LogUtil.log("recommend remove data = " + cachedArticles.get(position).getTitle());
        cachedArticles.remove(position);
        //在另一个线程中保存到文件
        persistCache();
    }

    public void saveInitTime(long initTime) {
        HeadLineApp.appPrefs.setRecommendInitTime(initTime);
    }

    //增量更新
    public void addArticles(ArrayList<ArticleItemData> articles, boolean insert, int offset) {
        if (articles != null && articles.size() != 0) {
            if (cachedArticles == null) {
                loadCache();
            }
            LogUtil.log("indexRecommend add offset = " + offset);
            HeadLineApp.appPrefs.setRecommendOffset(offset);
            if (insert) {
                cachedArticles.addAll(0, articles);
            } else {
                cachedArticles.addAll(articles);
            }
            //在另一个线程中保存到文件
            persistCache();
        }
    }

    public long getInitTime() {
        long initTime = HeadLineApp.appPrefs.getRecommendInitTime();
        LogUtil.log("indexRecommend getInitTime = " + initTime);
        return initTime;
    }

    public int getOffset() {
        int offset = HeadLineApp.appPrefs.getRecommendOffset();
        LogUtil.log("indexRecommend getOffset = " + offset);
        return offset;
    }

    //清除缓存
    public synchronized void clearCache() {
        LogUtil.log("indexRecommend clear");
        saveCount++;
        if (cachedArticles != null) {
            cachedArticles.clear();
        }
        Utility.writeFile("", getCacheFile());
        HeadLineApp.appPrefs.setRecommendOffset(0);
        HeadLineApp.appPrefs.setRecommendInitTime(0L);
    }

    /**
     * Only frees memory; the file and the preferences remain, so the next read reloads from the
     * file.
     */
    public void releaseCache() {
        LogUtil.log("indexRecommend destory");
        if (cachedArticles != null) {
            cachedArticles.clear();
            cachedArticles = null;
        }
    }
}

package com.braretix.headline.utils;

import com.braretix.headline.data.ArticleDetailData;

/**
 * Stand-in: in the app this reports an article as read (reading statistics) when its body is
 * shown; no statistics service is rebuilt, so nothing is sent.
 */
public class ArticleReporter {

    public static void prepare(ArticleDetailData articleData) {
    }
}

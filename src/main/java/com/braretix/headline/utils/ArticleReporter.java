package com.braretix.headline.utils;

import com.braretix.headline.data.ArticleDetailData;

/**
 * Reading statistics: the app reports an article as read when its body is shown. No statistics
 * service is part of this build, so nothing is sent.
 */
public class ArticleReporter {

    public static void prepare(ArticleDetailData articleData) {
    }
}

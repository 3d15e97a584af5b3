/*
 * Wraps one string field, the tag favorite count, with a plain getter and setter. The count is
 * text, as in FavoriteTagData.
 */
package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;

public class FavoriteTagSuccessData implements JsonInterface {

    private String TagFavoriteCount;

    public String getTagFavoriteCount() {
        return TagFavoriteCount;
    }

    public void setTagFavoriteCount(String TagFavoriteCount) {
        this.TagFavoriteCount = TagFavoriteCount;
    }
}

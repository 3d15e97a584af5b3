/*
 * Holds one tag's id, name and favorite count. The count is kept as a string, not a number, and
 * toString prints all three fields.
 */
package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;

public class FavoriteTagData implements JsonInterface {

    private int TagId;
    private String TagName;
    private String TagFavoriteCount;

    public int getTagId() {
        return TagId;
    }

    public void setTagId(int tagId) {
        TagId = tagId;
    }

    public String getTagName() {
        return TagName;
    }

    public void setTagName(String tagName) {
        TagName = tagName;
    }

    public String getTagFavoriteCount() {
        return TagFavoriteCount;
    }

    public void setTagFavoriteCount(String tagFavoriteCount) {
        TagFavoriteCount = tagFavoriteCount;
    }

    /**
     * For example, TagId 3, name "x" and count "10" print FavoriteTagData{TagId=3, TagName='x',
     * TagFavoriteCount='10'}.
     */
    @Override
    public String toString() {
        return "FavoriteTagData{" +
                "TagId=" + TagId +
                ", TagName='" + TagName + '\'' +
                ", TagFavoriteCount='" + TagFavoriteCount + '\'' +
                '}';
    }
}

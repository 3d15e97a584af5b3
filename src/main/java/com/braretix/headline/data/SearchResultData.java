/*
 * Models one search response: an optional tag block, a total count, and a list of article entries.
 * Each entry carries cover images and its own list of UnLikeTag tags. Every type here implements
 * JsonInterface. The outer class adds an adapter item type that is set by the caller, not read
 * from the payload.
 */
package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;

import java.util.List;

/**
 * Model for one search result, implementing JsonInterface; as a MultiItemEntity it reports
 * mItemType from getItemType, which the JSON payload does not set.
 */
public class SearchResultData implements com.chad.library.adapter.base.entity.MultiItemEntity,JsonInterface{

    /**
     * Field names start with capitals. Getters and setters map them one to one without renaming.
     */
    private TagBean Tag;
    private int Total;
    /**
     * A field named List does not clash with java.util.List. Java keeps variable and type names in
     * separate namespaces, so "List<ListBean>" still resolves as the type.
     */
    private List<ListBean> List;
    /**
     * Stays 0 until setmItemType is called, so an adapter reading getItemType sees type 0 for any
     * entry the caller never set.
     */
    private int mItemType;


    @Override
    public int getItemType() {
        return mItemType;
    }

    public TagBean getTag() {
        return Tag;
    }

    public void setTag(TagBean Tag) {
        this.Tag = Tag;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int Total) {
        this.Total = Total;
    }

    public List<ListBean> getList() {
        // Returns the stored list itself, not a copy, so changes made by callers affect this
        // object.
        return List;
    }

    public void setList(List<ListBean> List) {
        this.List = List;
    }

    public void setmItemType(int mItemType) {
        this.mItemType = mItemType;
    }

    public static class TagBean implements JsonInterface{

        private int TagId;
        private String TagName;
        /**
         * The favorite count is kept as a String, while IsSetTagFavorite is an int. No conversion
         * between them happens here.
         */
        private String TagFavoriteCount;
        private int IsSetTagFavorite;

        public int getIsSetTagFavorite() {
            return IsSetTagFavorite;
        }

        public String getTagFavoriteCount() {
            return TagFavoriteCount;
        }

        public int getTagId() {
            return TagId;
        }

        public String getTagName() {
            return TagName;
        }

        public void setIsSetTagFavorite(int isSetTagFavorite) {
            IsSetTagFavorite = isSetTagFavorite;
        }

        public void setTagFavoriteCount(String tagFavoriteCount) {
            TagFavoriteCount = tagFavoriteCount;
        }

        public void setTagId(int tagId) {
            TagId = tagId;
        }

        public void setTagName(String tagName) {
            TagName = tagName;
        }
    }

    /**
     * One article entry in the result list. Count and length values such as CommentCount and
     * TypeLen stay strings.
     */
    public static class ListBean implements JsonInterface{

        private String ArticleId;
        private int SiteId;
        private String SiteName;
        private String Title;
        private String CommentCount;
        private int Type;
        private String TypeLen;
        private int CoverType;
        /**
         * Cover and UnLikeTag are exposed as stored. Their getters neither copy them nor replace
         * null with an empty list.
         */
        private List<String> Cover;
        private List<UnLikeTagBean> UnLikeTag;

        public String getArticleId() {
            return ArticleId;
        }

        public int getSiteId() {
            return SiteId;
        }

        public String getSiteName() {
            return SiteName;
        }

        public String getTitle() {
            return Title;
        }

        public String getCommentCount() {
            return CommentCount;
        }

        public int getType() {
            return Type;
        }

        public String getTypeLen() {
            return TypeLen;
        }

        public int getCoverType() {
            return CoverType;
        }

        public List<String> getCover() {
            return Cover;
        }

        public List<UnLikeTagBean> getUnLikeTag() {
            return UnLikeTag;
        }

        public void setArticleId(String ArticleId) {
            this.ArticleId = ArticleId;
        }

        public void setSiteId(int SiteId) {
            this.SiteId = SiteId;
        }

        public void setSiteName(String SiteName) {
            this.SiteName = SiteName;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public void setCommentCount(String CommentCount) {
            this.CommentCount = CommentCount;
        }

        public void setType(int Type) {
            this.Type = Type;
        }

        public void setTypeLen(String TypeLen) {
            this.TypeLen = TypeLen;
        }

        public void setCoverType(int CoverType) {
            this.CoverType = CoverType;
        }

        public void setCover(List<String> Cover) {
            this.Cover = Cover;
        }

        public void setUnLikeTag(List<UnLikeTagBean> UnLikeTag) {
            this.UnLikeTag = UnLikeTag;
        }

        /**
         * Has the same TagId and TagName pair as TagBean, but without the favorite fields.
         */
        public static class UnLikeTagBean implements JsonInterface{
            private int TagId;
            private String TagName;

            public int getTagId() {
                return TagId;
            }

            public String getTagName() {
                return TagName;
            }

            public void setTagId(int tagId) {
                TagId = tagId;
            }

            public void setTagName(String tagName) {
                TagName = tagName;
            }
        }
    }
}

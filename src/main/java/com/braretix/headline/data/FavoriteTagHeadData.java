/*
 * Describes a page of articles under one favorite tag. Tag gives the tag's id, name and favorite
 * count, Total is a separate int, and List holds ListBean article entries, each with its own
 * ViewTagBean tags and a Cover list. Every nested class is static and every accessor just stores
 * or returns the field, so lists stay null until set and callers share the returned list objects.
 * Nothing here ties Total to the size of List.
 */
package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;

import java.util.List;

public class FavoriteTagHeadData implements JsonInterface {

    private TagBean Tag;
    private int Total;
    /**
     * The field is named List, the same as its type. Java keeps field and type names apart, so
     * List<ListBean> still resolves to java.util.List here.
     */
    private List<ListBean> List;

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
        return List;
    }

    public void setList(List<ListBean> List) {
        this.List = List;
    }

    /**
     * Has the same three fields as FavoriteTagData, with TagId an int and the count a string. It
     * is a separate type, so values must be copied field by field to move between the two.
     */
    public static class TagBean implements JsonInterface{

        private int TagId;
        private String TagName;
        private String TagFavoriteCount;

        public int getTagId() {
            return TagId;
        }

        public void setTagId(int TagId) {
            this.TagId = TagId;
        }

        public String getTagName() {
            return TagName;
        }

        public void setTagName(String TagName) {
            this.TagName = TagName;
        }

        public String getTagFavoriteCount() {
            return TagFavoriteCount;
        }

        public void setTagFavoriteCount(String TagFavoriteCount) {
            this.TagFavoriteCount = TagFavoriteCount;
        }
    }

    /**
     * Article entry: CommentCount and TypeLen are strings and Type and CoverType are ints,
     * matching ArticleItemData's field kinds. Unlike that class it does not implement
     * MultiItemEntity, so it cannot feed a multi-type adapter directly.
     */
    public static class ListBean implements JsonInterface {

        private String ArticleId;
        private String Title;
        private int Type;
        private String TypeLen;
        private String CommentCount;
        private int SiteId;
        private String SiteName;
        private int CoverType;
        private List<ViewTagBean> ViewTag;
        /**
         * Wildcard element type: reads return Object, so callers must cast each cover entry.
         * Nothing but null can be added through this reference.
         */
        private List<?> Cover;

        public String getArticleId() {
            return ArticleId;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public void setArticleId(String articleId) {
            ArticleId = articleId;
        }

        public int getType() {
            return Type;
        }

        public void setType(int type) {
            Type = type;
        }

        public String getTypeLen() {
            return TypeLen;
        }

        public void setTypeLen(String typeLen) {
            TypeLen = typeLen;
        }

        public String getCommentCount() {
            return CommentCount;
        }

        public void setCommentCount(String commentCount) {
            CommentCount = commentCount;
        }

        public int getSiteId() {
            return SiteId;
        }

        public void setSiteId(int siteId) {
            SiteId = siteId;
        }

        public String getSiteName() {
            return SiteName;
        }

        public void setSiteName(String siteName) {
            SiteName = siteName;
        }

        public int getCoverType() {
            return CoverType;
        }

        public void setCoverType(int coverType) {
            CoverType = coverType;
        }

        public List<ViewTagBean> getViewTag() {
            return ViewTag;
        }

        public void setViewTag(List<ViewTagBean> viewTag) {
            ViewTag = viewTag;
        }

        public List<?> getCover() {
            return Cover;
        }

        public void setCover(List<?> cover) {
            Cover = cover;
        }

        /**
         * Nested in ListBean, so its full name is FavoriteTagHeadData.ListBean.ViewTagBean. It is
         * static, so it needs no enclosing instance.
         */
        public static class ViewTagBean implements JsonInterface{

            private int TagId;
            private String TagName;

            public int getTagId() {
                return TagId;
            }

            public void setTagId(int TagId) {
                this.TagId = TagId;
            }

            public String getTagName() {
                return TagName;
            }

            public void setTagName(String TagName) {
                this.TagName = TagName;
            }
        }
    }
}

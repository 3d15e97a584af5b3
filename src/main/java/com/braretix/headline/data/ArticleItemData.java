package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;

import java.util.ArrayList;

/**
 * The adapter picks a row layout from getItemType, which returns CoverType, so every cover type in
 * use needs a matching layout.
 */
public class ArticleItemData implements com.chad.library.adapter.base.entity.MultiItemEntity,JsonInterface{

	private String ArticleId;//文章ID
	private String CommentCount;//文章评论数量
	private ArrayList<String> Cover;//封面图集
	/**
	 * 1 is a small cover, 2 a large cover, 3 several covers, in which case Cover holds more than
	 * one URL.
	 */
	private int CoverType;//封面类型：1-小图，2-大图，3-多图
	private int SiteId;//文章来源ID
	private String SiteName;//文章来源标题
	private String Title;//文章标题
	private int Type;//文章类型：1-正常文章，2，-图集文章，3-视频文章
	/**
	 * The meaning of TypeLen depends on Type, so it is shown as a string and never treated as a
	 * single unit.
	 */
	private String TypeLen;//正常文章-字数，图集文章-图集数量，视频文章-视频比利
	private String VideoUrl;//VideoUrl
	private ArrayList<CateData> UnLikeTag;//不喜欢列表，商品不喜欢此字段为空
	
	/**
	 * Local read marker, not parsed from JSON.
	 */
	private boolean isRead;
	
	/**
	 * @return the articleId
	 */
	public String getArticleId() {
		return ArticleId;
	}
	/**
	 * @return the commentCount
	 */
	public String getCommentCount() {
		return CommentCount;
	}
	/**
	 * @return the cover
	 */
	public ArrayList<String> getCover() {
		return Cover;
	}
	/**
	 * @return the coverType
	 */
	public int getCoverType() {
		return CoverType;
	}
	/**
	 * Row type comes from CoverType, so changing CoverType after binding changes which layout the
	 * item needs.
	 */
	@Override
	public int getItemType() {
		return CoverType;
	}
	/**
	 * @return the siteId
	 */
	public int getSiteId() {
		return SiteId;
	}
	/**
	 * @return the siteName
	 */
	public String getSiteName() {
		return SiteName;
	}
	/**
	 * @return the title
	 */
	public String getTitle() {
		return Title;
	}
	/**
	 * @return the type
	 */
	public int getType() {
		return Type;
	}
	/**
	 * @return the typeLen
	 */
	public String getTypeLen() {
		return TypeLen;
	}
	/**
	 * @return the videoUrl
	 */
	public String getVideoUrl() {
		return VideoUrl;
	}
	/**
	 * @param articleId the articleId to set
	 */
	public void setArticleId(String articleId) {
		ArticleId = articleId;
	}
	/**
	 * @param commentCount the commentCount to set
	 */
	public void setCommentCount(String commentCount) {
		CommentCount = commentCount;
	}
	/**
	 * @param cover the cover to set
	 */
	public void setCover(ArrayList<String> cover) {
		Cover = cover;
	}
	/**
	 * @param coverType the coverType to set
	 */
	public void setCoverType(int coverType) {
		CoverType = coverType;
	}
	/**
	 * @param siteId the siteId to set
	 */
	public void setSiteId(int siteId) {
		SiteId = siteId;
	}
	/**
	 * @param siteName the siteName to set
	 */
	public void setSiteName(String siteName) {
		SiteName = siteName;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		Title = title;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		Type = type;
	}
	/**
	 * @param typeLen the typeLen to set
	 */
	public void setTypeLen(String typeLen) {
		TypeLen = typeLen;
	}
	/**
	 * @param videoUrl the videoUrl to set
	 */
	public void setVideoUrl(String videoUrl) {
		VideoUrl = videoUrl;
	}
	/**
	 * @return the viewTag
	 */
	public ArrayList<CateData> getViewTag() {
		return UnLikeTag;
	}
	/**
	 * @param viewTag the viewTag to set
	 */
	public void setViewTag(ArrayList<CateData> viewTag) {
		UnLikeTag = viewTag;
	}
	/**
	 * @return the isRead
	 */
	public boolean isRead() {
		return isRead;
	}
	/**
	 * @param isRead the isRead to set
	 */
	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}
	
}

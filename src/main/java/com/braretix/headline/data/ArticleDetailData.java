/*
 * Holds the detail payload for one article: an ArticleInfoData with the body and counters, the
 * images from its content, hot comments, related ArticleItemData entries, share data and two
 * CateData tag lists. The outer class and both nested classes only hold fields. Each getter
 * returns the stored reference as is, and each setter replaces it with no copying, checks or
 * defaults. So every list or object stays null until set, and edits made through a returned list
 * are seen by every holder of this object.
 */
package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;
import com.braretix.headline.utils.share.ShareUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The outer class does not implement Serializable, so it cannot go through Java serialization
 * itself. Its image entries can.
 */
public class ArticleDetailData implements JsonInterface {
	private ArrayList<CommentData> HotComment;//热门评论列表
	private ArrayList<ArticleImageData> ImgList;//内容中的图片列表
	private ArticleInfoData Info;//文章信息
	private ArrayList<ArticleItemData> RelatedList;//相关文章列表
	private ShareUtil.ShareItem Share;//分享数据
	private ArrayList<CateData> UnLikeTag;//不喜欢标签
	private ArrayList<CateData> ViewTag;//文章标签列表

	public ArrayList<CommentData> getHotComment() {
		return HotComment;
	}
	public ArrayList<ArticleImageData> getImgList() {
		return ImgList;
	}

	public ArticleInfoData getInfo() {
		return Info;
	}

	public ArrayList<ArticleItemData> getRelatedList() {
		return RelatedList;
	}

	public ShareUtil.ShareItem getShare() {
		return Share;
	}

	public ArrayList<CateData> getUnLikeTag() {
		return UnLikeTag;
	}

	public ArrayList<CateData> getViewTag() {
		return ViewTag;
	}

	public void setHotComment(ArrayList<CommentData> HotComment) {
		this.HotComment = HotComment;
	}

	public void setImgList(ArrayList<ArticleImageData> ImgList) {
		this.ImgList = ImgList;
	}

	public void setInfo(ArticleInfoData Info) {
		this.Info = Info;
	}

	public void setRelatedList(ArrayList<ArticleItemData> RelatedList) {
		this.RelatedList = RelatedList;
	}

	public void setShare(ShareUtil.ShareItem Share) {
		this.Share = Share;
	}

	public void setUnLikeTag(ArrayList<CateData> UnLikeTag) {
		this.UnLikeTag = UnLikeTag;
	}

	public void setViewTag(ArrayList<CateData> ViewTag) {
		this.ViewTag = ViewTag;
	}

	/**
	 * Static nested, so it can be created without an ArticleDetailData instance. It is the only
	 * type in this file that is Serializable, so image entries can be serialized on their own as
	 * long as every field stays serializable.
	 */
	public static class ArticleImageData implements JsonInterface,Serializable {
		/**
		 * Height and Width are kept as text, so code that sizes an image must parse them first. A
		 * null or non-numeric value makes that parse fail rather than give zero.
		 */
		private String Height;//图片高度
		private int ImgPlay;//是否为图集 1-是，0-否
		private String ImgTag;//图片描述
		private String ImgUrl;//图片地址
		private String Title;//图片图集索引
		private String Width;//图片宽度

		/**
		 * This flag starts false and changes only through setLoaded. It is not transient, so a
		 * serialized image keeps its loaded state.
		 */
		private boolean isLoaded;

		public boolean isLoaded() {
			return isLoaded;
		}

		public void setLoaded(boolean isLoaded) {
			this.isLoaded = isLoaded;
		}

		public String getHeight() {
			return Height;
		}

		/**
		 * Returns the raw int unchecked, so any value other than the 1 and 0 in the field note
		 * reaches the caller unchanged.
		 */
		public int getImgPlay() {
			return ImgPlay;
		}

		public String getImgTag() {
			return ImgTag;
		}

		public String getImgUrl() {
			return ImgUrl;
		}

		public String getTitle() {
			return Title;
		}

		public String getWidth() {
			return Width;
		}

		public void setHeight(String Height) {
			this.Height = Height;
		}

		public void setImgPlay(int ImgPlay) {
			this.ImgPlay = ImgPlay;
		}

		public void setImgTag(String ImgTag) {
			this.ImgTag = ImgTag;
		}

		public void setImgUrl(String ImgUrl) {
			this.ImgUrl = ImgUrl;
		}

		public void setTitle(String Title) {
			this.Title = Title;
		}

		public void setWidth(String Width) {
			this.Width = Width;
		}
	}

	/**
	 * Static nested holder for the article body and its counters. CommentCount and LikeCount are
	 * ints here, while TagFavoriteCount and TypeLen are strings. ArticleItemData keeps
	 * CommentCount as a string, so copying between the two needs a conversion.
	 */
	public static class ArticleInfoData implements JsonInterface {
		private String ArticleId;//文章id
		private int CommentCount;//评论数量
		private String Content;//文章内容为HTML内容
		private String Description;//描述
		/**
		 * IsSetArticleFavorite and IsSetTagFavorite are ints whose values this class does not
		 * define. They stay 0 until set.
		 */
		private int IsSetArticleFavorite;
		private int IsSetTagFavorite;
		private int LikeCount;//喜欢数
		private int SiteId;//文章来源ID
		private String SiteName;//文章来源名字
		private String TagFavoriteCount;//收藏标签的用户数量
		private String TagId;//文章选择的标签分类的id
		private String TagName;//标签分类的名字
		private String Title;//文章标题
		/**
		 * Kept as a raw int, and nothing here limits it to the three listed values. Callers that
		 * branch on it need a path for any other number.
		 */
		private int Type;//文章类型：1正常文章、2图集文章、3视频文章
		private String TypeLen;//文章字数
		private String UpdateTime;//更新时间
		private String VideoUrl;//视频链接地址

		public String getArticleId() {
			return ArticleId;
		}

		public int getCommentCount() {
			return CommentCount;
		}

		public String getContent() {
			return Content;
		}

		public String getDescription() {
			return Description;
		}

		public int getIsSetArticleFavorite() {
			return IsSetArticleFavorite;
		}

		public int getIsSetTagFavorite() {
			return IsSetTagFavorite;
		}

		public int getLikeCount() {
			return LikeCount;
		}

		public int getSiteId() {
			return SiteId;
		}

		public String getSiteName() {
			return SiteName;
		}

		public String getTagFavoriteCount() {
			return TagFavoriteCount;
		}

		public String getTagId() {
			return TagId;
		}

		public String getTagName() {
			return TagName;
		}

		public String getTitle() {
			return Title;
		}

		public int getType() {
			return Type;
		}

		public String getTypeLen() {
			return TypeLen;
		}

		public String getUpdateTime() {
			return UpdateTime;
		}

		public String getVideoUrl() {
			return VideoUrl;
		}

		public void setArticleId(String ArticleId) {
			this.ArticleId = ArticleId;
		}

		public void setCommentCount(int CommentCount) {
			this.CommentCount = CommentCount;
		}

		/**
		 * The HTML content is stored exactly as given, as one string, with no parsing or escaping.
		 */
		public void setContent(String Content) {
			this.Content = Content;
		}

		public void setDescription(String Description) {
			this.Description = Description;
		}

		public void setIsSetArticleFavorite(int IsSetArticleFavorite) {
			this.IsSetArticleFavorite = IsSetArticleFavorite;
		}

		public void setIsSetTagFavorite(int IsSetTagFavorite) {
			this.IsSetTagFavorite = IsSetTagFavorite;
		}

		public void setLikeCount(int LikeCount) {
			this.LikeCount = LikeCount;
		}

		public void setSiteId(int SiteId) {
			this.SiteId = SiteId;
		}

		public void setSiteName(String SiteName) {
			this.SiteName = SiteName;
		}

		public void setTagFavoriteCount(String TagFavoriteCount) {
			this.TagFavoriteCount = TagFavoriteCount;
		}

		public void setTagId(String TagId) {
			this.TagId = TagId;
		}

		public void setTagName(String TagName) {
			this.TagName = TagName;
		}

		public void setTitle(String Title) {
			this.Title = Title;
		}

		public void setType(int Type) {
			this.Type = Type;
		}

		public void setTypeLen(String TypeLen) {
			this.TypeLen = TypeLen;
		}

		public void setUpdateTime(String UpdateTime) {
			this.UpdateTime = UpdateTime;
		}

		public void setVideoUrl(String VideoUrl) {
			this.VideoUrl = VideoUrl;
		}
	}
}

/*
 * Holds one comment with its author, text, time and like count, plus a liked flag and an item type
 * set by the client. It implements the adapter library's MultiItemEntity, whose getItemType
 * returns mItemType, so a list adapter can pick a view per comment.
 */
package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;

public class CommentData implements com.chad.library.adapter.base.entity.MultiItemEntity, JsonInterface{

	private String CommentId;//评论id
	private String Content;//评论内容
	private String CreateTime;//评论时间
	private int LikeCount;//点赞数量
	private String UserAvatar;//用户头像
	private String UserId;//用户id
	private String UserNick;//用户昵称
	
	private boolean isLiked;//是否已喜欢
	/**
	 * Stays 0 until setItemType is called, so every comment reports type 0 unless the caller
	 * assigns one before the adapter reads it.
	 */
	private int mItemType;
	
	public String getCommentId() {
		return CommentId;
	}
	public String getContent() {
		return Content;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	@Override
	public int getItemType() {
		return mItemType;
	}
	public int getLikeCount() {
		return LikeCount;
	}
	public String getUserAvatar() {
		return UserAvatar;
	}
	public String getUserId() {
		return UserId;
	}
	public String getUserNick() {
		return UserNick;
	}
	public boolean isLiked() {
		return isLiked;
	}
	public void setCommentId(String commentId) {
		CommentId = commentId;
	}
	public void setContent(String content) {
		Content = content;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public void setItemType(int itemType) {
		mItemType = itemType;
	}
	public void setLikeCount(int likeCount) {
		LikeCount = likeCount;
	}
	public void setLiked(boolean isLiked) {
		this.isLiked = isLiked;
	}
	public void setUserAvatar(String userAvatar) {
		UserAvatar = userAvatar;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public void setUserNick(String userNick) {
		UserNick = userNick;
	}
}

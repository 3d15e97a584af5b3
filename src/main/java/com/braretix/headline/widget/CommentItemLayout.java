/*
 * Displays one comment row. onFinishInflate caches the avatar, name, time, like and content views,
 * and setData fills them from a CommentData. The like count text and a red or gray like icon are
 * chosen from the liked state kept in ArticleStateCache.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.braretix.headline.R;
import com.braretix.headline.data.ArticleStateCache;
import com.braretix.headline.data.CommentData;

public class CommentItemLayout extends RelativeLayout {

    private SimpleDraweeView avatarImage;

    private TextView userNameText;

    private TextView timeText;

    private TextView likeView;

    private TextView contentText;

    public CommentItemLayout(Context context) {
        super(context);
    }

    public CommentItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the like view cached in onFinishInflate, or null before inflation finishes.
     */
    public TextView getLikeTv(){
        return likeView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatarImage = (SimpleDraweeView) findViewById(R.id.userImg);
        userNameText = (TextView) findViewById(R.id.userName_tv);
        timeText = (TextView) findViewById(R.id.time_tv);
        likeView = (TextView) findViewById(R.id.like_tv);
        contentText = (TextView) findViewById(R.id.content_tv);
    }


    public void setData(CommentData data) {
        avatarImage.setImageURI(data.getUserAvatar());
        userNameText.setText(data.getUserNick());
        timeText.setText(data.getCreateTime());

        // A count of zero or below shows a fixed text label instead of a number.
        if (data.getLikeCount() <= 0) {
            likeView.setText("赞");
        } else {
            likeView.setText(String.valueOf(data.getLikeCount()));
        }

        contentText.setText(data.getContent());

        // setCompoundDrawables uses each drawable's bounds as given, so setBounds with the minimum
        // size is called first in both branches.
        if (ArticleStateCache.getInstance().isCommentLiked(data.getCommentId())) {
            likeView.setTextColor(getResources().getColor(R.color.common_red));
            Drawable red = getResources().getDrawable(R.mipmap.dianzan_pinglun2);
            red.setBounds(0, 0, red.getMinimumWidth(), red.getMinimumHeight());
            likeView.setCompoundDrawables(null, null, red, null);
            // When the comment is liked locally but its count is 0 or less, the passed CommentData
            // itself is set to 1. The row shows 1, and later reads of that same object also see 1.
            if (data.getLikeCount() <= 0) {
                data.setLikeCount(1);
                likeView.setText(String.valueOf(data.getLikeCount()));
            }
        } else {
            likeView.setTextColor(getResources().getColor(R.color.gray));
            Drawable gray = getResources().getDrawable(R.mipmap.dianzan_pinglun);
            gray.setBounds(0, 0, gray.getMinimumWidth(), gray.getMinimumHeight());
            likeView.setCompoundDrawables(null, null, gray, null);
        }
    }
}

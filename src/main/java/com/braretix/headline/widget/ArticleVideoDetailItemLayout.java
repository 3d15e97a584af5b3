/*
 * Shows a video article as a row in a detail list. onFinishInflate caches the child views, and
 * setData copies the title, first cover image, type length, site name and comment count from an
 * ArticleItemData into them. Read articles get a gray title and the rest the default black. Unlike
 * the list variant, it has no keyword highlighting and no nested bottom layout.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.braretix.headline.R;
import com.braretix.headline.data.ArticleItemData;

public class ArticleVideoDetailItemLayout extends RelativeLayout {


    private TextView contentText;

    private SimpleDraweeView coverImage;

    private TextView timeText;

    private TextView commentCountText;

    private TextView siteNameText;

    public ArticleVideoDetailItemLayout(Context context) {
        super(context);
    }

    public ArticleVideoDetailItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleVideoDetailItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setUnreadStyle() {
        contentText.setTextColor(getResources().getColor(R.color.common_black));
    }

    public void setReadStyle() {
        contentText.setTextColor(getResources().getColor(R.color.gray));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentText = (TextView) findViewById(R.id.content_tv);
        coverImage = (SimpleDraweeView) findViewById(R.id.cover_img);
        timeText = (TextView) findViewById(R.id.time_tv);
        siteNameText = (TextView) findViewById(R.id.sitename_tv);
        commentCountText = (TextView) findViewById(R.id.comment_tv);
    }

    /**
     * Must be called after inflation, because the view fields are set only in onFinishInflate.
     * Only index 0 of the cover list is read, so the list needs at least one element. The read
     * style is reapplied on every call, so a reused row is always recoloured for its new item.
     */
    public void setData(ArticleItemData data) {
        contentText.setText(data.getTitle());
        coverImage.setImageURI(data.getCover().get(0));
        timeText.setText(String.valueOf(data.getTypeLen()));
        siteNameText.setText(data.getSiteName());
        commentCountText.setText(data.getCommentCount());
        if (data.isRead()) {
            setReadStyle();
        } else {
            setUnreadStyle();
        }
    }


}

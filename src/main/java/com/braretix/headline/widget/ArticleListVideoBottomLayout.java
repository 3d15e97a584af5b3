/*
 * A bottom bar for article rows that shows the site name, the comment count and an optional
 * feedback icon. bind fills it from an ArticleItemData, and taps on the icon are passed to an
 * OnFeedbackListener with the bound item.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braretix.headline.R;
import com.braretix.headline.data.ArticleItemData;

public class ArticleListVideoBottomLayout extends LinearLayout {
    private TextView siteNameView;
    private TextView commentCountView;
    private ImageView feedbackView;

    public ArticleListVideoBottomLayout(Context context) {
        super(context);
    }

    public ArticleListVideoBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleListVideoBottomLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUnreadStyle(){
    }

    public void setReadStyle(){
    }

    public void bind(final ArticleItemData data, boolean showFeedback, final OnFeedbackListener listener){
        siteNameView.setText(data.getSiteName());
        // An empty or null count hides the text with INVISIBLE, so its space stays and the other
        // views don't shift.
        if(TextUtils.isEmpty(data.getCommentCount()))  commentCountView.setVisibility(View.INVISIBLE);
        else {
            commentCountView.setVisibility(View.VISIBLE);
            commentCountView.setText(data.getCommentCount());
        }
        // With showFeedback false the icon is GONE and no listener is set, so it takes no space.
        if(showFeedback) {
            feedbackView.setVisibility(View.VISIBLE);
            // The listener captures this item, so each bind replaces the previous one; a null
            // listener makes the tap do nothing.
            feedbackView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) listener.onFeedback(data);
                }
            });
        }else feedbackView.setVisibility(View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        siteNameView = (TextView) findViewById(R.id.sitename_tv);
        commentCountView = (TextView) findViewById(R.id.comment_tv);
        feedbackView = (ImageView) findViewById(R.id.feedback_img);
    }

    /**
     * Receives the item whose feedback icon was tapped.
     */
    public static interface OnFeedbackListener{
        public void onFeedback(ArticleItemData item);
    }
}

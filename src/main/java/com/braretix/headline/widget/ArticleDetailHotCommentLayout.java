/*
 * A detail-page block that fills one inner column with either comment rows or related-article
 * rows. setComments inflates one CommentItemLayout per comment and makes the whole block open the
 * comment list. setArticles picks a row layout per article by cover type, binds it and opens the
 * article when tapped, while updateCommentAt rebinds one comment row in place. setComments and
 * setArticles hide the block when given a null or empty list. The child views are looked up in
 * onFinishInflate, so the layout must be inflated from XML before any setter runs.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braretix.headline.ArticleDetailActivity;
import com.braretix.headline.VideoDetailActivity;
import com.braretix.headline.CommentListActivity;
import com.braretix.headline.R;
import com.braretix.headline.data.ArticleItemData;
import com.braretix.headline.data.CommentData;
import com.braretix.headline.utils.AppEnums;

import java.util.ArrayList;

public class ArticleDetailHotCommentLayout extends LinearLayout {
    /**
     * Shared container for comment rows and article rows; each of the two setters clears it before
     * adding.
     */
    private LinearLayout commentLayout;
    private TextView titleView;
    private View line;
    private TextView moreView;

    public ArticleDetailHotCommentLayout(Context context) {
        super(context);
    }

    public ArticleDetailHotCommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleDetailHotCommentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Maps the item's type code through ContentType.lookup and starts the matching screen; types
     * other than ARTICLE and VIDEO match no case and open nothing.
     */
    private void openArticle(ArticleItemData item) {
        AppEnums.ContentType type = AppEnums.ContentType.lookup.get(item.getType());
        // An unknown type looks up to null and opens nothing.
        if (type == null) {
            return;
        }
        switch (type) {
            case ARTICLE:
                ArticleDetailActivity.launch(getContext(), item.getArticleId());
                break;
            case VIDEO:
                // The video screen gets the first cover, or an empty string when the cover list is
                // null or empty.
                String cover = "";
                if (item.getCover() != null && item.getCover().size() > 0) {
                    cover = item.getCover().get(0);
                }
                VideoDetailActivity.startVideoDetail(getContext(), item.getArticleId(), item.getVideoUrl(), cover);
                break;
        }
    }

    /**
     * Rebinds only when the list has exactly as many entries as there are rows, that is, when the
     * rows were built from a list of this size; position must then be a valid index into both.
     */
    public void updateCommentAt(ArrayList<CommentData> comments, int position){
        if(comments != null && comments.size() > 0){
            if(comments.size() == commentLayout.getChildCount()) {
                CommentItemLayout itemLayout = (CommentItemLayout) commentLayout.getChildAt(position);
                itemLayout.setData(comments.get(position));
            }
        }
    }

    /**
     * Rows are rebuilt from scratch on every call, and type and url are captured for the click
     * that opens the full comment list.
     */
    public void setComments(ArrayList<CommentData> comments, final String type, final String url) {
        if (comments != null && comments.size() > 0) {
            setVisibility(VISIBLE);
            commentLayout.removeAllViews();
            for (int i = 0; i < comments.size(); i++) {
                CommentItemLayout itemLayout = (CommentItemLayout) LayoutInflater.from(getContext()).inflate(R.layout.comment_item_layout, commentLayout, false);
                itemLayout.setData(comments.get(i));
                commentLayout.addView(itemLayout);
            }
            // The listener sits on the whole block, not on each row.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentListActivity.start(getContext(), type, url);
                }
            });
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Shows channelName as the title and hides the block's own divider and "more" view before
     * rebuilding the rows.
     */
    public void setArticles(ArrayList<ArticleItemData> articles, String channelName, boolean showFeedback) {
        if (articles != null && articles.size() > 0) {
            setVisibility(VISIBLE);
            titleView.setText(channelName);
            line.setVisibility(View.GONE);
            moreView.setVisibility(View.GONE);
            commentLayout.removeAllViews();
            for (int i = 0; i < articles.size(); i++) {
                // Declared final so each click listener keeps the item of its own iteration.
                final ArticleItemData item = articles.get(i);
                View itemView = null;
                // Cover type chooses the row layout. Types 0, 2 and 3 use the list item layouts,
                // bound with an empty keyword and feedback off, and type 1 uses the video detail
                // row. Any other value adds no row and leaves itemView null.
                switch (item.getCoverType()) {
                    case 0:
                        ArticleListType0ItemLayout type0Layout = (ArticleListType0ItemLayout) LayoutInflater.from(getContext()).inflate(R.layout.article_list_type0_item_layout, commentLayout, false);
                        itemView = type0Layout;
                        type0Layout.bind(item, false, "", null);
                        commentLayout.addView(type0Layout);
                        type0Layout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openArticle(item);
                            }
                        });
                        break;
                    case 1:
                        ArticleVideoDetailItemLayout type1Layout = (ArticleVideoDetailItemLayout) LayoutInflater.from(getContext()).inflate(R.layout.article_detail_video_item_layout, commentLayout, false);
                        itemView = type1Layout;
                        type1Layout.setData(item);
                        commentLayout.addView(type1Layout);
                        type1Layout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openArticle(item);
                            }
                        });
                        break;
                    case 2:
                        ArticleListType2ItemLayout type2Layout = (ArticleListType2ItemLayout) LayoutInflater.from(getContext()).inflate(R.layout.article_list_type2_item_layout, commentLayout, false);
                        itemView = type2Layout;
                        type2Layout.bind(item, false, "", null);
                        commentLayout.addView(type2Layout);
                        type2Layout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openArticle(item);
                            }
                        });
                        break;
                    case 3:
                        ArticleListType3ItemLayout type3Layout = (ArticleListType3ItemLayout) LayoutInflater.from(getContext()).inflate(R.layout.article_list_type3_item_layout, commentLayout, false);
                        itemView = type3Layout;
                        type3Layout.bind(item, false, "", null);
                        commentLayout.addView(type3Layout);
                        type3Layout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openArticle(item);
                            }
                        });
                        break;
                }
                // Hides the divider inside the last row so no divider follows the final entry;
                // this is skipped when the last article had an unmatched cover type.
                if (i == articles.size() - 1 && itemView != null) {
                    itemView.findViewById(R.id.line).setVisibility(View.GONE);
                }
            }
        }else{
            setVisibility(GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Ids are resolved against this view's own children from the inflated layout.
        commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
        titleView = (TextView) findViewById(R.id.title_tv);
        line = findViewById(R.id.line);
        moreView = (TextView) findViewById(R.id.more_bottom);
    }
}

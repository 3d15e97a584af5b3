/*
 * Loads articles page by page through the limit-and-offset base adapter and binds each row by its
 * cover type. Types 0, 2 and 3 are article layouts, 1 is the video layout and 4 is a refresh row.
 * An article row marks its article as read in the shared ArticleStateCache on click, restyles
 * itself, then opens a detail screen picked by content type. The "unlike" dialog appears only
 * after setEditable(true) has created actionHandler. A submitted feedback goes to whatever
 * deleteListener holds when the dialog is submitted.
 */
package com.braretix.headline.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.braretix.headline.ArticleDetailActivity;
import com.braretix.headline.VideoDetailActivity;
import com.braretix.headline.R;
import com.braretix.headline.data.ArticleItemData;
import com.braretix.headline.data.ArticleStateCache;
import com.braretix.headline.service.FeedbackDialogHelper;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.widget.ArticleListType0ItemLayout;
import com.braretix.headline.widget.ArticleListType2ItemLayout;
import com.braretix.headline.widget.ArticleListType3ItemLayout;
import com.braretix.headline.widget.ArticleListVideoBottomLayout;
import com.braretix.headline.widget.ArticleListVideoItemLayout;
import com.braretix.headline.widget.LimitOffsetDataListAdapter;

import java.util.Collection;
import java.util.Map;

import org.json.JSONObject;

public class ArticleListAdapter extends LimitOffsetDataListAdapter<ArticleItemData> {
    /**
     * Stays null until setHeaderClickListener is called; until then taps on the refresh row do
     * nothing.
     */
    private HeaderClickListener headerClickListener;
    /**
     * Default handler for a submitted "unlike" feedback: drops the row of the given article and
     * redraws the whole list. setFeedbackListener replaces it, and then rows are no longer removed
     * here.
     */
    private FeedbackDialogHelper.FeedbackListener deleteListener = new FeedbackDialogHelper.FeedbackListener() {
        @Override
        public void onFeedbackSubmitted(String articleId, int position) {
            // The row is found by its article id, as the list may have changed while the dialog
            // was open.
            for (int i = 0; i < getData().size(); i++) {
                if (TextUtils.equals(articleId, ((ArticleItemData) getData().get(i)).getArticleId())) {
                    getData().remove(i);
                    // Stops at the first match, so at most one row is removed, even if the same id
                    // appears twice, and the index shift after remove() is never read.
                    break;
                }
            }
            // Runs even when no row matched, so the list is redrawn either way.
            notifyDataSetChanged();
        }
    };
    /**
     * Stays empty unless the four-argument constructor is used; it is passed unchanged to every
     * row layout's bind call.
     */
    private String fromTag = "";
    /**
     * Handed to each row on bind; changing it does not refresh rows that are already bound.
     */
    private boolean editable;
    /**
     * Null until setEditable(true). Nothing sets it back to null, so feedback keeps working after
     * setEditable(false).
     */
    private FeedbackDialogHelper actionHandler;

    /**
     * Keys 0 to 4 are the same numbers convertItem switches on. The casts there assume each row's
     * view came from the layout mapped to its number.
     */
    public ArticleListAdapter(String url, Map queryParams, int limit) {
        super(url, queryParams, limit);
        mapItemLayout(0, R.layout.article_list_type0_item_layout);
        mapItemLayout(1, R.layout.article_list_video_item_layout);
        mapItemLayout(2, R.layout.article_list_type2_item_layout);
        mapItemLayout(3, R.layout.article_list_type3_item_layout);
        mapItemLayout(4, R.layout.index_recommend_refrsh_layout);
    }

    /**
     * Same layout mapping as the other constructor, plus a tag passed to every row.
     */
    public ArticleListAdapter(String url, Map queryParams, int limit, String fromTag) {
        super(url, queryParams, limit);
        mapItemLayout(0, R.layout.article_list_type0_item_layout);
        mapItemLayout(1, R.layout.article_list_video_item_layout);
        mapItemLayout(2, R.layout.article_list_type2_item_layout);
        mapItemLayout(3, R.layout.article_list_type3_item_layout);
        mapItemLayout(4, R.layout.index_recommend_refrsh_layout);
        this.fromTag = fromTag;
    }

    /**
     * Unknown type codes make lookup return null, and nothing opens. ARTICLE opens by id, VIDEO
     * also needs a video URL and a cover, and any other known type is ignored.
     */
    private void openArticle(Context context, ArticleItemData item) {
        AppEnums.ContentType type = AppEnums.ContentType.lookup.get(item.getType());
        if (type == null) {
            return;
        }
        switch (type) {
            case ARTICLE:
                ArticleDetailActivity.launch(context, item.getArticleId());
                break;
            case VIDEO:
                String coverUrl = "";
                // Only the first cover is used. With covers ["a", "b"] the cover is "a"; with a
                // null or empty list it stays "".
                if ((item.getCover() != null) && (item.getCover().size() > 0)) {
                    coverUrl = item.getCover().get(0);
                }
                VideoDetailActivity.startVideoDetail(context, item.getArticleId(), item.getVideoUrl(), coverUrl);
                break;
            default:
                break;
        }

    }

    @Override
    protected Collection<ArticleItemData> parseItems(JSONObject json) {
        return super.parseItems(json);
    }

    @Override
    protected void convertItem(final com.chad.library.adapter.base.BaseViewHolder holder, final ArticleItemData data) {
        data.setRead(ArticleStateCache.getInstance().isArticleRead(data.getArticleId()));
        switch (data.getCoverType()) {
            case 0:
                final ArticleListType0ItemLayout v0 = (ArticleListType0ItemLayout) holder.itemView;
                // The position is read when feedback is given, not at bind time, so it reflects
                // any rows removed since then.
                v0.bind(data, editable, fromTag, new ArticleListVideoBottomLayout.OnFeedbackListener() {
                    @Override
                    public void onFeedback(ArticleItemData articleItemData) {
                        if (actionHandler != null)
                            actionHandler.showUnlikeDialog(v0.getContext(), articleItemData.getArticleId(), articleItemData.getViewTag(),
                                    holder.getAdapterPosition(), deleteListener);
                    }
                });
                // Only the first click writes to the item, the cache and the style; later clicks
                // just open the article again.
                v0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!data.isRead()){
                            data.setRead(true);
                            ArticleStateCache.getInstance().markArticleRead(data.getArticleId());
                            v0.setReadStyle();
                        }
                        openArticle(v0.getContext(), data);
                    }
                });
                break;
            case 2:
                final ArticleListType2ItemLayout v2 = (ArticleListType2ItemLayout) holder.itemView;
                // Same feedback and click wiring as cover type 0, using the type 2 layout.
                v2.bind(data, editable, fromTag, new ArticleListVideoBottomLayout.OnFeedbackListener() {
                    @Override
                    public void onFeedback(ArticleItemData articleItemData) {
                        if (actionHandler != null)
                            actionHandler.showUnlikeDialog(v2.getContext(), articleItemData.getArticleId(), articleItemData.getViewTag(),
                                    holder.getAdapterPosition(), deleteListener);
                    }
                });
                v2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!data.isRead()){
                            data.setRead(true);
                            ArticleStateCache.getInstance().markArticleRead(data.getArticleId());
                            v2.setReadStyle();
                        }
                        openArticle(v2.getContext(), data);
                    }
                });
                break;
            case 3:
                final ArticleListType3ItemLayout v3 = (ArticleListType3ItemLayout) holder.itemView;
                // Same wiring again for the type 3 layout.
                v3.bind(data, editable, fromTag, new ArticleListVideoBottomLayout.OnFeedbackListener() {
                    @Override
                    public void onFeedback(ArticleItemData articleItemData) {
                        if (actionHandler != null)
                            actionHandler.showUnlikeDialog(v3.getContext(), articleItemData.getArticleId(), articleItemData.getViewTag(),
                                    holder.getAdapterPosition(), deleteListener);
                    }
                });
                v3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!data.isRead()){
                            data.setRead(true);
                            ArticleStateCache.getInstance().markArticleRead(data.getArticleId());
                            v3.setReadStyle();
                        }
                        openArticle(v3.getContext(), data);
                    }
                });
                break;
            case 1:
                final ArticleListVideoItemLayout v1 = (ArticleListVideoItemLayout) holder.itemView;
                // The video layout binds through bindData but takes the same arguments and
                // feedback callback as the article layouts.
                v1.bindData(data, editable, fromTag, new ArticleListVideoBottomLayout.OnFeedbackListener() {
                    @Override
                    public void onFeedback(ArticleItemData articleItemData) {
                        if (actionHandler != null)
                            actionHandler.showUnlikeDialog(v1.getContext(), articleItemData.getArticleId(), articleItemData.getViewTag(),
                                    holder.getAdapterPosition(), deleteListener);
                    }
                });
                v1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!data.isRead()){
                            data.setRead(true);
                            ArticleStateCache.getInstance().markArticleRead(data.getArticleId());
                            v1.setReadStyle();
                        }
                        openArticle(v1.getContext(), data);
                    }
                });
                break;

            case 4:
                // The refresh row only forwards the tap; it does not touch the data.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (headerClickListener != null) {
                            headerClickListener.onHeaderClick();
                        }
                    }
                });
                break;
        }

    }

    public void setHeaderClickListener(HeaderClickListener headerClickListener) {
        this.headerClickListener = headerClickListener;
    }


    /**
     * Replaces the default row-removing handler. Callbacks read the field when feedback is
     * submitted, so rows bound earlier use the new listener too.
     */
    public void setFeedbackListener(FeedbackDialogHelper.FeedbackListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface HeaderClickListener {
        void onHeaderClick();
    }

    /**
     * Every call with true builds a new dialog helper.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        if (this.editable)
            actionHandler = new FeedbackDialogHelper();
    }

}

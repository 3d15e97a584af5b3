/*
 * Opens through CommentActivity_ with an item id and type, which the list query and posts use as
 * "itemid" and "type". CommentService reports a posted comment and a like back through the
 * CommentListener methods. Each change updates the adapter's data in place and posts an EventBus
 * event keyed by newsId.
 */
package com.braretix.headline;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.braretix.headline.callback.CommentListener;
import com.braretix.headline.data.CommentData;
import com.braretix.headline.model.ItemBean;
import com.braretix.headline.model.NameBean;
import com.braretix.headline.service.CommentService;
import com.braretix.headline.widget.CommentInputLayout;
import com.braretix.headline.widget.CommentItemLayout;
import com.braretix.headline.widget.DataListLayoutExt;
import com.braretix.headline.widget.LimitOffsetDataListAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * The comments of one article or video, newest first and paged. A comment can be liked, and one
 * written in the input bar shows at the top; the article screens hear of both through events.
 */
public class CommentListActivity extends BaseActivity implements CommentListener, CommentInputLayout.OnCommentInputListener {
    /**
     * The item id, sent as "itemid" in the list query and with each new comment.
     */
    String newsId;
    String commentType;
    CommentInputLayout inputLayout;
    RelativeLayout rootLayout;
    /**
     * Shows the paged list and an empty-state view.
     */
    DataListLayoutExt listLayout;
    private CommentAdapter adapter;
    private CommentService commentService;

    /**
     * Passes the ids to the generated screen, which fills newsId and commentType.
     */
    public static void start(Context context, String itemId, String itemType) {
        CommentActivity_.createIntentBuilder(context).setItemId(itemId).setItemType(itemType).start();
    }

    void initViews() {
        setTitleText(getString(R.string.comment_title));
        // This screen is CommentService's listener, so onCommentLoaded and onCommentLiked run when
        // its requests finish.
        commentService = new CommentService(this, this);
        inputLayout.setBaseCommentInfo(null);
        inputLayout.setListener(this);
        // Attaches the input bar to the root layout; onDestroy undoes this with unbind.
        inputLayout.bind(rootLayout, true);
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("get", "Common/Comment/getList");
        params.put("itemid", newsId);
        params.put("type", commentType);
        // The request URL is read from the map getBaseParams returned; the list pages 20 comments
        // at a time.
        adapter = new CommentAdapter(params.get("url"), params, 20);
        listLayout.setAdapter(adapter);
        // Sets the image and text shown when the list has nothing to show.
        listLayout.showFailView(R.mipmap.neirongbucunzai, R.string.comment_empty);
        listLayout.showContentOrEmpty();
    }

    public void onClick(View view) {
        // Only the comment prompt opens the input bar; other views are ignored.
        if (view.getId() == R.id.comment_input_tv) {
            inputLayout.showInput();
        }
    }

    @Override
    protected void onDestroy() {
        // The bar is detached before the base class finishes its own teardown.
        inputLayout.unbind();
        super.onDestroy();
    }

    @Override
    public void onCommentSubmit(String text) {
        // The text goes straight to the service; the list only changes when onCommentLoaded runs.
        commentService.postComment(newsId, commentType, text, true);
    }

    @Override
    public void onInputShown() {
    }

    @Override
    public void onInputHidden() {
    }

    @Override
    public void onCommentLoaded(CommentData data) {
        // Inserting at index 0 puts the new comment on top of the newest-first list.
        adapter.getData().add(0, data);
        adapter.notifyDataSetChanged();
        // The list now holds at least one comment, so the empty view is hidden.
        listLayout.getEmptyViewParent().setVisibility(View.INVISIBLE);
        NameBean event = new NameBean();
        event.setName(newsId);
        // The NameBean carries newsId so the screens showing this item can update their comment
        // count.
        EventBus.getDefault().post(event);
    }

    /**
     * CommentService.likeComment reports a like taken through here, with the comment's id.
     */
    @Override
    public void onCommentLiked(String commentId) {
        // Only the first comment whose id matches is updated; with no match, nothing changes and
        // no event is sent.
        for (Object item : adapter.getData()) {
            CommentData comment = (CommentData) item;
            if (commentId.equals(comment.getCommentId())) {
                // The count is raised locally; for example, 4 likes becomes 5, and 5 is posted as
                // the event's type.
                comment.setLikeCount(comment.getLikeCount() + 1);
                adapter.notifyDataSetChanged();
                ItemBean event = new ItemBean();
                event.setName(newsId);
                event.setUrl(commentId);
                event.setType(comment.getLikeCount());
                EventBus.getDefault().post(event);
                return;
            }
        }
    }

    /**
     * Pages through the comment endpoint with limit and offset, 20 at a time as built in
     * initViews.
     */
    private class CommentAdapter extends LimitOffsetDataListAdapter<CommentData> {

        CommentAdapter(String url, Map<String, String> params, int pageSize) {
            super(url, params, pageSize);
            // A single view type, 0, mapped to the comment row layout.
            mapItemLayout(0, R.layout.comment_item_layout);
        }

        @Override
        protected void convertItem(BaseViewHolder holder, final CommentData item) {
            // The row layout's root is a CommentItemLayout, so the cast holds for every row.
            CommentItemLayout layout = (CommentItemLayout) holder.itemView;
            layout.setData(item);
            // The listener is set again on each bind, so a recycled row always likes its current
            // comment.
            layout.getLikeTv().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentService.likeComment(item.getCommentId(), false);
                }
            });
        }
    }
}

/*
 * Renders one video entry of an article list. onFinishInflate looks up the child views, and
 * bindData then fills them from an ArticleItemData. bindData also applies a read or unread colour
 * scheme, which is mirrored in the nested ArticleListVideoBottomLayout. The view fields stay null
 * until inflation finishes, so bindData and the style methods must run after it.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.braretix.headline.R;
import com.braretix.headline.data.ArticleItemData;
import com.braretix.headline.utils.TextUtil;

public class ArticleListVideoItemLayout extends LinearLayout {

    private TextView contentText;

    private SimpleDraweeView coverImage;

    private TextView timeText;

    private ArticleListVideoBottomLayout bottomLayout;

    public ArticleListVideoItemLayout(Context context) {
        super(context);
    }

    public ArticleListVideoItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleListVideoItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Restores the default title colour and restyles the bottom layout as well, so the whole row
     * changes together.
     */
    private void setUnreadStyle() {
        contentText.setTextColor(getResources().getColor(R.color.common_black));
        bottomLayout.setUnreadStyle();
    }

    public void setReadStyle() {
        contentText.setTextColor(getResources().getColor(R.color.gray));
        bottomLayout.setReadStyle();
    }


    /**
     * The title goes through TextUtil.highlightKeyword with a fixed colour, and the result is
     * parsed as HTML so the keyword shows highlighted. Only the first cover entry is read, so the
     * cover list needs at least one element. The type length is shown as its decimal text.
     */
    public void bindData(ArticleItemData rowData, boolean showFeedback, String keyword, ArticleListVideoBottomLayout.OnFeedbackListener onFeedbackListener) {
        Spanned title = Html.fromHtml(TextUtil.highlightKeyword("#ff6594", rowData.getTitle(), keyword));

        contentText.setText(title);
        coverImage.setImageURI(rowData.getCover().get(0));
        timeText.setText(String.valueOf(rowData.getTypeLen()));
        bottomLayout.bind(rowData, showFeedback, onFeedbackListener);
        if (rowData.isRead()) {
            setReadStyle();
        } else {
            setUnreadStyle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentText = (TextView) findViewById(R.id.content_tv);
        coverImage = (SimpleDraweeView) findViewById(R.id.cover_img);
        timeText = (TextView) findViewById(R.id.time_tv);
        bottomLayout = (ArticleListVideoBottomLayout) findViewById(R.id.bottom_layout);

    }
}

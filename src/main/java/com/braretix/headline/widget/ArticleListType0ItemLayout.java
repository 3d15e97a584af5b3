/*
 * A text-only article row. bind shows the title with the search keyword marked up and fills the
 * shared bottom bar with the site name, comment count and optional feedback icon. It then colours
 * the row by the item's read state.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braretix.headline.R;
import com.braretix.headline.data.ArticleItemData;
import com.braretix.headline.utils.TextUtil;

public class ArticleListType0ItemLayout extends LinearLayout {
    private TextView contentView;
    private ArticleListVideoBottomLayout bottomLayout;

    public ArticleListType0ItemLayout(Context context) {
        super(context);
    }

    public ArticleListType0ItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleListType0ItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void setUnreadStyle() {
        contentView.setTextColor(getResources().getColor(R.color.common_black));
        bottomLayout.setUnreadStyle();
    }

    public void setReadStyle() {
        contentView.setTextColor(getResources().getColor(R.color.gray));
        bottomLayout.setReadStyle();
    }

    public void bind(ArticleItemData item, boolean showFeedback, String keyword,
                     ArticleListVideoBottomLayout.OnFeedbackListener listener){

        // The title passes through TextUtil.highlightKeyword with the colour #ff6594, and the
        // result is parsed as HTML before display.
        Spanned content = Html.fromHtml(TextUtil.highlightKeyword("#ff6594", item.getTitle(),keyword));
        contentView.setText(content);

        bottomLayout.bind(item, showFeedback, listener);

        // Read rows use the gray colour and unread ones common_black; bind applies one of the two
        // on every call, so a recycled row drops its old style.
        if (item.isRead()) {
            setReadStyle();
        } else {
            setUnreadStyle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = (TextView) findViewById(R.id.content_tv);
        bottomLayout = (ArticleListVideoBottomLayout) findViewById(R.id.bottom_layout);
    }
}

/*
 * An article row with a title, up to three cover images and a bottom bar. bind marks up the title
 * and fills as many cover views as the item has covers. It then binds the bottom bar and applies
 * the read or unread colour.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.braretix.headline.R;
import com.braretix.headline.data.ArticleItemData;
import com.braretix.headline.utils.TextUtil;

public class ArticleListType3ItemLayout extends LinearLayout {
    private TextView contentView;
    /**
     * The first cover view is never hidden; only the second and third switch between VISIBLE and
     * INVISIBLE.
     */
    private SimpleDraweeView cover0View;
    private SimpleDraweeView cover1View;
    private SimpleDraweeView cover2View;
    private ArticleListVideoBottomLayout bottomLayout;

    public ArticleListType3ItemLayout(Context context) {
        super(context);
    }

    public ArticleListType3ItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleListType3ItemLayout(Context context, AttributeSet attrs, int defStyle) {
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

        // The keyword is marked up in the colour #ff6594 and the returned markup is parsed as
        // HTML.
        Spanned content = Html.fromHtml(TextUtil.highlightKeyword("#ff6594", item.getTitle(),keyword));
        contentView.setText(content);

        // INVISIBLE rather than GONE keeps the empty slots' space, so the remaining covers keep
        // their positions. Example: two covers fill slots 0 and 1 and blank slot 2. A size other
        // than 1, 2 or 3 matches no case and leaves all three views as they were.
        switch (item.getCover().size()) {
            case 1:
                cover0View.setImageURI(item.getCover().get(0));
                cover1View.setVisibility(View.INVISIBLE);
                cover2View.setVisibility(View.INVISIBLE);
                break;
            case 2:
                cover0View.setImageURI(item.getCover().get(0));
                cover1View.setVisibility(View.VISIBLE);
                cover1View.setImageURI(item.getCover().get(1));
                cover2View.setVisibility(View.INVISIBLE);
                break;
            case 3:
                cover0View.setImageURI(item.getCover().get(0));
                cover1View.setVisibility(View.VISIBLE);
                cover1View.setImageURI(item.getCover().get(1));
                cover2View.setVisibility(View.VISIBLE);
                cover2View.setImageURI(item.getCover().get(2));
                break;
        }

        bottomLayout.bind(item, showFeedback, listener);

        // Read state greys both the title and the bottom bar, and it is applied on every bind so
        // recycled rows reset.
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
        cover0View = (SimpleDraweeView) findViewById(R.id.cover0_img);
        cover1View = (SimpleDraweeView) findViewById(R.id.cover1_img);
        cover2View = (SimpleDraweeView) findViewById(R.id.cover2_img);
        bottomLayout = (ArticleListVideoBottomLayout) findViewById(R.id.bottom_layout);
    }
}

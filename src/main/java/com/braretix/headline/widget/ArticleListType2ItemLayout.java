/*
 * An article row with one cover image, a title and one of two bottom bars. Which bar is used
 * depends on how many lines the title wraps to, which is known only after layout. For that reason
 * bind hides both bars and posts a task that binds and shows the right one. Video items also show
 * the item's typeLen text in timeView.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.braretix.headline.R;
import com.braretix.headline.data.ArticleItemData;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.LogUtil;
import com.braretix.headline.utils.TextUtil;

public class ArticleListType2ItemLayout extends LinearLayout {
    private TextView contentView;
    private SimpleDraweeView coverView;
    private TextView timeView;
    private ArticleListVideoBottomLayout bottomLayout1;
    private ArticleListVideoBottomLayout bottomLayout2;
    /**
     * Wrapper around bottomLayout2; its visibility, not the bar's, controls whether the second bar
     * shows.
     */
    private RelativeLayout bottomLayout2Container;

    public ArticleListType2ItemLayout(Context context) {
        super(context);
    }

    public ArticleListType2ItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleListType2ItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void setUnreadStyle() {
        contentView.setTextColor(getResources().getColor(R.color.common_black));
    }

    public void setReadStyle() {
        contentView.setTextColor(getResources().getColor(R.color.gray));
    }

    public void bind(final ArticleItemData item, final boolean showFeedback, String keyword,
                     final ArticleListVideoBottomLayout.OnFeedbackListener listener){

        // timeView is shown only for VIDEO items and hidden for every other type, so a recycled
        // row doesn't keep a stale value.
        if(item.getType() == AppEnums.ContentType.VIDEO.value) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(item.getTypeLen());
        } else timeView.setVisibility(View.GONE);

        Spanned content = Html.fromHtml(TextUtil.highlightKeyword("#ff6594", item.getTitle(),keyword));
        contentView.setText(content);

        // Requires a non-empty cover list. Only the first entry is used, and an empty URL leaves
        // the image view as it was.
        if(!TextUtils.isEmpty(item.getCover().get(0))){
            coverView.setImageURI(item.getCover().get(0));
        }

        // Both bars start hidden, so a recycled row never shows the bar from its previous item
        // while the posted task is pending.
        bottomLayout1.setVisibility(View.GONE);
        bottomLayout2Container.setVisibility(View.GONE);
        // the line count is only known after layout; a three-line title uses the second bottom bar
        contentView.post(new Runnable() {
            @Override
            public void run() {
                // Logs at most the first two characters of the title.
                LogUtil.info("hhh---mContentTv.getLineCount()..." + contentView.getLineCount() + contentView.getText().toString().substring(0, Math.min(2, contentView.getText().length())));
                // Example: a title wrapping to three lines binds and shows bar 2 through its
                // container; one, two, or four or more lines use bar 1.
                if (contentView.getLineCount() == 3) {
                    bottomLayout2.bind(item, showFeedback, listener);
                    bottomLayout2Container.setVisibility(View.VISIBLE);
                } else {
                    bottomLayout1.bind(item, showFeedback, listener);
                    bottomLayout1.setVisibility(View.VISIBLE);
                }
            }
        });
        // In this row only the title colour changes with read state; the bottom bars keep their
        // style.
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
        coverView = (SimpleDraweeView) findViewById(R.id.cover_img);
        timeView = (TextView) findViewById(R.id.time_tv);
        bottomLayout1 = (ArticleListVideoBottomLayout) findViewById(R.id.bottom_layout1);
        bottomLayout2 = (ArticleListVideoBottomLayout) findViewById(R.id.bottom_layout2);
        bottomLayout2Container = (RelativeLayout) findViewById(R.id.bottom_layout2_container);
    }
}

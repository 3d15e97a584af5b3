/*
 * Item view for a related article that shows one cover image, a title and a site name. The child
 * views are looked up once after inflation, so setData works only on a layout inflated from XML
 * that contains those ids.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.braretix.headline.R;
import com.braretix.headline.data.ArticleItemData;

public class MoreArticleItemLayout extends RelativeLayout {

    private SimpleDraweeView coverImage;

    private TextView titleText;
    private TextView siteNameText;

    public MoreArticleItemLayout(Context context) {
        super(context);
    }

    public MoreArticleItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoreArticleItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        coverImage = (SimpleDraweeView) findViewById(R.id.image);
        titleText = (TextView) findViewById(R.id.title_tv);
        siteNameText = (TextView) findViewById(R.id.sitename_tv);
    }

    /**
     * Only the first cover URL is shown; a null or empty cover list hides the image with GONE,
     * which removes it from layout.
     */
    public void setData(ArticleItemData data) {
        if (data.getCover() != null && data.getCover().size() > 0) {
            coverImage.setVisibility(VISIBLE);
            coverImage.setImageURI(data.getCover().get(0));
        } else {
            coverImage.setVisibility(GONE);
        }
        titleText.setText(data.getTitle());
        siteNameText.setText(data.getSiteName());
    }
}

/*
 * Row view for a collected article list, built from XML: child views are looked up after
 * inflation, and setItem fills the text fields and the cover image from an ArticleItemData.
 */
package com.braretix.headline.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obdeno.common.util.Utility;
import com.braretix.headline.R;
import com.braretix.headline.data.ArticleItemData;

public class CollectListItemLayout extends RelativeLayout {
    private SimpleDraweeView mIvCover;
    private TextView mTvTitle;
    private TextView mTvStuff;
    private TextView mTvLike;
    private ProgressBar mProgressBar;

    public CollectListItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Child lookups must wait until inflation finishes; before that the fields are null and
     * setItem would fail.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIvCover = (SimpleDraweeView) findViewById(R.id.iv_cover);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvStuff = (TextView) findViewById(R.id.tv_stuff);
        mTvLike = (TextView) findViewById(R.id.tv_like);
        mProgressBar=(ProgressBar) findViewById(R.id.progressBar);
    }

    public void setItem(ArticleItemData data, boolean isSelected) {
        mTvTitle.setText(Utility.formatText(data.getTitle()));
        mTvStuff.setText(Utility.formatText(data.getTitle()));
        // Needs a cover list with at least one entry; only the first is shown.
        mIvCover.setImageURI(data.getCover().get(0));
    }

}

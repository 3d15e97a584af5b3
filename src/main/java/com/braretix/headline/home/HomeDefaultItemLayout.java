/*
 * Builds a row with an icon, a title and optional right-hand text; the child views are looked up
 * once inflation finishes and are then filled by bindItem.
 */
package com.braretix.headline.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braretix.headline.R;

public class HomeDefaultItemLayout extends RelativeLayout {

    private ImageView icon;
    private TextView title;
    private TextView rightContent;
    private ImageView rightArrow;

    public HomeDefaultItemLayout(Context context) {
        super(context);
    }

    public HomeDefaultItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeDefaultItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must only run after onFinishInflate has set the child fields, or they are still null. An
     * empty or null rightContentStr hides the text with GONE so it takes no space. A non-empty one
     * makes it visible again, so a row bound more than once shows the right state each time.
     */
    public void bindItem(int iconResId, String titleStr, String rightContentStr) {
        icon.setImageResource(iconResId);
        title.setText(titleStr);
        if (TextUtils.isEmpty(rightContentStr)) {
            rightContent.setVisibility(GONE);
        } else {
            rightContent.setVisibility(VISIBLE);
            rightContent.setText(rightContentStr);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        icon = (ImageView) findViewById(R.id.icon);
        title = (TextView) findViewById(R.id.title);
        rightContent = (TextView) findViewById(R.id.right_content);
        rightArrow = (ImageView) findViewById(R.id.right_arrow);
    }
}

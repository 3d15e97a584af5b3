/*
 * Shows a row with an icon, a title, a content text and a right arrow. onFinishInflate looks up
 * the children, and bindItem and setCheck may only run after it. Both set the content and show or
 * hide it together with the arrow.
 */
package com.braretix.headline.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braretix.headline.R;

/**
 * 整体的布局
 */
public class UserTypeItemLayout extends RelativeLayout {

    private ImageView icon;
    private TextView title;
    private TextView content;
    private ImageView rightArrow;

    public UserTypeItemLayout(Context context) {
        super(context);
    }

    public UserTypeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserTypeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * An empty or null content hides both the text and the arrow; a non-empty one shows both.
     */
    public void bindItem(int resIcon, String titleText, String contentText) {
        // Icon and title are set on every call; only the content and the arrow depend on
        // contentText.
        icon.setImageResource(resIcon);
        title.setText(titleText);
        if (TextUtils.isEmpty(contentText)) {
            content.setVisibility(GONE);
            rightArrow.setVisibility(GONE);
        } else {
            content.setText(contentText);
            content.setVisibility(VISIBLE);
            rightArrow.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once the XML children exist; before this every child field is null, so binding
        // earlier throws a NullPointerException.
        icon = (ImageView) findViewById(R.id.icon);
        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);
        rightArrow = (ImageView) findViewById(R.id.right_arrow);
    }


    /**
     * Same rule as bindItem for the content alone, so a row hidden earlier can be shown again.
     */
    public void setCheck(String check) {
        // Icon and title stay as they are. Example: after bindItem(r, "t", "x"), setCheck("")
        // hides "x" and the arrow but keeps icon r and title "t".
        if (TextUtils.isEmpty(check)) {
            content.setVisibility(GONE);
            rightArrow.setVisibility(GONE);
        } else {
            content.setVisibility(VISIBLE);
            content.setText(check);
            rightArrow.setVisibility(VISIBLE);
        }
    }
}

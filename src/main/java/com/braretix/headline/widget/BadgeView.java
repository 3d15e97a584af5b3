package com.braretix.headline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A small count shown over an icon, such as the number of comments.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBadgeCount(int count) {
        // Counts above 99 show as "99+". Zero and negative counts are shown as they are.
        setText(count > 99 ? "99+" : String.valueOf(count));
    }
}

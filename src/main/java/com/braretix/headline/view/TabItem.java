/*
 * One tab's view: its constructor inflates widget_tab straight into this RelativeLayout and caches
 * the icon and title views, and bind then shows the icon and title resources of a tab model item.
 */
package com.braretix.headline.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braretix.headline.R;

public class TabItem extends RelativeLayout {

    private ImageView icon;
    private TextView title;

    public TabItem(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_tab, this);

        icon = (ImageView) findViewById(R.id.mTabIconImg);
        title = (TextView) findViewById(R.id.mTabInfoLabel);
    }

    public void bind(com.braretix.headline.tab.TabItem item) {
        icon.setImageResource(item.getIconRes());
        title.setText(item.getTitleRes());
    }
}

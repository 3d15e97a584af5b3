/*
 * Builds a horizontal tab bar. setTabs adds one TabItem view per model item, all sharing one
 * weighted layout so they split the width equally, and gives each an id of 100000 plus its index.
 * Taps land in onClick, which turns the id back into an index, tells the listener and moves the
 * selected state from the old tab view to the new one. setCurrentTab selects a tab from code
 * through the same path.
 */
package com.braretix.headline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.braretix.headline.R;
import com.braretix.headline.utils.TextUtil;

import java.util.ArrayList;

/**
 * Tab指示器
 */
public class TabIndicator extends LinearLayout implements View.OnClickListener {

    private int tabCount;

    private int selectedIndex = -1;

    private OnTabClickListener listener;

    private LinearLayout.LayoutParams itemLayoutParams;

    public TabIndicator(Context context) {
        super(context);
        setup();
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public TabIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    private void setup() {
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.tab_indicator_bg));

        // Width 0 with weight 1 gives every tab an equal share of the row; the same params object
        // is passed to every addView call.
        itemLayoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(0, LayoutParams.WRAP_CONTENT));
        itemLayoutParams.weight = 1;
    }

    public void setTabs(ArrayList<com.braretix.headline.tab.TabItem> tabs) {
        if (TextUtil.isNotEmpty(tabs)) {
            this.tabCount = tabs.size();
            for (int i = 0; i < tabCount; i++) {
                // This is the view class from this package; the list holds the model class of the
                // same simple name from the tab package.
                TabItem tab = new TabItem(getContext());
                // Tab的id从100000开始，按下标递增
                tab.setId(100000 + i);
                tab.setOnClickListener(this);
                tab.bind(tabs.get(i));

                addView(tab, itemLayoutParams);

            }
        } else {
            throw new IllegalArgumentException("the tabs should not be 0");
        }
    }

    public int getTabIndex() {
        return selectedIndex;
    }

    @Override
    public void onClick(View v) {
        // For example, id 100002 maps back to index 2.
        int index = v.getId()-100000;

        // A tap on the tab that is already selected, or any tap while no listener is set, changes
        // nothing, so selection stays at -1 until a listener is registered.
        if (listener != null && selectedIndex != index ) {
            listener.onTabClicked(v.getId()-100000);

            v.setSelected(true);
            // -1 means no tab was selected yet, so there is no previous view to clear; otherwise
            // the old view is found by its id, for example 100001 for index 1.
            if (selectedIndex != -1) findViewById(selectedIndex+100000).setSelected(false);
            selectedIndex = index;
        }
    }

    public void setCurrentTab(int index) {
        if (index != selectedIndex) {
            // Goes through onClick, so the listener fires just as it would for a user tap.
            onClick(findViewById(100000 + index));
        }
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public interface OnTabClickListener {
        void onTabClicked(int index);
    }
}

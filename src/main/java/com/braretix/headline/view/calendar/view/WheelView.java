/*
 * Builds a scrolling column of text rows from a list of strings, colors the selected row, and
 * snaps the scroll so the selection sits in the middle of a three-row window. setItems must come
 * before setSelection, since selection and callbacks index into the list. Taps and finger releases
 * both end in setSelection, which recolors the rows, scrolls to the row and then notifies the
 * listener.
 */
package com.braretix.headline.view.calendar.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items, three rows high; the middle row is the selection. It settles on
 * the nearest row after a scroll, a tap on a row selects it, and it reports its selection (the
 * initial one included) to its listener.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    /**
     * Vertical container for the rows: one padding row, the items, then one more padding row.
     */
    private final LinearLayout itemsLayout;
    /**
     * Row height in pixels (40 dp at the screen's density); every scroll position is a multiple of
     * it.
     */
    private final int itemHeight;
    private List<String> items = new ArrayList<>();
    private int selectedIndex;
    private OnWheelViewListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Computed in the constructor so that setItems and the touch handling can use it.
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        setVerticalScrollBarEnabled(false);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemsLayout);
    }

    public void setItems(List<String> list) {
        // A copy is kept, so later changes to the caller's list do not reach the wheel.
        items = new ArrayList<>(list);
        itemsLayout.removeAllViews();
        // an empty row above and below lets the first and last items reach the middle
        for (int i = -1; i <= items.size(); i++) {
            final int index = i;
            TextView tv = new TextView(getContext());
            tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            if (i >= 0 && i < items.size()) {
                tv.setText(items.get(i));
                tv.setOnClickListener(v -> setSelection(index));
            }
            itemsLayout.addView(tv);
        }
        // Three rows tall: item i is child i+1, so at scrollY = i * itemHeight the window shows
        // children i, i+1 and i+2, with item i in the middle.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight * 3));
    }

    public void setSelection(int index) {
        selectedIndex = index;
        refreshItems();
        // Posted so the scroll runs after layout; the listener hears the new selection only once
        // that posted step runs.
        post(() -> {
            smoothScrollTo(0, selectedIndex * itemHeight);
            onSelectedCallBack();
        });
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public String getSelectedItem() {
        return items.get(selectedIndex);
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // On release the wheel waits 200 ms, then reads the scroll position and rounds it to the
        // nearest row: with 120-px rows, scrollY 190 gives (190 + 60) / 120 = 2. The result is
        // clamped to the item range.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            postDelayed(() -> setSelection(Math.max(0, Math.min(items.size() - 1,
                    (getScrollY() + itemHeight / 2) / itemHeight))), 200);
        }
        // The scroll itself is still handled by ScrollView.
        return super.onTouchEvent(ev);
    }

    private void refreshItems() {
        // Child i shows item i - 1 because of the padding row, so the selected item is child
        // selectedIndex + 1.
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            ((TextView) itemsLayout.getChildAt(i)).setTextColor(i - 1 == selectedIndex ? Color.parseColor("#ff5a8c") : Color.GRAY);
        }
    }

    private void onSelectedCallBack() {
        // An index outside the list, as with an empty list, is not reported.
        if (listener != null && selectedIndex >= 0 && selectedIndex < items.size()) {
            listener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }
}

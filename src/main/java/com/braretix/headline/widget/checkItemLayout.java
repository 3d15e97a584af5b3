/*
 * A tappable row with a check icon and a title that toggles its own checked flag on each click.
 * bind stores the index reported to the listener and sets the title; the checked flag and its look
 * are left as they are. The icon and background change only after a click, so the inflated look
 * stands until the first tap.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braretix.headline.R;

public class checkItemLayout extends LinearLayout {

    private ImageView checkImage;
    private TextView nameText;

    /**
     * Reported back with each change so the listener can tell rows apart.
     */
    private int index;
    private OnCheckChangeListener checkListener;
    private boolean checked;

    public checkItemLayout(Context context) {
        super(context);
    }

    public checkItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public checkItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Checked and unchecked states each pick their own icon and background selector.
     */
    private void updateCheckState() {
        if (checked) {
            checkImage.setImageResource(R.mipmap.danxuananniu_jihuo);
            this.setBackgroundResource(R.drawable.click_drawable_fffdfd_selector);
        } else {
            checkImage.setImageResource(R.mipmap.danxuananniu);
            this.setBackgroundResource(R.drawable.click_drawable_white_selector);
        }
    }

    public void bind(int index, String title) {
        this.index = index;
        nameText.setText(title);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        checkImage = (ImageView) findViewById(R.id.check_img);
        nameText = (TextView) findViewById(R.id.name_tv);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips first, the listener gets the new value, and only then does the
                // look update.
                checked = !checked;
                if (checkListener != null) {
                    checkListener.onCheckChanged(checked, index);
                }
                updateCheckState();
            }
        });
    }

    public void setOnCheckListener(OnCheckChangeListener listener) {
        this.checkListener = listener;
    }


    public interface OnCheckChangeListener {
        void onCheckChanged(boolean checked, int index);
    }

}

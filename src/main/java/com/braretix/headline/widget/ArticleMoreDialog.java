/*
 * Shows an article options dialog with four font size choices, a night mode switch and a feedback
 * entry. refreshViews inflates the layout and wires the clicks, then paints the size buttons from
 * the stored font size and the switch from the stored night mode flag. Clicks write the new
 * setting to HeadLineApp.appPrefs first and repaint from that stored value. Size clicks then tell
 * the optional FontSizeListener, while the night switch posts a NightModeChangedEvent and asks the
 * activity to update brightness. Feedback opens ReportErrorActivity and closes the dialog.
 */
package com.braretix.headline.widget;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braretix.headline.BaseActivity;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.R;
import com.braretix.headline.ReportErrorActivity;
import com.braretix.headline.model.NightModeChangedEvent;
import com.braretix.headline.utils.AppEnums;

import de.greenrobot.event.EventBus;

public class ArticleMoreDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept as BaseActivity because updateNightMode calls its updateBrightness; it also supplies
     * the resources for text colors.
     */
    private BaseActivity context;

    private TextView litterTv;
    private TextView midderTv;
    private TextView bigTv;
    private TextView bigmostTv;
    private ImageView nightImg;
    private LinearLayout feedbackLayout;

    /**
     * Passed unchanged to ReportErrorActivity when the feedback row is tapped.
     */
    private String feedbackUrl;
    /**
     * May be null; each font size click checks it before calling.
     */
    private FontSizeListener fontSizeListener;

    /**
     * Told the chosen size after it has been saved and the buttons repainted.
     */
    public interface FontSizeListener {
        void onFontSizeSelected(AppEnums.FontSize fontSize);
    }

    public ArticleMoreDialog(BaseActivity context, String feedbackUrl, FontSizeListener listener, int theme) {
        super(context, theme);
        this.context = context;
        this.fontSizeListener = listener;
        this.feedbackUrl = feedbackUrl;
    }

    /**
     * The switch icon always follows the stored flag, so callers must write the preference first;
     * brightness changes only when the flag has just been toggled, not on first display.
     */
    private void updateNightMode(BaseActivity context, boolean isNeedUpdateBrightness) {
        if (isNeedUpdateBrightness) {
            context.updateBrightness();
        }
        if (HeadLineApp.appPrefs.isNightMode()) {
            nightImg.setImageResource(R.mipmap.on);
        } else {
            nightImg.setImageResource(R.mipmap.off);
        }
    }

    /**
     * Replaces the dialog's content with a new inflation each time, so every view field and click
     * listener now points at the new views.
     */
    private void bindViews() {

        setContentView(R.layout.article_more_layout);
        litterTv = (TextView) findViewById(R.id.litter_tv);
        midderTv = (TextView) findViewById(R.id.midder_tv);
        bigTv = (TextView) findViewById(R.id.big_tv);
        bigmostTv = (TextView) findViewById(R.id.bigmost_tv);
        nightImg = (ImageView) findViewById(R.id.night_img);
        feedbackLayout = (LinearLayout) findViewById(R.id.feedback_layout);
        litterTv.setOnClickListener(this);
        midderTv.setOnClickListener(this);
        bigmostTv.setOnClickListener(this);
        bigTv.setOnClickListener(this);
        nightImg.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
    }

    /**
     * Highlights exactly one of the four buttons: the selected one gets white text and an on
     * background, the others red text and an off background.
     */
    private void updateFontSizeColors() {
        int fontSizeId = HeadLineApp.appPrefs.getFontSize();
        // An id not in the lookup gives null, which takes the else branch below.
        AppEnums.FontSize fontSize = AppEnums.FontSize.lookup.get(fontSizeId);
        if (fontSize != null) {
            switch (fontSize) {
                case SMALL:
                    litterTv.setTextColor(context.getResources().getColor(R.color.common_white));
                    midderTv.setTextColor(context.getResources().getColor(R.color.common_red));
                    bigTv.setTextColor(context.getResources().getColor(R.color.common_red));
                    bigmostTv.setTextColor(context.getResources().getColor(R.color.common_red));
                    litterTv.setBackgroundResource(R.drawable.font_small_on);
                    midderTv.setBackgroundResource(R.drawable.font_off);
                    bigTv.setBackgroundResource(R.drawable.font_off);
                    bigmostTv.setBackgroundResource(R.drawable.font_bigmost_off);
                    break;
                // MIDDLE and BIG have no dedicated on drawable; the plain common_red color
                // resource serves as their selected background.
                case MIDDLE:
                    litterTv.setTextColor(context.getResources().getColor(R.color.common_red));
                    midderTv.setTextColor(context.getResources().getColor(R.color.common_white));
                    bigTv.setTextColor(context.getResources().getColor(R.color.common_red));
                    bigmostTv.setTextColor(context.getResources().getColor(R.color.common_red));
                    litterTv.setBackgroundResource(R.drawable.font_small_off);
                    midderTv.setBackgroundResource(R.color.common_red);
                    bigTv.setBackgroundResource(R.drawable.font_off);
                    bigmostTv.setBackgroundResource(R.drawable.font_bigmost_off);
                    break;

                case BIG:
                    litterTv.setTextColor(context.getResources().getColor(R.color.common_red));
                    midderTv.setTextColor(context.getResources().getColor(R.color.common_red));
                    bigTv.setTextColor(context.getResources().getColor(R.color.common_white));
                    bigmostTv.setTextColor(context.getResources().getColor(R.color.common_red));
                    litterTv.setBackgroundResource(R.drawable.font_small_off);
                    midderTv.setBackgroundResource(R.drawable.font_off);
                    bigTv.setBackgroundResource(R.color.common_red);
                    bigmostTv.setBackgroundResource(R.drawable.font_bigmost_off);
                    break;
                case BIGMOST:
                    litterTv.setTextColor(context.getResources().getColor(R.color.common_red));
                    midderTv.setTextColor(context.getResources().getColor(R.color.common_red));
                    bigTv.setTextColor(context.getResources().getColor(R.color.common_red));
                    bigmostTv.setTextColor(context.getResources().getColor(R.color.common_white));
                    litterTv.setBackgroundResource(R.drawable.font_small_off);
                    midderTv.setBackgroundResource(R.drawable.font_off);
                    bigTv.setBackgroundResource(R.drawable.font_off);
                    bigmostTv.setBackgroundResource(R.drawable.font_bigmost_on);
                    break;
                default:
                    break;
            }
        } else {
            // With no recognized stored size the dialog shows MIDDLE as selected, the same look as
            // the MIDDLE case.
            litterTv.setTextColor(context.getResources().getColor(R.color.common_red));
            midderTv.setTextColor(context.getResources().getColor(R.color.common_white));
            bigTv.setTextColor(context.getResources().getColor(R.color.common_red));
            bigmostTv.setTextColor(context.getResources().getColor(R.color.common_red));
            litterTv.setBackgroundResource(R.drawable.font_small_off);
            midderTv.setBackgroundResource(R.color.common_red);
            bigTv.setBackgroundResource(R.drawable.font_off);
            bigmostTv.setBackgroundResource(R.drawable.font_bigmost_off);
        }
    }


    /**
     * Must run before any click can arrive, since listeners are attached only here; it restores
     * both indicators from preferences without touching brightness.
     */
    public void refreshViews() {
        bindViews();
        updateFontSizeColors();
        updateNightMode(context, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each size case saves the id, repaints from the saved value, then notifies, so a
            // listener reading appPrefs already sees the new size.
            case R.id.litter_tv:
                HeadLineApp.appPrefs.setFontSize(AppEnums.FontSize.SMALL.id);
                updateFontSizeColors();
                if (fontSizeListener != null) fontSizeListener.onFontSizeSelected(AppEnums.FontSize.SMALL);
                break;
            case R.id.midder_tv:
                HeadLineApp.appPrefs.setFontSize(AppEnums.FontSize.MIDDLE.id);
                updateFontSizeColors();
                if (fontSizeListener != null) fontSizeListener.onFontSizeSelected(AppEnums.FontSize.MIDDLE);
                break;
            case R.id.big_tv:
                HeadLineApp.appPrefs.setFontSize(AppEnums.FontSize.BIG.id);
                updateFontSizeColors();
                if (fontSizeListener != null) fontSizeListener.onFontSizeSelected(AppEnums.FontSize.BIG);
                break;
            case R.id.bigmost_tv:
                HeadLineApp.appPrefs.setFontSize(AppEnums.FontSize.BIGMOST.id);
                updateFontSizeColors();
                if (fontSizeListener != null) fontSizeListener.onFontSizeSelected(AppEnums.FontSize.BIGMOST);
                break;
            case R.id.night_img:
                // The flag is flipped and saved before the event is posted and the icon is
                // updated, so subscribers and updateNightMode both read the new value.
                HeadLineApp.appPrefs.setNightMode(!HeadLineApp.appPrefs.isNightMode());
                EventBus.getDefault().post(new NightModeChangedEvent());
                updateNightMode(context, true);
                break;
            case R.id.feedback_layout:
                // Launches with the dialog's context rather than the stored activity, then
                // dismisses the dialog.
                ReportErrorActivity.launch(getContext(), feedbackUrl);
                this.dismiss();
                break;
        }

    }

}

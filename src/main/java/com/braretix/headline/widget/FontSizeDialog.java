/*
 * Offers four font size choices plus cancel and a blank area, each of which closes the dialog.
 * bindViews inflates the layout and attaches the click handler. A size choice first notifies the
 * optional FontSizeSelectListener, then stores the size id in HeadLineApp.appPrefs, then
 * dismisses.
 */
package com.braretix.headline.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.braretix.headline.HeadLineApp;
import com.braretix.headline.R;
import com.braretix.headline.utils.AppEnums;

public class FontSizeDialog extends Dialog implements View.OnClickListener {

    /**
     * Optional; while null, size choices are only saved.
     */
    private FontSizeSelectListener listener = null;

    public FontSizeDialog(Context context, int theme) {
        super(context, theme);
    }

    public FontSizeSelectListener getListener() {
        return listener;
    }

    public void setListener(FontSizeSelectListener listener) {
        this.listener = listener;
    }


    /**
     * Inflates the layout and makes this dialog the click handler of the cancel, size and blank
     * views; until it runs, no click reaches onClick.
     */
    public void bindViews() {
        setContentView(R.layout.change_font_size_layout);
        this.findViewById(R.id.tv_cancel).setOnClickListener(this);
        this.findViewById(R.id.tv_small).setOnClickListener(this);
        this.findViewById(R.id.tv_mid).setOnClickListener(this);
        this.findViewById(R.id.tv_big).setOnClickListener(this);
        this.findViewById(R.id.tv_huge).setOnClickListener(this);
        this.findViewById(R.id.tv_cancel).setOnClickListener(this);
        this.findViewById(R.id.tv_blank).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                this.dismiss();
                break;
            case R.id.tv_small:
                // The listener runs before the preference write, so reading appPrefs from inside
                // it still returns the previous size.
                if(null != this.listener){
                    listener.onFontSizeSelected(AppEnums.FontSize.SMALL);
                }
                HeadLineApp.appPrefs.setFontSize(AppEnums.FontSize.SMALL.id);
                this.dismiss();
                break;
            case R.id.tv_mid:
                if(null != this.listener){
                    listener.onFontSizeSelected(AppEnums.FontSize.MIDDLE);
                }
                HeadLineApp.appPrefs.setFontSize(AppEnums.FontSize.MIDDLE.id);
                this.dismiss();
                break;
            case R.id.tv_big:
                if(null != this.listener){
                    listener.onFontSizeSelected(AppEnums.FontSize.BIG);
                }
                HeadLineApp.appPrefs.setFontSize(AppEnums.FontSize.BIG.id);
                this.dismiss();
                break;
            case R.id.tv_huge:
                if(null != this.listener){
                    listener.onFontSizeSelected(AppEnums.FontSize.BIGMOST);
                }
                HeadLineApp.appPrefs.setFontSize(AppEnums.FontSize.BIGMOST.id);
                this.dismiss();
                break;
            // Taps on the blank area close the dialog without changing the stored size.
            case R.id.tv_blank:
            case R.id.change_font_layout:
                this.dismiss();
                break;

        }
    }
    /**
     * Receives the chosen enum value before it is saved.
     */
    public interface FontSizeSelectListener{
        public void onFontSizeSelected(AppEnums.FontSize fontSize);
    }


}

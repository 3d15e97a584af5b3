/*
 * Wraps an EditText and a delete icon for phone number entry. After inflation, a TextWatcher
 * rewrites every change through PhoneUtils.format, warns with a toast once the text reaches 11
 * characters but fails PhoneUtils.isValidPhone, and shows the delete icon only while there is
 * text. Tapping the icon clears the field, which runs the watcher again and hides the icon.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.braretix.headline.R;
import com.braretix.headline.utils.PhoneUtils;
import com.braretix.headline.utils.ToastUtil;

public class QbbValidatorEt extends LinearLayout implements View.OnClickListener {
    private EditText editText;
    private ImageView deleteIcon;

    public QbbValidatorEt(Context context) {
        super(context);
    }

    public QbbValidatorEt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QbbValidatorEt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both icon helpers need onFinishInflate to have run; before that deleteIcon is null.
     */
    public void showDeleteIcon() {
        deleteIcon.setVisibility(VISIBLE);
    }

    public void setInputText(String text) {
        editText.setText(text);
    }

    public void hideDeleteIcon() {
        deleteIcon.setVisibility(GONE);
    }

    public EditText getQbbValidatorEt() {
        return editText;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.qbbValidatorDelIv:
                editText.getText().clear();
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        editText = (EditText) findViewById(R.id.qbbValidatorEt);
        deleteIcon = (ImageView) findViewById(R.id.qbbValidatorDelIv);
        deleteIcon.setOnClickListener(this);
        editText.addTextChangedListener(textWatcher);
    }

    /**
     * Created at construction, but attached to the EditText only in onFinishInflate.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String input = editText.getText().toString();
            String format = PhoneUtils.format(input);
            // setText below re-enters this method; the nested pass rewrites nothing once format
            // leaves the text unchanged.
            if (!input.equals(format)) {
                editText.setText(format);
                // setText puts the cursor at the start; it goes back after the digits typed before it.
                editText.setSelection(PhoneUtils.format(input.substring(0, start + count)).length());
            }
            // The check uses the formatted length and runs on every change at or above 11, so each
            // further edit can show the toast again.
            if (getQbbValidatorEt().getText().toString().length() >= 11 && !PhoneUtils.isValidPhone(String.valueOf(editText.getText()).trim())) {
                ToastUtil.showToast("手机号不正确！");
            }
            if (editText.getText().toString().length() >= 1) {
                showDeleteIcon();
            } else {
                hideDeleteIcon();
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };


}

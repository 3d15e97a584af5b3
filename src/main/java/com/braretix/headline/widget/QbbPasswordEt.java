/*
 * A RelativeLayout that pairs a text field with a clear icon and a label, all looked up by id once
 * the layout's children are inflated. Typing shows the icon and emptying the field hides it.
 * Tapping the icon clears the text, which then hides the icon through the same watcher. The child
 * references stay null until onFinishInflate runs, so setName, showClearIcon, hideClearIcon and
 * getQbbValidatorEt rely on it having run first.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braretix.headline.R;

public class QbbPasswordEt extends RelativeLayout implements View.OnClickListener{
    private EditText editText;
    private ImageView clearIcon;
    private TextView nameView ;

    public QbbPasswordEt(Context context) {
        super(context);
    }

    public QbbPasswordEt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QbbPasswordEt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showClearIcon(){
        clearIcon.setVisibility(View.VISIBLE);
    }
    public void hideClearIcon(){
        // Hiding also moves focus back to the field, so clearing through the icon leaves the
        // cursor in it.
        editText.requestFocus();
        clearIcon.setVisibility(View.GONE);
    }
    public EditText getQbbValidatorEt(){
        return editText;
    }
    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.qbbValidatorDelIv:
                editText.getText().clear();

                break;
        }
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = (TextView) findViewById(R.id.name_tv);
        editText = (EditText) findViewById(R.id.qbbValidatorEt);
        clearIcon = (ImageView) findViewById(R.id.qbbValidatorDelIv);
        clearIcon.setOnClickListener(this);

        // The watcher field is set when the instance is built, so it already exists when inflation
        // finishes. Until the text first changes, the icon's visibility comes from the layout.
        editText.addTextChangedListener(textWatcher);
    }
    public void setName(String name){
        nameView.setText(name);
    }
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editText.getText().toString().length() >= 1){
                showClearIcon();
            }else{
                hideClearIcon();
            }
        }
    };
}

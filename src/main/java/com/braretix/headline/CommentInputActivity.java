package com.braretix.headline;

import android.app.Activity;
import android.content.Intent;

import com.braretix.headline.widget.CommentInputLayout;

/**
 * A screen holding only the comment input bar: the submitted text is handed back as its result,
 * and closing the bar closes the screen.
 */
public class CommentInputActivity extends BaseActivity implements CommentInputLayout.OnCommentInputListener {
    public static final int REQUEST_CODE = 1001;
    private static final String EXTRA_TEXT = "text";

    CommentInputLayout inputLayout;

    /**
     * The text a finished CommentInputActivity handed back, or null for any other result.
     */
    public static String getResultText(Intent data, int requestCode, int resultCode) {
        // Another request code, a cancel or missing data all yield null, so every onActivityResult
        // can be passed through here.
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        return data.getStringExtra(EXTRA_TEXT);
    }

    void initInputLayout() {
        inputLayout.setBaseCommentInfo(null);
        inputLayout.setListener(this);
        inputLayout.showInput();
    }

    @Override
    public void onCommentSubmit(String text) {
        // Handed back under EXTRA_TEXT, which getResultText reads.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_TEXT, text));
        finish();
    }

    @Override
    public void onInputShown() {
    }

    @Override
    public void onInputHidden() {
        // Hiding the bar without submitting closes the screen with no result set, so getResultText
        // returns null.
        finish();
    }
}

/*
 * Provides a bottom comment bar that appears on demand, measures the soft keyboard through a host
 * view, and hides itself when the keyboard closes. bind attaches a global layout listener to the
 * host that measures the keyboard on each layout pass. A height above 400 pixels is persisted in
 * the app preferences and, when adjustment is on, applied as a bottom margin on the comment bar.
 * showInput reveals the bar, or sends a user without a token to SMS login. The send button passes
 * trimmed text to OnCommentInputListener, and unbind detaches everything; bind must come first
 * because unbind dereferences hostView.
 */
package com.braretix.headline.widget;

import com.braretix.headline.utils.UserPrefs;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdeno.common.util.KeyboardUtil;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.R;
import com.braretix.headline.SmsLoginActivity;
import com.braretix.headline.utils.LogUtil;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.UiUtils;

public class CommentInputLayout extends LinearLayout {

    private LinearLayout commentLayout;

    private EditText inputEdit;

    private TextView sendView;

    private OnCommentInputListener listener;

    /**
     * When false, the keyboard height is still measured and stored, but no bottom margin is
     * applied.
     */
    private boolean adjustForKeyboard;

    private View hostView;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Keyboard height from the previous layout pass, compared with the current one to detect the
     * keyboard closing.
     */
    private int lastKeyboardHeight;

    /**
     * Largest raw keyboard height this instance has recorded; measurements that are not larger are
     * ignored.
     */
    private int keyboardHeight;

    public CommentInputLayout(Context context) {
        super(context);
    }

    public CommentInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Acts only while the stored preference is still 400 or less, so the first large measurement
     * is persisted and later ones are not. Example: the field is 0 and the measured height is 800.
     * On API 20+, with UiUtils.getAvailableHeight returning 100, the value 700 is stored and used
     * as the margin, while the field records 800.
     */
    private void adjustKeyboardHeight(int keyboardHeight) {
        if (this.keyboardHeight >= keyboardHeight) {
            return;
        }
        LogUtil.info("emojiInputLayout soft height = " + keyboardHeight);
        if (HeadLineApp.appPrefs.getKeyboardHeight() <= 400) {
            this.keyboardHeight = keyboardHeight;
            if (Build.VERSION.SDK_INT >= 20) {
                int bottomHeight = UiUtils.getAvailableHeight(getContext());
                LogUtil.info("emojiInputLayout setKeybordHeight =" + keyboardHeight + "--bottomHeight = " + bottomHeight);
                keyboardHeight -= bottomHeight;
            }
            HeadLineApp.appPrefs.setKeyboardHeight(keyboardHeight);
            com.obdeno.common.prefs.LogUtil.log("setKeybordHeight = " + keyboardHeight);
            setKeybordHeight(keyboardHeight);
        }
    }

    private void hideInput() {
        KeyboardUtil.hideKeyboard(getContext());
        setVisibility(GONE);

        if (listener != null) {
            listener.onInputHidden();
        }
    }

    /**
     * The margin is set 50 ms later through a posted Runnable, and only when adjustForKeyboard was
     * set in bind.
     */
    private void setKeybordHeight(final int height) {
        if (adjustForKeyboard) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    LayoutParams params = (LayoutParams) commentLayout.getLayoutParams();
                    params.setMargins(0, 0, 0, height);
                }
            }, 50);
        }

    }

    public void unbind() {
        hostView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        layoutListener = null;
        listener = null;
        hostView = null;
    }

    /**
     * A null container leaves the layout unbound, with no listener attached. If a height above 400
     * is already stored, it is applied at once, so the bar is positioned before the keyboard is
     * first measured.
     */
    public void bind(final View container, boolean adjustForKeyboard) {
        this.adjustForKeyboard = adjustForKeyboard;

        this.hostView = container;
        if (hostView == null) {
            return;
        }

        if (HeadLineApp.appPrefs.getKeyboardHeight() > 400) {
            setKeybordHeight(HeadLineApp.appPrefs.getKeyboardHeight());
        }

        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();

                hostView.getWindowVisibleDisplayFrame(r);

                int screenHeight = hostView.getRootView().getHeight();
                // Height hidden below the visible frame. For example, a root height of 1920 and a
                // visible bottom of 1120 give 800. Values of 400 or less are treated as no
                // keyboard.
                int keyboardHeight = screenHeight - r.bottom;

                LogUtil.info("emojiInputLayout keyboardHeight = " + keyboardHeight);
                // a drop of more than 50px means the soft keyboard was closed
                if (lastKeyboardHeight - keyboardHeight > 50) {
                    hideInput();
                }
                lastKeyboardHeight = keyboardHeight;

                if (keyboardHeight > 400) {
                    adjustKeyboardHeight(keyboardHeight);
                }

            }
        };

        hostView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void setListener(OnCommentInputListener listener) {
        this.listener = listener;
    }

    public void showInput() {
        // A user without a token is sent to SMS login, and the listener still receives
        // onInputShown even though the bar stays hidden.
        if (TextUtils.isEmpty(UserPrefs.getToken())) {
            SmsLoginActivity.launch(getContext());
            if (listener != null) {
                listener.onInputShown();
            }
            return;
        }
        // With no stored height yet and adjustment on, showing is delayed by the same 50 ms as the
        // margin update. The field is focused and the keyboard requested immediately in both
        // cases.
        if (HeadLineApp.appPrefs.getKeyboardHeight() <= 400 && adjustForKeyboard) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setVisibility(VISIBLE);
                }
            }, 50);
        } else {
            setVisibility(VISIBLE);
        }
        inputEdit.requestFocus();
        KeyboardUtil.showKeyboard(getContext());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inputEdit = (EditText) findViewById(R.id.edittext);
        sendView = (TextView) findViewById(R.id.send_tv);
        commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
        sendView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks pass only when UiUtils.canProceed allows them. Blank or whitespace-only
                // text just shows a toast. Otherwise the trimmed text goes to the listener, the
                // field is cleared and the bar hides.
                if (UiUtils.canProceed()) {
                    String text = inputEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(text)) {
                        ToastUtil.showToast("内容不能为空哦");
                    } else {
                        if (listener != null) {
                            listener.onCommentSubmit(text);
                        }
                        inputEdit.setText("");
                        hideInput();
                    }
                }
            }
        });


        // A tap on this layout itself, rather than on a child that handles its own clicks, closes
        // the input.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hideInput();
            }
        });
    }

    public void setBaseCommentInfo(String commentHint) {
        // A null or empty hint falls back to the default hint resource.
        if (TextUtils.isEmpty(commentHint)) {
            inputEdit.setHint(getContext().getString(R.string.comment_default_hint));
        } else {
            inputEdit.setHint(commentHint);
        }
    }

    public interface OnCommentInputListener {

        void onCommentSubmit(String text);

        void onInputShown();

        void onInputHidden();
    }
}

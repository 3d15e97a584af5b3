/*
 * A button that runs a countdown: startCountDown disables it and shows the whole seconds left each
 * second for 60 seconds, then re-enables it with the retry text. cancelCountDown stops the timer
 * without re-enabling the button or changing its text.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

public class TimeButton extends Button {

    private long durationMillis = 60000; // 默认倒计时60秒

    private String unitSuffix = "秒"; // 时间单位接缀

    private String defaultText = "获取验证码"; // Button的初始值

    private String retryText = "重新获取"; // 倒数结束后显示的重新获取Text

    private CountDownTimer countDownTimer;

    public TimeButton(Context context) {
        super(context);
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns this so calls can be chained; the text is shown at once.
     */
    public TimeButton setDefaultText(String defaultText) {
        this.defaultText = defaultText;
        setText(this.defaultText);
        return this;
    }

    public void startCountDown() {
        setEnabled(false);
        countDownTimer = new CountDownTimer(durationMillis, 1000) {

            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 59500 ms left shows 59 followed by the
                // suffix.
                setText(millisUntilFinished / 1000 + unitSuffix);
            }

            public void onFinish() {
                setEnabled(true);
                setText(retryText);
            }
        }.start();
    }


    public void cancelCountDown() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}

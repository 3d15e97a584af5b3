/*
 * Checks the phone number and code the user typed, then hands sending the code and logging in to
 * LoginService. The phone field is prefilled from PrefsUtil with the last login phone. The screen
 * is subscribed to EventBus from onCreate to onDestroy so that a FinishEvent closes it. The send
 * button's countdown is cancelled when the screen is destroyed.
 */
package com.braretix.headline;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braretix.headline.model.FinishEvent;
import com.braretix.headline.service.LoginService;
import com.braretix.headline.utils.PhoneUtils;
import com.braretix.headline.utils.PrefsUtil;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.widget.QbbValidatorEt;
import com.braretix.headline.widget.TimeButton;
import com.obdeno.common.util.ActivityStarter;

import de.greenrobot.event.EventBus;

/**
 * SMS login: a code is sent to the phone and logged in with through LoginService. LoginActivity_
 * binds the views and is the class that is started.
 */
public class SmsLoginActivity extends BaseActivity {

    /**
     * PrefsUtil key of the phone that is prefilled into the field.
     */
    public static final String loginPhoneKey = "login_phone";

    EditText codeInput;
    TimeButton sendCodeButton;
    TextView passwordLoginView;
    TextView loginButton;
    QbbValidatorEt phoneInput;
    private LoginService loginService;

    public static void launch(Context context) {
        ActivityStarter.start(context, LoginActivity_.class, false, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    public void initToolbar() {
        setTitleText("登录");
        phoneInput.setInputText(PrefsUtil.getInstance().getString(loginPhoneKey));
        // Created here, so initOnClick and sendCode depend on initToolbar having run first.
        loginService = new LoginService(this);
    }

    private String phone() {
        // Read fresh and trimmed on every use, so leading or trailing spaces do not fail the
        // 11-digit check.
        return phoneInput.getQbbValidatorEt().getText().toString().trim();
    }

    void initOnClick(View v) {
        switch (v.getId()) {
            case R.id.loginTimeBtn:
                // The number is checked before any code is requested; an invalid one only shows a
                // toast.
                if (!PhoneUtils.isMobile(phone())) {
                    ToastUtil.showToast("请输入正确的手机号");
                } else {
                    sendCode();
                }
                break;
            case R.id.btn_login:
                String code = codeInput.getText().toString().trim();
                // The phone is checked before the code, so when both are wrong only the phone
                // message appears.
                if (!PhoneUtils.isMobile(phone())) {
                    ToastUtil.showToast("请输入正确的手机号");
                } else if (TextUtils.isEmpty(code)) {
                    ToastUtil.showToast("请输入验证码");
                } else {
                    loginService.hideKeyboard(v);
                    loginService.saveLoginPhone(phone());
                    loginService.loginByCode(code, phone());
                }
                break;
            case R.id.loginPasswordTv:
                ActivityStarter.start(this, LoginByPasswordActivity_.class, false, null);
                break;
        }
    }

    private void sendCode() {
        // The TimeButton is handed to LoginService along with the phone; onDestroy cancels its
        // countdown.
        loginService.sendMobileCode("1", phone(), sendCodeButton);
    }

    /** A login from the password screen closes this one too. */
    public void onEvent(FinishEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so no FinishEvent reaches a destroyed screen.
        EventBus.getDefault().unregister(this);
        sendCodeButton.cancelCountDown();
    }
}

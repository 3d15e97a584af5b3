/*
 * Logs in with a phone number and password through LoginService after checking both on the client.
 * The phone field is prefilled from the saved login phone, and the login phone is saved again
 * before each attempt. The other links open the password reset screen or close back to the code
 * login.
 */
package com.braretix.headline;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braretix.headline.service.LoginService;
import com.braretix.headline.utils.PhoneUtils;
import com.braretix.headline.utils.PrefsUtil;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.widget.QbbValidatorEt;

/**
 * Password login, opened from the SMS login screen. LoginByPasswordActivity_ binds the views.
 */
public class PasswordLoginActivity extends BaseActivity {

    TextView loginButton;
    QbbValidatorEt phoneEt;
    TextView forgetPasswordTv;
    TextView codeLoginTv;
    EditText passwordEt;
    /**
     * Created in initToolbar and used for every login click afterwards.
     */
    private LoginService loginService;

    public void initToolbar() {
        setTitleText("密码登录");
        // Prefills the phone saved under SmsLoginActivity's key, so both login screens share one
        // remembered number.
        phoneEt.setInputText(PrefsUtil.getInstance().getString(SmsLoginActivity.loginPhoneKey));
        loginService = new LoginService(this);
    }

    void initOnClick(View v) {
        switch (v.getId()) {
            case R.id.loginPasswordLoginBtn:
                String phone = phoneEt.getQbbValidatorEt().getText().toString().trim();
                String pwd = passwordEt.getText().toString().trim();
                // The phone is checked before the password, so only the first problem shows.
                if (!PhoneUtils.isMobile(phone)) {
                    ToastUtil.showToast("请输入正确的手机号");
                } else if (TextUtils.isEmpty(pwd)) {
                    ToastUtil.showToast("请输入密码");
                } else {
                    // Hides the keyboard, saves the phone and then logs in, in that order, all
                    // through the same LoginService.
                    loginService.hideKeyboard(v);
                    loginService.saveLoginPhone(phone);
                    loginService.loginWithPassword(pwd, phone);
                }
                break;
            case R.id.forget_password_tv:
                // Opens the first reset step with false.
                ResetPwdStep1Activity.start(this, false);
                break;
            case R.id.loginPasswordCodeTv:
                // Closes this screen, which goes back to the SMS login it was opened from.
                finish();
                break;
        }
    }
}

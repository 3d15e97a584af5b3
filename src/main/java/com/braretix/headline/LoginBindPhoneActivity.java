/*
 * Takes the third-party login's token and openid from the extras, pairs them with a phone number
 * and SMS code, and posts them to the connect bind endpoint. A 200 reply goes to
 * LoginService.handleLoginResponse, which completes the login. The skip link closes the screen
 * without binding.
 */
package com.braretix.headline;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braretix.headline.data.ThirdLoginNew;
import com.braretix.headline.service.LoginService;
import com.braretix.headline.utils.PhoneUtils;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.widget.QbbValidatorEt;
import com.braretix.headline.widget.TimeButton;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Binds a phone number after a third-party login, then logs in with the bound account.
 * LoginBindPhoneActivity_ binds the views and reads the extras.
 */
public class LoginBindPhoneActivity extends BaseActivity {

    EditText authCodeInput;
    TextView jumpText;
    LinearLayout passwordCodeLayout;
    QbbValidatorEt phoneInput;
    TextView loginButton;
    TimeButton timeButton;
    /**
     * Supplies the token and openid sent with the bind request; loginType is sent unchanged as
     * "type".
     */
    ThirdLoginNew thirdLoginData;
    String loginType;

    void initViews() {
        setTitleText("绑定手机");
    }

    private String phone() {
        return phoneInput.getQbbValidatorEt().getText().toString().trim();
    }

    void initOnClick(View v) {
        // Skip is handled first, so it closes the screen even with an invalid phone number.
        if (v.getId() == R.id.tv_jump) {
            finish();
        } else if (!PhoneUtils.isMobile(phone())) {
            ToastUtil.showToast("请输入正确的手机号");
        } else if (v.getId() == R.id.loginTimeBtn) {
            // "1" is passed unchanged to sendMobileCode; the account bind screen sends "2".
            new LoginService(this).sendMobileCode("1", phone(), timeButton);
        } else if (TextUtils.isEmpty(authCodeInput.getText().toString().trim())) {
            ToastUtil.showToast("请输入验证码");
        } else {
            HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post", "Passport/Connect/bindMobile");
            params.put("type", loginType);
            params.put("token", thirdLoginData.getData().getToken());
            params.put("openid", thirdLoginData.getData().getOpenId());
            params.put("mobile", phone());
            params.put("code", authCodeInput.getText().toString().trim());
            sendRequest(HeadLineApp.getInstance().getUrl(params), params, new ResponseCallback() {
                @Override
                public void onResult(JSONObject json, int code) {
                    if (code == 200) {
                        // A fresh LoginService takes the reply and completes the login from it.
                        new LoginService(LoginBindPhoneActivity.this).handleLoginResponse(json);
                    }
                }

                @Override
                public void onError(JSONObject json, int code) {
                }
            }, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the resend countdown along with the screen.
        timeButton.cancelCountDown();
    }
}

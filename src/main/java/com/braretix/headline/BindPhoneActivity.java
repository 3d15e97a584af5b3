/*
 * Checks the phone number and code on the client, then posts them, with the password RSA-encrypted
 * when one was entered, to the bind endpoint. A 200 reply is parsed into UserInfoData and stored
 * as pending user info before the screen closes. Any other reply leaves the screen open.
 */
package com.braretix.headline;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braretix.headline.data.UserInfoData;
import com.braretix.headline.utils.PhoneUtils;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.UserPrefs;
import com.braretix.headline.widget.QbbPasswordEt;
import com.braretix.headline.widget.QbbValidatorEt;
import com.braretix.headline.service.LoginService;
import com.braretix.headline.widget.TimeButton;
import com.obdeno.common.util.ActivityStarter;
import com.obdeno.common.util.ReflectionJson;
import com.obdeno.common.util.RsaUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Binds a phone number, and optionally a password, to the logged-in account. BindPhoneActivity_
 * binds the views.
 */
public class BindPhoneActivity extends BaseActivity {

    /**
     * Filled in by the generated BindPhoneActivity_ before initViews runs.
     */
    TimeButton timeButton;
    EditText authCodeInput;
    TextView bindButton;
    QbbValidatorEt phoneInput;
    QbbPasswordEt passwordInput;

    public static void start(Context context) {
        ActivityStarter.start(context, BindPhoneActivity_.class, false, null);
    }

    void initViews() {
        setTitleText("绑定手机");
        passwordInput.setName("密码");
        // The bind button checks its input and runs the request without leaving the screen.
        bindButton.setOnClickListener(v -> bind());
    }

    /**
     * Read fresh and trimmed on each call, so the check and the sent value always match the
     * field's current text.
     */
    private String phone() {
        return phoneInput.getQbbValidatorEt().getText().toString().trim();
    }

    void initOnClick(View v) {
        // Only the code button is handled here; the bind button has its own listener from
        // initViews.
        if (v.getId() != R.id.loginTimeBtn) {
            return;
        }
        if (!PhoneUtils.isMobile(phone())) {
            ToastUtil.showToast("请输入正确的手机号");
            return;
        }
        // "2" is passed unchanged to sendMobileCode; the third-party bind screen sends "1". The
        // TimeButton runs the resend countdown.
        new LoginService(this).sendMobileCode("2", phone(), timeButton);
    }

    private void bind() {
        String code = authCodeInput.getText().toString().trim();
        String pwd = passwordInput.getQbbValidatorEt().getText().toString().trim();
        // The phone is checked first, then the code, so only one toast shows; a blank password is
        // allowed.
        if (!PhoneUtils.isMobile(phone())) {
            ToastUtil.showToast("请输入正确的手机号");
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast("请输入验证码");
        } else {
            HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post", "Passport/User/bindMobile");
            params.put("mobile", phone());
            params.put("code", code);
            // The password is optional; when blank, no "pwd" key is sent at all.
            if (!TextUtils.isEmpty(pwd)) {
                params.put("pwd", RsaUtil.encryptWithTimestamp(pwd));
            }
            sendRequest(HeadLineApp.getInstance().getUrl(params), params, new ResponseCallback() {
                @Override
                public void onResult(JSONObject json, int code) {
                    // The body is parsed only on 200; any other status leaves info null and the
                    // screen open.
                    UserInfoData info = code == 200 ? ReflectionJson.fromJson(json.toString(), UserInfoData.class) : null;
                    if (info != null) {
                        UserPrefs.savePendingUserInfo(info);
                        ToastUtil.showToast("绑定成功");
                        finish();
                    }
                }

                // Left empty on purpose: the true flag below already shows the server's ErrorMsg
                // for a status other than 200.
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

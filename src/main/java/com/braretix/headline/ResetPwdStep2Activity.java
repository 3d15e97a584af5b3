/*
 * Second step of a password reset: shows the mobile number handed over by step 1, lets the user
 * resend the SMS code, and posts the code and new password to the findPwd endpoint. The number
 * comes in as the "mobile" extra and is stored in initActionBar, and initToolbar, sendCode and
 * submit all read it from there. On success it saves the returned auth, marks the user logged in,
 * posts PasswordResetEvent so step 1 closes, and finishes.
 */
package com.braretix.headline;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.obdeno.common.prefs.LogUtil;
import com.obdeno.common.util.ActivityStarter;
import com.obdeno.common.util.RsaUtil;
import com.obdeno.common.util.ReflectionJson;
import com.braretix.headline.data.UserInfoData;
import com.braretix.headline.model.PasswordResetEvent;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.UserPrefs;
import com.braretix.headline.widget.TimeButton;

import java.util.HashMap;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class ResetPwdStep2Activity extends BaseActivity {

    TextView phoneLabel;

    EditText codeEt;

    TimeButton sendCodeButton;

    EditText pwdEt;

    TextView submitButton;

    private String mobile;

    /**
     * The "mobile" key here must match the key read back in initActionBar.
     */
    public static void start(Context context, String mobile) {
        Bundle args = new Bundle();
        args.putString("mobile", mobile);
        ActivityStarter.start(context, ResetPwdStep2Activity_.class, false, args);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        mobile = getIntent().getExtras().getString("mobile");
    }

    /**
     * The code is checked before the password, so the user sees at most one toast per tap. The
     * password is trimmed, so leading and trailing spaces are not part of it.
     */
    private void submit() {
        String code = codeEt.getText().toString().trim();
        if (TextUtils.isEmpty(code))
            ToastUtil.showToast("请输入验证码");
        else {
            String pwd = pwdEt.getText().toString().trim();
            if (TextUtils.isEmpty(pwd))
                ToastUtil.showToast("请输入密码");
            else {
                HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post", "Passport/User/findPwd");

                // Only the RSA-encrypted, timestamped form of the password goes into the request
                // parameters.
                params.put("pwd", RsaUtil.encryptWithTimestamp(pwd));
                params.put("code", code);
                params.put("mobile", mobile);

                request(HeadLineApp.getInstance().getUrl(params), params, new ResponseCallback() {
                    @Override
                    public void onResult(JSONObject json, int code) {
                        if (code == 200) {
                            // If parsing yields null, nothing is saved and the screen stays open.
                            UserInfoData resultData = ReflectionJson.fromJson(json.toString(), UserInfoData.class);
                            if (resultData != null) {
                                UserPrefs.setLoginStatus(1);
                                UserPrefs.saveAuth(resultData.Auth);
                                // The event is posted before finish so step 1, registered on
                                // EventBus, closes too.
                                EventBus.getDefault().post(new PasswordResetEvent());
                                ToastUtil.showToast("密码保存成功");
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onError(JSONObject json, int code) {
                    }
                });
            }
        }
    }

    private void sendCode() {
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post", "Passport/User/sendMobileCode");
        // Same type value as step 1's request, so a resend asks for the same kind of code.
        params.put("type", "3");
        params.put("mobile", mobile);

        fetchData(HeadLineApp.getInstance().getUrl(params), params, new ResponseCallback() {
            @Override
            public void onResult(JSONObject json, int code) {
                if (code == 200) {
                    ToastUtil.showToast("短信发送成功");
                    // The countdown restarts only on a 200 reply. On error the failure is only
                    // logged.
                    sendCodeButton.startCountDown();
                }
            }

            @Override
            public void onError(JSONObject json, int code) {
                LogUtil.log("init json = " + json.toString());
            }
        }, true, true);
    }

    public void initToolbar() {
        setTitleText("重置密码");

        phoneLabel.setText("+86 " + mobile);

        // The countdown starts at once because step 1 has already sent a code.
        sendCodeButton.startCountDown();
        sendCodeButton.setOnClickListener(l -> sendCode());

        submitButton.setClickable(false);
        submitButton.setOnClickListener(l -> submit());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not keep running after the activity is destroyed.
        sendCodeButton.cancelCountDown();
    }

}//end class

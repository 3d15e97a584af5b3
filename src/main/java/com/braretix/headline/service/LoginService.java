/*
 * Handles login for a BaseActivity: requesting an SMS code, logging in by code or by RSA-encrypted
 * password, and processing the reply that both login paths share. A 200 reply from either login
 * goes to handleLoginResponse, which parses it into UserInfoData and branches on UserType. A
 * UserType of 0 keeps the Auth value and a pending user record and opens SelectUserTypeActivity;
 * any other value saves the full user info and posts a FinishEvent. The activity is finished
 * whenever the reply parses. Helper methods hide the soft keyboard and store the last login phone.
 */
package com.braretix.headline.service;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obdeno.common.util.ReflectionJson;
import com.obdeno.common.util.RsaUtil;
import com.braretix.headline.BaseActivity;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.SmsLoginActivity;
import com.braretix.headline.SelectUserTypeActivity;
import com.braretix.headline.data.UserInfoData;
import com.braretix.headline.model.FinishEvent;
import com.braretix.headline.utils.PrefsUtil;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.UserPrefs;
import com.braretix.headline.widget.TimeButton;

import java.util.HashMap;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class LoginService {

    private BaseActivity activity;

    public LoginService(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * A null parse result shows a failure toast and leaves the activity open.
     */
    public void handleLoginResponse(JSONObject response) {
        UserInfoData userInfoData = ReflectionJson.fromJson(response.toString(), UserInfoData.class);
        if (userInfoData != null) {
            // With UserType 0, only Auth is saved as current and the full info is kept as pending
            // while SelectUserTypeActivity is opened.
            if (userInfoData.UserType == 0) {
                UserPrefs.saveAuth(userInfoData.Auth);
                SelectUserTypeActivity.start(activity);
                UserPrefs.savePendingUserInfo(userInfoData);
            } else {
                UserPrefs.saveUserInfo(userInfoData);
                // FinishEvent goes to the default EventBus, so any registered subscriber can react
                // to the completed login.
                EventBus.getDefault().post(new FinishEvent());
                ToastUtil.showToast("登录成功");
            }
            // Both branches reach this call, so the current screen closes whether or not the type
            // selection follows.
            activity.finish();
        } else {
            ToastUtil.showToast("登录失败， 请重新登录");
        }
    }

    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // v must be attached to a window for its token to be valid; the flags value 0 requests no
        // special hide behaviour.
        imm.hideSoftInputFromWindow(v.getWindowToken(),0);
    }

    public void saveLoginPhone(String phone) {
        UserPrefs.saveLoginPhone(phone);
        // The phone is written to two stores: UserPrefs, and PrefsUtil under
        // SmsLoginActivity.loginPhoneKey.
        PrefsUtil.getInstance().putString(SmsLoginActivity.loginPhoneKey, phone);
    }

    /** Sends an SMS code of the given type to the mobile and starts the button's countdown. */
    public void sendMobileCode(String type, String mobile, final TimeButton button) {
        HashMap<String, String> map = HeadLineApp.getInstance().getBaseParams("post", "Passport/User/sendMobileCode");
        map.put("type", type);
        map.put("mobile", mobile);
        activity.fetchData(HeadLineApp.getInstance().getUrl(map), map, new BaseActivity.ResponseCallback() {
            @Override
            public void onResult(JSONObject response, int statusCode) {
                if (statusCode == 200) {
                    ToastUtil.showToast("短信发送成功");
                    // The countdown starts only on a 200 reply; other statuses and errors leave
                    // the button as it was.
                    button.startCountDown();
                }
            }

            @Override
            public void onError(JSONObject response, int statusCode) {
            }
        }, true);
    }

    /**
     * Non-200 results and onError replies are ignored, so a failed code login shows nothing from
     * this method.
     */
    public void loginByCode(String code, String mobile) {
        HashMap<String,String> map = HeadLineApp.getInstance().getBaseParams("post", "Passport/User/loginByCode");
        map.put("code", code);
        map.put("mobile", mobile);
        String url= HeadLineApp.getInstance().getUrl(map);
        activity.sendRequest(url, map,
                new BaseActivity.ResponseCallback() {
                    @Override
                    public void onResult(JSONObject response, int statusCode) {
                        if (statusCode == 200) {
                            handleLoginResponse(response);
                        }
                    }

                    @Override
                    public void onError(JSONObject response, int statusCode) {

                    }
                }, true, false);
    }

    public void loginWithPassword(String password, String mobile) {
        // Follows the same flow as loginByCode on the Passport/User/login route, so a 200 reply is
        // handled by handleLoginResponse.
        HashMap<String, String> map = HeadLineApp.getInstance().getBaseParams("post", "Passport/User/login");
        // The password is encrypted by RsaUtil before it goes into the request parameters.
        map.put("pwd", RsaUtil.encryptWithTimestamp(password));
        map.put("mobile", mobile);
        String url = HeadLineApp.getInstance().getUrl(map);
        activity.sendRequest(url, map,
                new BaseActivity.ResponseCallback() {
                    @Override
                    public void onResult(JSONObject response, int statusCode) {
                        if (statusCode == 200) {
                            handleLoginResponse(response);
                        }
                    }

                    @Override
                    public void onError(JSONObject response, int statusCode) {

                    }
                }, true, false);
    }
}

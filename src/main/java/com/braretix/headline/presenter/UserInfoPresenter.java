/*
 * Requests the user's info from the getUserInfo endpoint through the activity's fetchData. A 200
 * response is parsed into UserInfoData, its bound accounts are stored with UserInfoUtil, and then
 * it is handed to the listener.
 */
package com.braretix.headline.presenter;

import com.braretix.headline.BaseActivity;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.data.UserInfoData;
import com.braretix.headline.listener.OnUserInfoListener;
import com.braretix.headline.utils.UserInfoUtil;
import com.obdeno.common.util.ReflectionJson;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Loads the logged-in user's info from the server and keeps its bound accounts.
 */
public class UserInfoPresenter {
    private final BaseActivity activity;
    private final OnUserInfoListener listener;

    public UserInfoPresenter(BaseActivity activity, OnUserInfoListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void load() {
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("get", "Passport/User/getUserInfo");
        activity.fetchData(HeadLineApp.getInstance().getUrl(params), params, new BaseActivity.ResponseCallback() {
            @Override
            public void onResult(JSONObject result, int statusCode) {
                // Any other status gives null, so neither the store nor the listener runs; onError
                // does nothing either.
                UserInfoData info = statusCode == 200 ? ReflectionJson.fromJson(result.toString(), UserInfoData.class) : null;
                if (info != null) {
                    // Saved before the listener runs, so a listener that reads UserInfoUtil
                    // already sees this user's accounts.
                    UserInfoUtil.saveConnectList(info.Connect);
                    listener.onUserInfo(info);
                }
            }

            @Override
            public void onError(JSONObject result, int statusCode) {
            }
        }, true);
    }
}

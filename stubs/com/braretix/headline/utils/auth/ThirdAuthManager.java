/*
 * Stand-in for the app's sign-in with WeChat, QQ and Weibo, whose SDKs and services are not rebuilt.
 * An authorization is granted at once, as if the user had confirmed it in the platform's app, and is
 * posted as a ThirdAuthEvent whose code names the platform account signed in on this device
 * (`account`; the stand-in API server's bindConnect takes such a code for the account it names).
 */
package com.braretix.headline.utils.auth;

import android.app.Activity;
import android.content.Intent;

import com.braretix.headline.event.ThirdAuthEvent;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class ThirdAuthManager {
    private static ThirdAuthManager instance;

    /** Set while an authorization is under way; the screen clears it when it comes back. */
    public boolean authorizing;
    /** The account signed in to the platforms' apps on this device. */
    public String account = "device-user";

    public static ThirdAuthManager getInstance() {
        if (instance == null) {
            instance = new ThirdAuthManager();
        }
        return instance;
    }

    public void authWeixin(Activity activity) {
        auth("26");
    }

    public void authQQ(Activity activity) {
        auth("22");
    }

    public void authWeibo(Activity activity) {
        auth("20");
    }

    private void auth(String type) {
        if (authorizing) {
            return;
        }
        authorizing = true;
        try {
            EventBus.getDefault().post(new ThirdAuthEvent(type, new JSONObject().put("code", account)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void onResume() {
    }

    public void release() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

/*
 * Receives JPush broadcasts and logs each one with a readable dump of its extras. A registration
 * broadcast saves the registration id and, when a user token is stored, uploads it in the
 * background. A custom message broadcast is acted on only while the push switch is on. Its extra
 * JSON then becomes a notification whose extras carry the message URL. Other actions are only
 * logged.
 */
package com.braretix.headline;

import com.braretix.headline.utils.UserPrefs;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.obdeno.common.prefs.LogUtil;
import com.obdeno.common.task.HttpJSONData;
import com.obdeno.common.task.HttpRequestTask;
import com.braretix.headline.utils.TaskManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class PushReceiver extends BroadcastReceiver {


    /**
     * Each key is read with the getter that matches its expected type. An empty or unparsable
     * extra JSON adds nothing to the text.
     */
    private static String bundleToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if(key.equals(JPushInterface.EXTRA_EXTRA)) {
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Log.i("JPush", "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    sb.append("\n extra = " + json);

                } catch (JSONException e) {
                    Log.e("JPush", "Get message extra JSON error!");
                }

            } else {
                // Bundle.getString returns null for values that are not strings, so such keys
                // print as "null".
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * 处理扩展内容 -- 自定义消息内容
     */
    private void handleExtra(Context context, Bundle bundle) {
        String extraJson = bundle.getString(JPushInterface.EXTRA_EXTRA);
        if (!TextUtils.isEmpty(extraJson)) {
            try {
                JSONObject data = new JSONObject(extraJson);
                // getString throws when "Msg" or "Data" is missing; the catch below then skips the
                // notification.
                String msg = data.getString("Msg");
                String url = data.getString("Data");
                // The value is not kept, but a missing or non-numeric Type still throws and skips
                // the notification.
                data.getInt("Type");

                Bundle temp = new Bundle();
                // The URL is handed to the notification under "Push_Url", and msg becomes its
                // text.
                temp.putString("Push_Url", url);

                NotificationHelper.showNotificationWithExtras(context, temp, msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        LogUtil.log("JPush [MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d("JPush", "[MyReceiver] 接收Registration Id : " + regId);
            registerDeviceToken(regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // With the switch off, the message is still logged above but otherwise dropped.
            if (HeadLineApp.appPrefs.isPushMsgSwitch()) {
                Log.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
                handleExtra(context, bundle);
            }

        }
    }

    /**
     * 上送设备token值
     */
    private void registerDeviceToken(String regId) {
       // The id is saved locally in every case; it is uploaded only when UserPrefs holds a
       // non-empty token.
       HeadLineApp.appPrefs.setJpushToken(regId);
        if (!TextUtils.isEmpty(UserPrefs.getToken())) {
            HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post", "Common/Init/addDeviceToken");
            params.put("token", regId);
            String url = HeadLineApp.getInstance().getUrl(params);
            // Both callbacks are empty, so the upload result is ignored and a failed upload is not
            // retried.
            HttpRequestTask rt=new HttpRequestTask().setRequestListener(new HttpRequestTask.EmptyRequestListener(){
                @Override
                public void onCancelled(HttpJSONData result) {
                }

                @Override
                public void onComplete(HttpJSONData result) {
                }
            });
            TaskManager.executeTask(null, null, TaskManager.ExecutorType.background, rt, url, params);
        }

    }
}

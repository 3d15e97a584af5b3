/*
 * Sends JPush broadcasts through the application so that the receivers declared in the manifest
 * get them. The first test logs in, delivers a registration id, and waits until the server reports
 * the device token. The second test delivers a custom message and checks the notification it
 * posts. It then follows the notification's tap intent through BlankActivity twice: once with no
 * screen running and once with a GuideActivity set up.
 */
package com.braretix.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.braretix.headline.utils.UserPrefs;
import com.obdeno.common.task.HttpRequestTask;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

import cn.jpush.android.api.JPushInterface;

/** JPush broadcasts reach PushReceiver through the manifest, as the push SDK would send them. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule
    public StubApi api = new StubApi();

    /**
     * Builds the app's base parameters, adds key/value pairs taken two at a time, and requests
     * params.get("url") synchronously. It returns the reply's JSON result.
     */
    private static JSONObject call(String httpType, String method, String... keyValues) {
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams(httpType, method);
        for (int i = 0; i < keyValues.length; i += 2) params.put(keyValues[i], keyValues[i + 1]);
        return new HttpRequestTask().getCacheFile(params.get("url"), params).getResult();
    }

    /**
     * Sent through the application context, the intent reaches receivers registered in the
     * manifest. Idling then runs their work on the main looper.
     */
    private static void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void theRegistrationIdIsStoredAndUploadedForTheLoggedInUser() throws Exception {
        // Requests an SMS code, then logs in with the code the server last issued for that number,
        // and stores the returned Auth.
        call("post", "Passport/User/sendMobileCode", "mobile", "13800000001", "type", "1");
        UserPrefs.saveAuth(call("post", "Passport/User/loginByCode", "mobile", "13800000001",
                "code", api.server.lastSmsCode("13800000001")).getString("Auth"));

        // A registration broadcast carrying the id reg-1, the form the push SDK uses for a new id.
        broadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-1"));
        assertEquals("reg-1", HeadLineApp.appPrefs.getJpushToken());
        // Each poll posts the token probe and reads TokenCount from the reply. The wait ends when
        // the count is 2.
        StubApi.waitFor(() -> call("post", "Common/Init/addDeviceToken", "token", "probe").optInt("TokenCount") == 2);
    }

    @Test
    public void aCustomMessageNotifiesAndItsTapIsRoutedThroughBlankActivity() throws Exception {
        String url = "https://m.app.example/article/1002";
        // The extras JSON carries Msg as the notification text, Data as the URL to open, and Type.
        broadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "m")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"Msg\":\"新文章\",\"Data\":\"" + url + "\",\"Type\":1}"));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted, and its text is Msg from the extras.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("新文章", shadowOf(notification).getContentText());
        // The tap is not routed straight to a screen. The pending intent targets BlankActivity,
        // which decides where the tap goes.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(BlankActivity.class.getName(), tap.getComponent().getClassName());

        // No screen of the app is running: the app starts through the launcher with the URL.
        Activity blank = Robolectric.buildActivity(BlankActivity.class, tap).create().get();
        // WelcomeActivity receives the article URL as its intent data.
        Intent started = shadowOf(blank).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Uri.parse(url), started.getData());

        // With a screen running, the URL opens in the app's web page directly.
        ActivityController<GuideActivity> running = Robolectric.buildActivity(GuideActivity.class).setup();
        // The same tap intent now goes to AppWebActivity_, with the URL among its extras.
        blank = Robolectric.buildActivity(BlankActivity.class, tap).create().get();
        started = shadowOf(blank).getNextStartedActivity();
        assertEquals(AppWebActivity_.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getExtras().toString().contains(url));
        // Once the only fully set-up screen is destroyed, the app's activity count is back to
        // zero.
        running.destroy();
        assertEquals(0, HeadLineApp.getInstance().getActivityCount());
    }
}

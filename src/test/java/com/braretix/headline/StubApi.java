package com.braretix.headline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.braretix.headline.utils.UserPrefs;
import com.obdeno.common.task.HttpJSONData;
import com.obdeno.common.task.HttpRequestTask;

import apiserver.ApiServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * The host's part for tests that talk to the API: starts the stand-in server (stubs/apiserver) on
 * 127.0.0.1 and points the app at it through HostRouter's own setting, the PREF_ENABLE_CONFIG
 * preference and files/test_config.ini.
 */
public class StubApi extends ExternalResource {
    public ApiServer server;

    @Override
    protected void before() throws Exception {
        // Port 0 lets the server take any free port; server.port() returns the port it got.
        server = ApiServer.start(new File(System.getProperty("stub.keystore")), "changeit", 0);
        route(RuntimeEnvironment.getApplication(), server.port());
    }

    @Override
    protected void after() {
        server.stop();
    }

    static void route(Context app, int port) throws Exception {
        // commit, not apply, so the flag is on disk before the app reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("PREF_ENABLE_CONFIG", true).commit();
        try (FileOutputStream out = app.openFileOutput("test_config.ini", Context.MODE_PRIVATE)) {
            out.write(("[{\"enable\":true,\"host\":\"*.app.example\",\"ip\":\"127.0.0.1\",\"port\":\"" + port + "\"}]")
                    .getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A request to the stand-in server as the app sends it, answered synchronously. */
    public static HttpJSONData request(String httpType, String method, String... keyValues) {
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams(httpType, method);
        // keyValues alternate key and value; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        // Uses the app's own base params and getUrl, and runs on the calling thread.
        return new HttpRequestTask().getCacheFile(HeadLineApp.getInstance().getUrl(params), params);
    }

    /** Signs the seed user in with an SMS code, as the login screen does. */
    public void signIn() throws Exception {
        String mobile = "13800000001";
        assertEquals(200, request("post", "Passport/User/sendMobileCode", "mobile", mobile, "type", "1").getStatus());
        // The SMS code is read back from the server rather than received.
        HttpJSONData login = request("post", "Passport/User/loginByCode", "mobile", mobile, "code", server.lastSmsCode(mobile));
        assertEquals(200, login.getStatus());
        UserPrefs.saveAuth(login.getResult().getString("Auth"));
    }

    /** Runs the main looper until the condition holds: requests finish on background threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 20 s in all; each round idles the looper, then sleeps 20 ms so background replies can
        // post.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle runs whatever the final reply posted after the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

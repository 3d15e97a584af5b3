/*
 * Checks application startup and several shared helpers: the TestApp instance built from the
 * manifest, with its base URL, request parameters and first-open flag; HostRouter's URL rewrite
 * once StubApi.route has set a port; ReflectionJson reading objects and lists; and UserPrefs
 * keeping, updating and clearing the login state. No test here waits on a request.
 */
package com.braretix.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Environment;

import com.braretix.headline.data.CateData;
import com.braretix.headline.data.UserInfoData;
import com.braretix.headline.image.ImageInitializer;
import com.braretix.headline.utils.UserPrefs;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.obdeno.common.test.HostRouter;
import com.obdeno.common.util.JsonInterface;
import com.obdeno.common.util.ReflectionJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HeadLineAppTest {

    @Test
    public void startsFromTheManifest() {
        HeadLineApp app = HeadLineApp.getInstance();
        assertTrue(app instanceof TestApp);
        // The base URL keeps a {method} placeholder, which getUrl fills in.
        assertEquals("https://api.app.example/1.0.0/{method}?appid=50&channel=official", app.baseUrl);
        assertTrue(Fresco.hasBeenInitialized());
        // Called with a null second argument, initialize still creates a directory named after the
        // package on external storage.
        ImageInitializer.initialize(app, null);
        assertTrue(new File(Environment.getExternalStorageDirectory(), app.getPackageName()).isDirectory());

        // getBaseParams records the HTTP verb under "http_type", and getUrl puts the method path
        // in place of {method} while keeping the query.
        HashMap<String, String> params = app.getBaseParams("get", "Center/Article/getCate");
        assertEquals("https://api.app.example/1.0.0/Center/Article/getCate?appid=50&channel=official", app.getUrl(params));
        assertEquals("get", params.get("http_type"));

        // The flag reads true at the start of the test and stays false once it is set.
        assertTrue(HeadLineApp.appPrefs.getFirstOpenFlag());
        HeadLineApp.appPrefs.setFirstOpenFlag(false);
        assertFalse(HeadLineApp.appPrefs.getFirstOpenFlag());
    }

    @Test
    public void hostRouterRoutesOnlyThroughItsOwnSetting() throws Exception {
        String url = "https://test.api.app.example/1.0.0/Home/Index/getIndex?appid=50";
        // Until a route is set, resolve returns null, meaning no rewrite.
        assertNull(HostRouter.resolve(url));

        StubApi.route(HeadLineApp.getInstance(), 8443);
        assertEquals("https://127.0.0.1:8443/1.0.0/Home/Index/getIndex?appid=50", HostRouter.resolve(url).rewrittenUrl);
        // A URL on another host is still not rewritten.
        assertNull(HostRouter.resolve("https://img.example.com/a.png"));
    }

    public static class Draft implements JsonInterface {
        public String Title;
        transient List<Object> pending;
    }

    @Test
    public void reflectionJsonReadsObjectsAndLists() {
        List<CateData> list = ReflectionJson.fromJsonList("[{\"TagId\":3,\"TagName\":\"a\"},{\"TagId\":4}]", CateData.class);
        assertEquals(2, list.size());
        // The second element has no TagName, yet the list still holds both items.
        assertEquals(Integer.valueOf(3), list.get(0).TagId);
        assertEquals("a", list.get(0).TagName);
        // An object where a list is expected gives an empty list rather than throwing, just as an
        // array where an object is expected gives null below.
        assertTrue(ReflectionJson.fromJsonList("{\"TagId\":3}", CateData.class).isEmpty());
        assertEquals("u1", ReflectionJson.fromJson("{\"Auth\":\"u1\",\"UserType\":2}", UserInfoData.class).Auth);
        assertNull(ReflectionJson.fromJson("[1]", UserInfoData.class));
        // Gson skips a transient field, so its type is not checked.
        assertEquals("t", ReflectionJson.fromJson("{\"Title\":\"t\"}", Draft.class).Title);
        try {
            // A raw ArrayList class as the target type is refused with a RuntimeException.
            ReflectionJson.toJson(new ArrayList<String>(), ArrayList.class);
            fail("a raw container is refused");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void userPrefsKeepTheLoginState() {
        assertFalse(UserPrefs.isLoggedIn());
        UserInfoData info = ReflectionJson.fromJson(
                "{\"Auth\":\"t1\",\"UserId\":7,\"UserType\":2,\"UserTypeDate\":\"2026-01-02\",\"UserTypeDay\":5,\"UserTypePeriod\":28}",
                UserInfoData.class);
        // Saving the parsed info stores its Auth, which is what makes isLoggedIn true.
        UserPrefs.saveUserInfo(info);
        assertTrue(UserPrefs.isLoggedIn());
        assertEquals("t1", HeadLineApp.appPrefs.getAuth());
        assertEquals(2, UserPrefs.getStatus());
        // setStatus keeps the old status, 2, readable through getPreviousStatus.
        UserPrefs.setStatus(4);
        assertEquals(2, UserPrefs.getPreviousStatus());
        // getSecondNumber returns UserTypePeriod, 28.
        assertEquals(28, UserPrefs.getSecondNumber());

        UserPrefs.clear();
        assertFalse(UserPrefs.isLoggedIn());
        // After clear, getFirstNumber returns -1 rather than UserTypeDay's 5.
        assertEquals(-1, UserPrefs.getFirstNumber());
    }
}

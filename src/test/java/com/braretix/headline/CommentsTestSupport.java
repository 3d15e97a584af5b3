package com.braretix.headline;

import static org.junit.Assert.assertEquals;

import com.braretix.headline.utils.UserPrefs;
import com.obdeno.common.task.HttpJSONData;
import com.obdeno.common.task.HttpRequestTask;

import java.util.HashMap;

/** Requests to the stand-in server as the app sends them, and a signed-in seed user. */
public class CommentsTestSupport {
    public static final String MOBILE = "13800000001";

    public static HttpJSONData request(String httpType, String method, String... keyValues) {
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams(httpType, method);
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return new HttpRequestTask().getCacheFile(HeadLineApp.getInstance().getUrl(params), params);
    }

    /** Signs the seed user in with an SMS code, as the login screen does. */
    public static void signIn(StubApi api) throws Exception {
        assertEquals(200, request("post", "Passport/User/sendMobileCode", "mobile", MOBILE, "type", "1").getStatus());
        HttpJSONData login = request("post", "Passport/User/loginByCode", "mobile", MOBILE, "code", api.server.lastSmsCode(MOBILE));
        assertEquals(200, login.getStatus());
        UserPrefs.saveAuth(login.getResult().getString("Auth"));
    }
}

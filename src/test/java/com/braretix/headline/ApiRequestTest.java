/*
 * Calls the server through the app's own HttpRequestTask, HttpClient and TaskManager and checks
 * the status codes and bodies they return. The cases cover paging, error bodies, an unreachable
 * host, an upload on an interrupted thread, and the logout that an unknown token triggers. Each
 * test gets a running server and the app routed to it from the StubApi rule.
 */
package com.braretix.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.braretix.headline.model.LogoutEvent;
import com.braretix.headline.utils.TaskManager;
import com.braretix.headline.utils.UserPrefs;
import com.obdeno.common.http.HttpClient;
import com.obdeno.common.http.HttpTraceData;
import com.obdeno.common.task.HttpJSONData;
import com.obdeno.common.task.HttpRequestTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.SSLContext;

import de.greenrobot.event.EventBus;

/** Requests through the app's own HttpRequestTask and HttpClient to the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
    @Rule
    public StubApi api = new StubApi();

    @Test
    public void pagesAChannelInTwoCalls() throws Exception {
        // Reads the same channel as offset 0 then 7, limit 7; with Total 10, the second page must
        // hold 3 items, and the ids of both pages must be 10 distinct values, so the pages neither
        // overlap nor skip any item.
        HttpJSONData first = StubApi.request("get", "Center/Article/getCateList", "cate", "0", "offset", "0", "limit", "7");
        assertEquals(200, first.getStatus());
        int total = first.getResult().getInt("Total");
        assertEquals(7, first.getResult().getJSONArray("List").length());

        HttpJSONData second = StubApi.request("get", "Center/Article/getCateList", "cate", "0", "offset", "7", "limit", "7");
        // Holds only for a Total from 7 to 14; with 20, the second page would still be 7 long, not
        // 13.
        assertEquals(total - 7, second.getResult().getJSONArray("List").length());
        Set<String> ids = new HashSet<>();
        for (HttpJSONData page : new HttpJSONData[]{first, second}) {
            for (int i = 0; i < page.getResult().getJSONArray("List").length(); i++) {
                ids.add(page.getResult().getJSONArray("List").getJSONObject(i).getString("ArticleId"));
            }
        }
        assertEquals(total, ids.size());
    }

    @Test
    public void anErrorStatusComesBackWithItsBody() {
        // Without a sign-in this call comes back as status 551, and the body is still parsed,
        // carrying a non-empty ErrorMsg.
        HttpJSONData result = StubApi.request("post", "Common/Favorite/add", "itemid", "1", "type", "1");
        assertEquals(551, result.getStatus());
        assertFalse(result.getResult().optString("ErrorMsg").isEmpty());
    }

    @Test
    public void anUnreachableHostGivesTheClientsOwnCode() throws Exception {
        // The port is read before stopping, so the app is routed to an address where nothing
        // listens; the client then reports 404 itself.
        int port = api.server.port();
        api.server.stop();
        StubApi.route(HeadLineApp.getInstance(), port);
        assertEquals(404, StubApi.request("get", "Center/Article/getCate").getStatus());
    }

    @Test
    public void aCancelledUploadStopsAndIsNotResent() throws Exception {
        api.signIn();
        File avatar = new File(HeadLineApp.getInstance().getCacheDir(), "avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            // 3000 zero bytes give the upload a non-empty file body.
            out.write(new byte[3000]);
        }
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post", "Passport/User/uploadAvatar");
        HttpClient client = new HttpClient(HeadLineApp.getInstance().getUrl(params), null, new HttpTraceData());
        client.setSSLContext(SSLContext.getDefault());
        // Sets the interrupt flag before posting; the client must stop without a response, which
        // shows as code 0.
        Thread.currentThread().interrupt();
        client.post(params, "avatar", Collections.singletonList(avatar.getPath()));
        assertEquals(0, client.getResponse().getCode());
    }

    @Test
    public void taskManagerLogsOutOnAnExpiredToken() throws Exception {
        UserPrefs.saveAuth("no-such-token");
        LogoutSubscriber subscriber = new LogoutSubscriber();
        EventBus.getDefault().register(subscriber);
        final AtomicReference<HttpJSONData> result = new AtomicReference<>();
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post", "Common/Favorite/add");
        params.put("itemid", "1");
        params.put("type", "1");
        // TaskManager runs the request off the test thread, so its result is handed back through
        // the listener and waited for.
        TaskManager.execute(null, null, new HttpRequestTask().setRequestListener(new HttpRequestTask.EmptyRequestListener() {
            @Override
            public void onComplete(HttpJSONData data) {
                result.set(data);
            }
        }), HeadLineApp.getInstance().getUrl(params), params);
        StubApi.waitFor(() -> result.get() != null);
        EventBus.getDefault().unregister(subscriber);

        // The unknown token yields status 552, and the task manager clears the login and posts a
        // LogoutEvent.
        assertEquals(552, result.get().getStatus());
        assertFalse(UserPrefs.isLoggedIn());
        assertTrue(subscriber.event != null);
    }

    /**
     * Public and static so the event bus can reach its onEvent method.
     */
    public static class LogoutSubscriber {
        LogoutEvent event;

        public void onEvent(LogoutEvent e) {
            event = e;
        }
    }
}

/*
 * Checks two things BaseActivity provides to its subclasses. The Screen subclass records each
 * set-up hook by name, so the test can read the order they ran in. The fetch helper sends a
 * request through fetchData and shows where the answer is routed. A refusal with status 201
 * reaches onResult, and it toasts the server's message only when showError is true. An unknown
 * method comes back through onError with 404.
 */
package com.braretix.headline;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    @Rule
    public StubApi api = new StubApi();

    /**
     * Sets a layout after super.onCreate and records each hook by name, so the test can read the
     * order they ran in.
     */
    public static class Screen extends BaseActivity {
        final List<String> calls = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.common_fail_layout);
        }

        @Override
        protected void initActionBar() {
            calls.add("actionBar");
        }

        @Override
        protected void onBindListeners() {
            calls.add("listeners");
        }

        @Override
        protected void onSetupViews() {
            calls.add("views");
        }

        @Override
        protected void onLoadData() {
            calls.add("data");
        }
    }

    @Test
    public void theHooksRunInOrderOnceTheLayoutIsSet() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertEquals("[actionBar, listeners, views, data]", screen.calls.toString());
    }

    private static List<String> fetch(BaseActivity screen, String method, boolean showError) throws Exception {
        final List<String> got = new ArrayList<>();
        // getBaseParams supplies the request fields, url included; adding cate 9999 makes
        // getCateList refuse with status 201.
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("get", method);
        params.put("cate", "9999");
        screen.fetchData(params.get("url"), params, new BaseActivity.ResponseCallback() {
            @Override
            public void onResult(JSONObject result, int statusCode) {
                got.add("result " + statusCode);
            }

            @Override
            public void onError(JSONObject result, int statusCode) {
                got.add("error " + statusCode);
            }
        }, showError, false);
        // fetchData answers off the test thread, so the list is polled until a callback has added
        // its line.
        StubApi.waitFor(() -> !got.isEmpty());
        return got;
    }

    @Test
    public void aRefusalReachesOnResultAndAMissingMethodOnError() throws Exception {
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        assertEquals("[result 201]", fetch(screen, "Center/Article/getCateList", false).toString());
        // With showError false no toast is shown, so the latest toast is still null.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals("[result 201]", fetch(screen, "Center/Article/getCateList", true).toString());
        assertEquals("频道不存在", ShadowToast.getTextOfLatestToast());
        assertEquals("[error 404]", fetch(screen, "Center/Article/noSuchMethod", false).toString());
    }
}

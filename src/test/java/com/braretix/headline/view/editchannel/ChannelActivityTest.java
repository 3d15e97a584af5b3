/*
 * Drives the channel editor from its start() helper to its back press. The launch intent is
 * captured from a plain host activity, and the screen is built from that intent. Rows are then
 * clicked in the "more" list and long-clicked in the "my" list. The outcome is checked twice: as
 * the CateListResult posted on the default EventBus, and as the cached home index the app reads
 * later. The test registers itself on the bus, so onEvent stores that event in result.
 */
package com.braretix.headline.view.editchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braretix.headline.HeadLineApp;
import com.braretix.headline.R;
import com.braretix.headline.StubApi;
import com.braretix.headline.data.CateData;
import com.braretix.headline.model.CateListResult;
import com.obdeno.common.task.HttpRequestTask;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {
    @Rule
    public StubApi api = new StubApi();

    public CateListResult result;

    public void onEvent(CateListResult event) {
        result = event;
    }

    /**
     * Finds a row by its shown text so the test does not depend on row order. A missing name fails
     * the test here instead of returning null to the caller.
     */
    private static TextView row(LinearLayout layout, String name) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            TextView row = (TextView) layout.getChildAt(i);
            if (row.getText().toString().equals(name)) return row;
        }
        throw new AssertionError(name + " not shown");
    }

    @Test
    public void channelsAreAddedAndRemovedAndTheChoiceIsSavedAndHandedBack() throws Exception {
        EventBus.getDefault().register(this);
        ArrayList<CateData> mine = new ArrayList<>(Arrays.asList(
                new CateData(0, "推荐", 0, 1, true), new CateData(1, "备孕", 1, 1, true)));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelActivity.start(host, mine, 1);
        // start() only issues an intent from the host, so the screen under test is built
        // separately from the intent the shadow recorded.
        Intent intent = shadowOf(host).getNextStartedActivity();
        ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
        final LinearLayout more = (LinearLayout) activity.findViewById(R.id.more_channels);
        LinearLayout my = (LinearLayout) activity.findViewById(R.id.my_channels);
        // The "more" list is filled after the screen appears, so the clicks wait until it shows
        // all four rows.
        StubApi.waitFor(() -> more.getChildCount() == 4);

        row(more, "健康").performClick();
        // performLongClick returns whether a listener consumed the event. False here means nothing
        // acts on a long click of the 推荐 row.
        assertTrue(row(my, "推荐").performLongClick() == false);
        row(my, "备孕").performLongClick();
        // The list starts as 推荐 and 备孕. Adding 健康 makes three rows, and removing 备孕 leaves two.
        // row() then throws unless 备孕 has moved back to the "more" list.
        assertEquals(2, my.getChildCount());
        row(more, "备孕");
        // The back press, not a save button, is what finishes the screen and hands the choice
        // back.
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        assertTrue(result.isLoaded());
        assertEquals(1, result.getCount());
        // The handed-back list is expected to hold 健康 at index 1, right after 推荐.
        assertEquals("健康", result.getCates().get(1).getName());
        // Saving the choice completes off the test thread, so the cached index is polled. The
        // cache key is the same request parameters HeadLineApp builds for getIndex, and the
        // expected result is two channels whose second has TagId 4.
        StubApi.waitFor(() -> {
            HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("get", "Home/Index/getIndex");
            JSONObject index = new HttpRequestTask().getCacheFile(params.get("url"), params).getResult();
            return index.getJSONArray("Cate").length() == 2 && index.getJSONArray("Cate").getJSONObject(1).getInt("TagId") == 4;
        });
        EventBus.getDefault().unregister(this);
    }
}

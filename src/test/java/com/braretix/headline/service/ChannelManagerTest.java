/*
 * Drives ChannelManager against the StubApi server. loadChannels reports, through the listener,
 * the channels missing from the chosen list. saveChannels sends the chosen list, and the server's
 * home index is polled until it shows the saved set.
 */
package com.braretix.headline.service;

import static org.junit.Assert.assertEquals;

import com.braretix.headline.HeadLineApp;
import com.braretix.headline.StubApi;
import com.braretix.headline.callback.CateListener;
import com.braretix.headline.data.CateData;
import com.obdeno.common.task.HttpRequestTask;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ChannelManagerTest {
    @Rule
    public StubApi api = new StubApi();

    /**
     * Every name is followed by a comma, including the last one.
     */
    private static String names(ArrayList<CateData> list) {
        StringBuilder sb = new StringBuilder();
        for (CateData c : list) sb.append(c.getName()).append(',');
        return sb.toString();
    }

    @Test
    public void offersTheChannelsNotChosenAndSavesTheChoice() throws Exception {
        final AtomicReference<ArrayList<CateData>> loaded = new AtomicReference<>();
        // Only onCateLoaded is needed; updates are ignored.
        ChannelManager manager = new ChannelManager(new CateListener() {
            @Override
            public void onCateLoaded(ArrayList<CateData> datas) {
                loaded.set(datas);
            }

            @Override
            public void onCateUpdated(ArrayList<CateData> cates) {
            }
        });
        ArrayList<CateData> mine = new ArrayList<>(Arrays.asList(
                new CateData(0, "推荐", 0, 1, true), new CateData(1, "备孕", 1, 1, true)));
        // Given 推荐 and 备孕 as chosen, the listener receives the four channels left over, in the
        // server's order.
        manager.loadChannels(mine);
        StubApi.waitFor(() -> loaded.get() != null);
        assertEquals("孕期,育儿,健康,视频,", names(loaded.get()));

        // Index 2 of the offered list is 健康, so the saved set becomes 推荐, 备孕 and 健康.
        mine.add(loaded.get().get(2));
        manager.saveChannels(mine);
        StubApi.waitFor(() -> {
            HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("get", "Home/Index/getIndex");
            JSONObject index = new HttpRequestTask().getCacheFile(params.get("url"), params).getResult();
            // The check compares the exact JSON text, so the field order and the ids 0, 1 and 4
            // must match.
            return index.optInt("IsSetChannel") == 1
                    && index.getJSONArray("Cate").toString().equals("[{\"TagId\":0,\"TagName\":\"推荐\"},{\"TagId\":1,\"TagName\":\"备孕\"},{\"TagId\":4,\"TagName\":\"健康\"}]");
        });
        // no channel chosen: still sent, for the server to answer
        manager.saveChannels(new ArrayList<CateData>());
    }
}

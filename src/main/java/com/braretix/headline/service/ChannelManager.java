/*
 * Loads the channel list from the server and saves the user's chosen channels. loadChannels
 * filters out channels the caller already has and reports through the CateListener. saveChannels
 * sends the chosen ids and only logs the reply. Both read the request URL from the url entry of
 * the base params and run through TaskManager.
 */
package com.braretix.headline.service;

import android.text.TextUtils;

import com.obdeno.common.task.HttpJSONData;
import com.obdeno.common.task.HttpRequestTask;
import com.obdeno.common.util.ReflectionJson;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.callback.CateListener;
import com.braretix.headline.data.CateData;
import com.braretix.headline.utils.LogUtil;
import com.braretix.headline.utils.TaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelManager {

    private CateListener callback;

    /**
     * Replaced by each successful load and reported on a failed one, so a failure reports the last
     * loaded list or an empty one.
     */
    private ArrayList<CateData> channels = new ArrayList<CateData>();

    private ArrayList<CateData> selectedChannels = new ArrayList<CateData>();

    public ChannelManager(CateListener callback) {
        this.callback = callback;
    }

    /**
     * 加载频道
     */
    public void loadChannels(final ArrayList<CateData> existedChannels) {
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("get", "Center/Article/getCate");
        String url = params.get("url");

        TaskManager.execute(null, null, new HttpRequestTask().setRequestListener(new HttpRequestTask.EmptyRequestListener() {

            @Override
            public void onCancelled(HttpJSONData result) {

            }

            @Override
            public void onComplete(HttpJSONData result) {
                ArrayList<CateData> toRemove = new ArrayList<CateData>();
                int status = result.getStatus();
                JSONObject json = result.getResult();
                if (status == 200) {
                    LogUtil.info("hhh---,json..." + json.toString());
                    JSONArray cates = json.optJSONArray("List");
                    if (cates != null) {
                        channels = (ArrayList<CateData>) ReflectionJson.fromJsonList(cates.toString(), CateData.class);
                        if (channels != null && channels.size() > 0) {
                            for (CateData cate : channels) {
                                for (CateData existedCate : existedChannels) {
                                    // Channels match by name, with TextUtils.equals treating two
                                    // null names as equal; existedChannels must be non-null
                                    // whenever the server returns any channel.
                                    if (TextUtils.equals(cate.getName(), existedCate.getName())) {
                                        toRemove.add(cate);
                                    }
                                }
                            }
                        }
                        // A channel matched by several existing entries is added to toRemove more
                        // than once, which removeAll tolerates.
                        channels.removeAll(toRemove);
                    }
                    // This is called on status 200 even when List is absent; in that case the
                    // previously held list is reported.
                    callback.onCateLoaded(channels);
                } else {
                    callback.onCateUpdated(channels);
                }
                LogUtil.info("hhh---json..." + json.toString() + "..." + status);
            }
        }), url, params);
    }

    /**
     * 设置频道
     */
    public void saveChannels(List<CateData> selected) {
        String values = "";
        for (CateData cate : selected) {
            // Example: ids 3, 7 and 9 build "3,7,9,", and the trailing comma is cut below to give
            // "3,7,9".
            values = values + cate.getId() + ",";
        }
        // An empty selection leaves values "", which is sent as it is.
        String ids = values.isEmpty() ? values : values.substring(0, values.length() - 1);

        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post", "Center/User/setUserChannel");
        params.put("channel", ids);
        String url = params.get("url");
        TaskManager.execute(null, null, new HttpRequestTask().setRequestListener(new HttpRequestTask.EmptyRequestListener() {

            @Override
            public void onCancelled(HttpJSONData result) {

            }

            @Override
            public void onComplete(HttpJSONData result) {
                // The reply is only logged; the caller gets no report of success or failure.
                LogUtil.info("hhh---json..." + result.getResult().toString());
            }
        }), url, params);
    }
}

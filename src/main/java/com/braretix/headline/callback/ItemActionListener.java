package com.braretix.headline.callback;

import com.braretix.headline.utils.AppEnums;

import org.json.JSONObject;

/**
 * Callbacks from list items; each item event passes its tag type and JSON payload.
 */
public interface ItemActionListener {
    void onItemClick(AppEnums.TagType type, JSONObject view);
    void onRefresh();
    void onScrolled(int dx, int dy);
    void onItemLongClick(AppEnums.TagType type, JSONObject view);
}

/*
 * Callbacks reporting article action results: favorites added or removed per tag type, article
 * likes, and loaded favorite state.
 */
package com.braretix.headline.callback;

import com.braretix.headline.utils.AppEnums;

import org.json.JSONObject;

public interface ItemActionListener {
    void onFavoriteAdded(AppEnums.TagType type, JSONObject result);
    void onArticleLiked();
    void onFavoriteStateLoaded(int articleFavorite, int tagFavorite);
    void onFavoriteRemoved(AppEnums.TagType type, JSONObject result);
}

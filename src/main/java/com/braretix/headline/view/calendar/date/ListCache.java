/*
 * Persists a list as one JSON string under cacheKey in PrefsHelper and reads it back as a
 * LinkedList of the requested element type.
 */
package com.braretix.headline.view.calendar.date;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdeno.common.util.PrefsHelper;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.LinkedList;

public class ListCache implements Serializable {
    private String cacheKey;

    public ListCache(String key) {
        cacheKey = key;
    }


    public <T> LinkedList<T> loadList(Class<T> t){
        LinkedList<T> results = new LinkedList<T>();
        String json = PrefsHelper.getInstance().getString(cacheKey,"");
        if(!TextUtils.isEmpty(json)){
            // Parsing to JsonElement first and then converting each node with the given Class
            // keeps the elements typed as T, which a generic TypeToken for T alone would lose to
            // erasure. When nothing is stored, an empty list is returned.
            Type type = new TypeToken<LinkedList<JsonElement>>(){}.getType();
            LinkedList<JsonElement> tmp = new Gson().fromJson(json,type);
            results = new LinkedList<T>();
            for (JsonElement node : tmp){
                results.add(new Gson().fromJson(node,t));
            }
        }
        return results;
    }

    public <T> void saveList(LinkedList results){
        if(results == null || results.size()<0) return;
        String json = new Gson().toJson(results);
        PrefsHelper.getInstance().setString(cacheKey, json);
    }
}

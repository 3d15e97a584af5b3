/*
 * Holds a category list, a count and a loaded flag, each set on its own; count is stored as given
 * and is not tied to the list's size.
 */
package com.braretix.headline.model;

import com.braretix.headline.data.CateData;

import java.util.ArrayList;

public class CateListResult {

    private ArrayList<CateData> cates;
    private int count;
    private boolean loaded;

    public void setCount(int count) {
        this.count = count;
    }

    public void setCates(ArrayList<CateData> cates) {
        this.cates = cates;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public ArrayList<CateData> getCates() {
        return cates;
    }

    public int getCount() {
        return count;
    }
}

/*
 * Plain holder for an item's name, url and integer type. The class gives type no meaning, and the
 * strings stay null until set.
 */
package com.braretix.headline.model;

public class ItemBean {
    private String name;
    private String url;
    private int type;

    public String getName() {
        return name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }
}

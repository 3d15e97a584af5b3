/*
 * Holds a single name string, which is null until setName is called.
 */
package com.braretix.headline.model;

public class NameBean {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

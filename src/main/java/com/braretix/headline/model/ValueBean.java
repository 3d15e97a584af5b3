/*
 * Wraps one value string, which stays null until setValue is called.
 */
package com.braretix.headline.model;

public class ValueBean {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

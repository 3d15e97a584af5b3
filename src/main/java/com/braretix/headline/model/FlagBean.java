/*
 * Holds a single enabled flag, which is false until setEnabled is called.
 */
package com.braretix.headline.model;

public class FlagBean {
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

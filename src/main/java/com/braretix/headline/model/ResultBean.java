/*
 * Holds a success flag, a message and a data payload kept as a raw String. The class does not
 * parse data, and both strings stay null until set.
 */
package com.braretix.headline.model;

public class ResultBean {
    private boolean success;
    private String message;
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}

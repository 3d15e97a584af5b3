package com.braretix.headline.event;

import org.json.JSONObject;

/**
 * A finished third-party authorization: the platform's type (20 Weibo, 22 QQ, 26 WeChat) and what
 * it granted, whose "code" the server's bindConnect takes.
 */
public class ThirdAuthEvent {
    private final String type;
    private final JSONObject data;

    /**
     * The type holds the platform code as a string, such as "22" for QQ. A null data prints as
     * "null".
     */
    public ThirdAuthEvent(String type, JSONObject data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public JSONObject getData() {
        return data;
    }

    @Override
    public String toString() {
        return type + " " + data;
    }
}

package com.obdeno.common.task;

import org.json.JSONObject;

/**
 * One API answer: the HTTP status (or HttpClient's own 404/408) and the body as a JSON object,
 * never null.
 */
public class HttpJSONData {
    private final int status;
    private final JSONObject result;

    public HttpJSONData(int status, JSONObject result) {
        this.status = status;
        // A null body becomes an empty object, so callers can read fields without checking for
        // null.
        this.result = result == null ? new JSONObject() : result;
    }

    public int getStatus() {
        return status;
    }

    public JSONObject getResult() {
        return result;
    }
}

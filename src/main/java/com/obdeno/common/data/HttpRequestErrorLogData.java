/*
 * Holds the error code, URL, message and two int times of one failed HTTP request, and renders all
 * of them as JSON text through toString.
 */
package com.obdeno.common.data;

import com.obdeno.common.util.JsonInterface;
import com.obdeno.common.util.ReflectionJson;

/**
 * 类描述：统一错误Log信息实体
 */
public class HttpRequestErrorLogData implements JsonInterface {
    private int errorCode;
    private int requestTime;
    private int startTime;
    private String url;
    private String errorMsg;

    /**
     * The two int times come last, after the URL and message, which is not the field order;
     * swapping requestTime and startTime still compiles, so callers must match this parameter
     * order.
     */
    public HttpRequestErrorLogData(int errorCode, String url, String errorMsg, int requestTime, int startTime) {
        this.errorCode = errorCode;
        this.url = url;
        this.errorMsg = errorMsg;
        this.requestTime = requestTime;
        this.startTime = startTime;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getRequestTime() {
        return requestTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public String getUrl() {
        return url;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setRequestTime(int requestTime) {
        this.requestTime = requestTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Builds JSON by reflection over this object's runtime class; concatenating an empty
        // string turns a null result into the text "null" rather than returning null.
        return ReflectionJson.toJson(this, this.getClass()) + "";
    }
}

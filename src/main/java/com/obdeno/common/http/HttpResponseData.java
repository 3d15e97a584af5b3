/*
 * Carries a response's status code, body stream, MIME type and the HttpURLConnection it came from.
 * The fields are package-private, so classes in this package can set them directly as well as
 * through the setters.
 */
package com.obdeno.common.http;

import com.obdeno.common.util.NoProguard;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 类描述：请求返回结果实体
 */
public class HttpResponseData implements NoProguard {
    int code;
    InputStream is;
    String contentType;//返回结果mime-type
    HttpURLConnection connection;

    public HttpResponseData() {
    }

    /**
     * This constructor leaves connection null until setConnection is called, so getConnection can
     * return null on objects built this way.
     */
    public HttpResponseData(int code, InputStream is, String contentType) {
        this.code = code;
        this.is = is;
        this.contentType = contentType;
    }

    public int getCode() {
        return code;
    }

    public HttpURLConnection getConnection() {
        return connection;
    }

    public String getContentType() {
        return contentType;
    }

    public InputStream getIs() {
        return is;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setConnection(HttpURLConnection connection) {
        this.connection = connection;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setIs(InputStream is) {
        this.is = is;
    }
}

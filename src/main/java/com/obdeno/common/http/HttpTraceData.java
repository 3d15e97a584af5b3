/*
 * Records a trace of one HTTP request: code, type, URL, error text and params, plus the wall-clock
 * time of each phase. Each no-arg setter stamps the moment it is called as an "HH:mm:ss.SSS"
 * string, using one shared formatter. Only setStart and setEnd also store epoch milliseconds,
 * which gives a numeric duration. A phase whose setter is never called keeps a null string.
 */
package com.obdeno.common.http;

import com.obdeno.common.util.JsonInterface;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class HttpTraceData implements JsonInterface {
    /**
     * SimpleDateFormat is not thread-safe, and this single instance is shared by every trace, so
     * current() formats under its lock.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA);

    int code;
    /**
     * Epoch milliseconds from System.currentTimeMillis; these two fields stay 0 until setStart and
     * setEnd run.
     */
    long z03StartLong;
    long z04EndLong;
    String type;
    String url;
    String error;
    /**
     * Each string stamp below is written only by its matching no-arg setter, and only to
     * millisecond precision within the day, so it carries no date.
     */
    String z00Start;
    String z01RealStart;
    String z02End;

    String z10DnsStart;
    String z11DnsEnd;

    String z20TcpStart;
    String z21TcpEnd;

    String z30RequestStart;
    String z31RequestEnd;

    String z40ResponseStart;
    String z41ResponseEnd;

    String z50InputStart;
    String z51InputEnd;

    Map<String, String> params;

    /**
     * Formats the current wall-clock time, for example 14:05:09.042, holding the shared
     * formatter's lock during the call.
     */
    private String current() {
        synchronized (FORMAT) {
            return FORMAT.format(new Date());
        }
    }

    public int getCode() {
        return code;
    }

    public String getDnsEnd() {
        return z11DnsEnd;
    }

    public String getDnsStart() {
        return z10DnsStart;
    }

    public String getEnd() {
        return z02End;
    }

    public long getEndLong() {
        return z04EndLong;
    }

    public String getError() {
        return error;
    }

    public String getInputEnd() {
        return z51InputEnd;
    }

    public String getInputStart() {
        return z50InputStart;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getRealStart() {
        return z01RealStart;
    }

    public String getRequestEnd() {
        return z31RequestEnd;
    }

    public String getRequestStart() {
        return z30RequestStart;
    }

    public String getResponseEnd() {
        return z41ResponseEnd;
    }

    public String getResponseStart() {
        return z40ResponseStart;
    }

    public String getStart() {
        return z00Start;
    }

    public long getStartLong() {
        return z03StartLong;
    }

    public String getTcpEnd() {
        return z21TcpEnd;
    }

    public String getTcpStart() {
        return z20TcpStart;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDnsEnd() {
        this.z11DnsEnd = current();
    }

    public void setDnsStart() {
        this.z10DnsStart = current();
    }

    /**
     * Pairs with setStart, so getEndLong() - getStartLong() is the duration in ms, for example
     * 1350 - 1000 = 350; if setEnd is never called the end stays 0 and the difference is negative.
     */
    public void setEnd() {
        this.z02End = current();
        this.z04EndLong = System.currentTimeMillis();
    }

    /**
     * Keeps only the throwable's toString text, not the stack trace; passing null clears any
     * earlier error.
     */
    public void setError(Throwable e) {
        this.error = e != null ? e.toString() : null;
    }

    public void setInputEnd() {
        this.z51InputEnd = current();
    }

    public void setInputStart() {
        this.z50InputStart = current();
    }

    /**
     * Stores the map reference itself, so later changes the caller makes to the map also show in
     * this trace.
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setRealStart() {
        this.z01RealStart = current();
    }

    public void setRequestEnd() {
        this.z31RequestEnd = current();
    }

    public void setRequestStart() {
        this.z30RequestStart = current();
    }

    public void setResponseEnd() {
        this.z41ResponseEnd = current();
    }

    public void setResponseStart() {
        this.z40ResponseStart = current();
    }

    public void setStart() {
        this.z00Start = current();
        this.z03StartLong = System.currentTimeMillis();
    }

    public void setTcpEnd() {
        this.z21TcpEnd = current();
    }

    public void setTcpStart() {
        this.z20TcpStart = current();
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

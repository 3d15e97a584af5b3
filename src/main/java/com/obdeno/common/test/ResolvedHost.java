package com.obdeno.common.test;

/**
 * 解析后的主机名
 */
public class ResolvedHost {

    /**
     * 主机名
     */
    public String host;

    /**
     * 原始的URL
     */
    public String originalUrl;

    /**
     * 替换后的URL
     */
    public String rewrittenUrl;
}

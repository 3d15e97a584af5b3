/*
 * Holds one routing rule: a wildcard host pattern, the IP and optional port it maps to, and
 * whether the rule is active.
 */
package com.obdeno.common.test;

import com.obdeno.common.util.JsonInterface;

public class HostConfig implements JsonInterface {

    /**
     * 是否启用
     */
    public boolean enable = true;

    /**
     * 主机名
     */
    public String host;
    /**
     * IP地址
     */
    public String ip;

    /**
     * 端口号
     */
    public String port;

    public String getIpHost(){
        // 比如：192.168.1.1:8080
        return ip + (port == null ? "" : ":" + port);
    }
}

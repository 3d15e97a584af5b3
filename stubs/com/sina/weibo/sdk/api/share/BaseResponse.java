/*
 * Stand-in for the Sina Weibo share SDK 3.x (closed, not served; the served Weibo SDK has another API).
 */
package com.sina.weibo.sdk.api.share;

/** errCode: 0 sent, 1 cancelled, 2 failed. */
public class BaseResponse {
    public int errCode;
}

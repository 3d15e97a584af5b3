/*
 * Stand-in for the Sina Weibo share SDK 3.x (closed, not served; the served Weibo SDK has another API).
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}

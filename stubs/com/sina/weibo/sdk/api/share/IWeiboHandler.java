/*
 * Stand-in for the Sina Weibo share SDK 3.x (closed, not served; the served Weibo SDK has another API).
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}

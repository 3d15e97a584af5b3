/*
 * Event object that carries the raw Weibo share error code for EventBus subscribers.
 */
package com.braretix.headline.utils.share;

public class WeiboShareResultEvent {

    private int resultCode;

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}

/*
 * Event object that carries a QQ share result code for EventBus subscribers.
 */
package com.braretix.headline.utils.share;

public class QqShareResultEvent {
    private int resultCode;

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}

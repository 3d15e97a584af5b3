/*
 * Stand-in for the Sina Weibo share SDK 3.x (closed, not served; the served Weibo SDK has another API).
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    public Bitmap bitmap;

    public void setImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}

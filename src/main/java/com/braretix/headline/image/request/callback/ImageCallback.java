/*
 * Callback for image requests; prefetchImage reports results through these methods.
 */
package com.braretix.headline.image.request.callback;

import android.graphics.Bitmap;
import android.net.Uri;

public interface ImageCallback<T> {
    void onSuccess(Uri uri);

    void onComplete(Uri uri, Bitmap bitmap);
}

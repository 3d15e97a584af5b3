/*
 * A NullPointerException subtype that ImageCacheUtils.getDiskCacheDir throws for a null Context.
 */
package com.braretix.headline.image.exception;

public class NullContextException extends NullPointerException {

    public NullContextException(String s) {
        super(s);
    }
}

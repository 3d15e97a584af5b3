/*
 * Signals bad image cache settings; DiskCacheConfig throws it when no Context was given.
 */
package com.braretix.headline.image.exception;

public class InvalidImageConfigException extends IllegalArgumentException {

    public InvalidImageConfigException(String s) {
        super(s);
    }
}

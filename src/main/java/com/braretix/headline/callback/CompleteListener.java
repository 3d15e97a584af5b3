/*
 * Callback signalling that a whole sequence of operations has finished.
 */
package com.braretix.headline.callback;

public interface CompleteListener {
    /**一系列操作完成*/
    void onComplete();
}

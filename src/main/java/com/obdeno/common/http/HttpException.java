/*
 * IOException subtype for request setup failures, caught by HttpClient's retry loops.
 */
package com.obdeno.common.http;

import java.io.IOException;

public class HttpException extends IOException {

    public HttpException() {
        super();
    }

    public HttpException(String message) {
        super(message);
    }
}

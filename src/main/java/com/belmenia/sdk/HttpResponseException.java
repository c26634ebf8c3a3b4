package com.belmenia.sdk;

import java.io.IOException;

/**
 * A reply from the server with a status outside 2xx.
 */
class HttpResponseException extends IOException {

    /**
     * The HTTP status, such as 404, kept apart from the message text.
     */
    private final int statusCode;

    HttpResponseException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    int getStatusCode() {
        return statusCode;
    }
}

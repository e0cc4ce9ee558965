/* Stand-in for the xUtils HTTP client (com.lidroid.xutils), which no registry serves: only what the app calls. */
package com.lidroid.xutils.exception;

/** A failed request: non-2xx status or I/O error. */
public class HttpException extends Exception {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}

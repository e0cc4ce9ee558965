/* Stand-in for the xUtils HTTP client (com.lidroid.xutils), which no registry serves: only what the app calls. */
package com.lidroid.xutils.http;

/** A finished response; result holds the raw body as a String. */
public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}

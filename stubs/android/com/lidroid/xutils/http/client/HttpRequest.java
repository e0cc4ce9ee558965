/* Stand-in for the xUtils HTTP client (com.lidroid.xutils), which no registry serves: only what the app calls. */
package com.lidroid.xutils.http.client;

/** Holder of the HTTP method names. */
public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}

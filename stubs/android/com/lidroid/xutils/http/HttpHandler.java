/* Stand-in for the xUtils HTTP client (com.lidroid.xutils), which no registry serves: only what the app calls. */
package com.lidroid.xutils.http;

/** Handle returned by HttpUtils.send; the app never uses it. */
public class HttpHandler {
}

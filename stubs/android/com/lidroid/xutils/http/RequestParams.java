/* Stand-in for the xUtils HTTP client (com.lidroid.xutils), which no registry serves: only what the app calls. */
package com.lidroid.xutils.http;

/** Request parameters; the app passes an empty one (everything is in the URL). */
public class RequestParams {
}

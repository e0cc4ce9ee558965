/*
 * Holds the feedback endpoint URL, built once from ConfigUtil.HTTP_URL when the class loads.
 */
package com.veltavo.qpg_app.api;

import com.veltavo.qpg_app.utils.ConfigUtil;

public class FeedBackApi {
    public static String url=ConfigUtil.HTTP_URL+"/app/feedback.do";
}

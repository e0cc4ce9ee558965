/*
 * Holds the product review-posting URL on ConfigUtil.HTTP_URL and its action code.
 */
package com.veltavo.qpg_app.api;

import com.veltavo.qpg_app.utils.ConfigUtil;

public class ReleaseCommentApi {
    public static String url=ConfigUtil.HTTP_URL+"/app/product/review.do";

    public static final int ReleaseCommentAction=1;
}

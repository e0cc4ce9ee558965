/*
 * Holds the product reviews list URL on ConfigUtil.HTTP_URL and its action code.
 */
package com.veltavo.qpg_app.api;

import com.veltavo.qpg_app.utils.ConfigUtil;

public class ShowBillFragmentApi {
    public static String url=ConfigUtil.HTTP_URL+"/app/product/reviews.do";

    public static final int ShowBillAction=1;

}

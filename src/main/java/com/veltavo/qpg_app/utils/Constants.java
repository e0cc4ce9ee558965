/*
 * Groups merchant, app and API key strings with a notification URL as compile-time constants.
 */
package com.veltavo.qpg_app.utils;

public class Constants {
	public static final String MCH_ID="YOUR_MCH_ID";
	public static final String APP_ID = "YOUR_APP_ID";
	public static final String API_KEY = "YOUR_API_KEY";
	public static final String NOTIFY_URL="http://www.shop.example/weixin/NotifyWeixinForApp.do";
}

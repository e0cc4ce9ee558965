/*
 * Inherits all callback handling from Umeng's WBShareCallBackActivity and adds nothing.
 */
package com.veltavo.qpg_app;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}

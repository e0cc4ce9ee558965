/* Plain stand-in for the Umeng share/sign-in SDK (com.umeng.socialize), not the SDK: no registry serves it, and it only does what the app calls. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, QQ, SINA
}

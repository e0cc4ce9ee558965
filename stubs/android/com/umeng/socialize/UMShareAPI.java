/* Plain stand-in for the Umeng share/sign-in SDK (com.umeng.socialize), not the SDK: no registry serves it, and it only does what the app calls. */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * No real sign-in happens here. getPlatformInfo answers with the identity set for the platform
 * through setIdentity (by a test or at start-up); with none set it reports an error.
 */
public class UMShareAPI {
    /** The action code passed to the listener for a profile request. */
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI sInstance;
    private static final Map<SHARE_MEDIA, String[]> sIdentities = new EnumMap<>(SHARE_MEDIA.class);

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /** Sets the identity getPlatformInfo answers with for this platform; a null uid clears it. */
    public static synchronized void setIdentity(SHARE_MEDIA platform, String uid, String name) {
        if (uid == null) {
            sIdentities.remove(platform);
        } else {
            sIdentities.put(platform, new String[]{uid, name});
        }
    }

    private static synchronized String[] identityOf(SHARE_MEDIA platform) {
        return sIdentities.get(platform);
    }

    /** Calls onStart now, then onComplete (uid, name) or onError on the main thread. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        final String[] identity = identityOf(platform);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (identity == null) {
                    listener.onError(platform, ACTION_GET_PROFILE,
                            new IllegalStateException("No " + platform + " sign-in is available here"));
                    return;
                }
                Map<String, String> data = new HashMap<>();
                data.put("uid", identity[0]);
                data.put("name", identity[1]);
                listener.onComplete(platform, ACTION_GET_PROFILE, data);
            }
        });
    }

    /** No sign-in screens are started here, so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Drops answers not yet delivered, so none reaches a closed screen. */
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
    }
}

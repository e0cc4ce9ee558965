/*
 * Handles a push broadcast by setting the static MyApplication.IS_NEWPUSH flag and, when
 * MainActivity.getMainActivity() returns an instance, calling its havePush() at once.
 */
package com.veltavo.qpg_app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veltavo.qpg_app.MainActivity;
import com.veltavo.qpg_app.application.MyApplication;

/**
 * 收到推送消息：记下有新消息，首页或“我的”页亮起红点
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MyApplication.IS_NEWPUSH = true;
        // 首页没有打开时只记下标记，首页打开时按它亮红点
        if (MainActivity.getMainActivity() != null) {
            MainActivity.getMainActivity().havePush();
        }
    }
}

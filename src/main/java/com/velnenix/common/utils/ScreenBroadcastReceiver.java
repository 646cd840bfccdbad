/*
 * Listens for screen and lock broadcasts and records each recognised one as a WARNING
 * "on_screen_state_change" tracking event. The event's "actionDesc" parameter carries a short
 * Chinese label for the action.
 */
package com.velnenix.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velnenix.track.core.Tracker;

public class ScreenBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The label stays empty for any other action, so the emptiness check below skips tracking
        // for it.
        String actionDesc = "";
        if (action.equals(Intent.ACTION_SCREEN_OFF)) {  //屏幕灭屏
            actionDesc = "息屏";
        } else if (action.equals(Intent.ACTION_SCREEN_ON)) { //屏幕点亮
            actionDesc = "唤醒屏幕";
        } else if (action.equals(Intent.ACTION_USER_PRESENT)) { //解锁
            actionDesc = "滑动解锁";
        } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            actionDesc = "点击HOME键";
        }
        if (!TextUtils.isEmpty(actionDesc)) {
            // Only the four matched actions reach this call.
            Tracker.getInstance().addParam("actionDesc", actionDesc).send("WARNING", "on_screen_state_change");
        }
    }
}

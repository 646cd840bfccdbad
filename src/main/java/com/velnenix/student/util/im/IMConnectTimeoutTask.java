/*
 * A Runnable for when an IM connection attempt runs out of time. It notifies the listener if one
 * is still set, logs the user out, then sends an ERROR "login_fail" tracking event carrying the
 * name and code of the connect stage last recorded. The stage starts at SOCKET_CONNECT and
 * advances through setConnectProcess, and clearTimeoutListener detaches the callback so run skips
 * it.
 */
package com.velnenix.student.util.im;

import com.velnenix.student.util.LogoutHelper;
import com.velnenix.track.core.Tracker;

public class IMConnectTimeoutTask implements Runnable {

    private IMConnectProcess connectProcess = IMConnectProcess.SOCKET_CONNECT;
    private TimeoutListener timeoutListener;

    public IMConnectTimeoutTask(TimeoutListener listener) {
        timeoutListener = listener;
    }

    public void setConnectProcess(IMConnectProcess process) {
        connectProcess = process;
    }

    @Override
    public void run() {
        if (timeoutListener != null) {
            timeoutListener.timeout();
        }

        LogoutHelper.logout();

        // Tracker.addParam drops empty values, so an empty stage name leaves msg out of the event.
        Tracker.getInstance()
                .addParam("msg", connectProcess.getName())
                .addParam("code", String.valueOf(connectProcess.getCode()))
                .send("ERROR", "login_fail");
    }

    public void clearTimeoutListener() {
        timeoutListener = null;
    }

    public interface TimeoutListener {
        /**
         * 连接超时回调
         */
        void timeout();
    }
}

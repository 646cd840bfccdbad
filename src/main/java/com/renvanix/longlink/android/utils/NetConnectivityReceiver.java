/*
 * Watches connectivity broadcasts and tells listeners only when the connected state flips.
 * register attaches the single shared receiver to a context for CONNECTIVITY_ACTION. Each
 * broadcast re-reads the active network, compares the result with the last stored state and, on a
 * change, calls every listener with the new value. Listeners sit in a static list, so they are
 * shared process-wide whichever context registered the receiver.
 */
package com.renvanix.longlink.android.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

//网络改变监听
public class NetConnectivityReceiver extends BroadcastReceiver {
    /**
     * Starts false, so a first broadcast that finds no network notifies no one, while one that
     * finds a network notifies true.
     */
    private boolean connected = false;

    private static final NetConnectivityReceiver instance = new NetConnectivityReceiver();
    private static List<NetChangeListener> listeners = new ArrayList<>();

    public static void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(instance, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = isNetworkConnected(context);
        if (this.connected != connected) {
            this.connected = connected;
            // Listeners are called in the order they were added, on the thread that delivers the
            // broadcast.
            for (NetChangeListener listener : listeners) {
                listener.onNetChange(this.connected);
            }
        }
    }

    public static void addListener(NetChangeListener listener) {
        // contains uses equals, so adding a listener that is already present does nothing.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(NetChangeListener listener) {
        listeners.remove(listener);
    }

    private static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        if (cm != null) {
            info = cm.getActiveNetworkInfo();
        }
        // Connected only when a manager exists, an active network is present, and it is both
        // isConnected and in the CONNECTED state; any missing piece gives false.
        return info != null
                && info.isConnected()
                && info.getState() == NetworkInfo.State.CONNECTED;
    }

    public interface NetChangeListener {
        void onNetChange(boolean connected);
    }
}

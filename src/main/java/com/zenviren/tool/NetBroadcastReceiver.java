/*
 * Turns the system connectivity broadcast into one int for the listener given at construction. The
 * int is the ConnectivityManager type of the active network, such as TYPE_WIFI or TYPE_MOBILE, or
 * -1 when it is absent or not connected. Intents with any other action are ignored.
 */
package com.zenviren.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reports each connectivity change with the active network's type, or -1 when there is none.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {
    private final NetChangeListener listener;

    public NetBroadcastReceiver(NetChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            listener.onChangeListener(info != null && info.isConnected() ? info.getType() : -1);
        }
    }

    public interface NetChangeListener {
        void onChangeListener(int status);
    }
}

/*
 * Registers a connectivity receiver on the application context between start and stop. It compares
 * each event with the last known state and sends the local broadcast only on a change from offline
 * to online. A flag makes repeated start or stop calls do nothing.
 */
package com.ralsavia.paperlitsp.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Watches the network while the newsstand is shown: when the device comes back online it sends
 * the local broadcast "PPNativeHomeActivity.appwentonline", on which the home screen reloads.
 */
public class NewsstandManager {

    private final Context context;
    private boolean wasOnline = true;
    private boolean started;

    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            boolean online = isOnline();
            if (online && !wasOnline) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("PPNativeHomeActivity.appwentonline"));
            }
            wasOnline = online;
        }
    };

    public NewsstandManager(Context context) {
        // The application context keeps no activity alive, and stop must unregister on this same
        // context.
        this.context = context.getApplicationContext();
    }

    public void start() {
        if (!started) {
            started = true;
            // Seeding from the live state means the sticky connectivity broadcast delivered on
            // registration sees no change and fires nothing.
            wasOnline = isOnline();
            context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public void stop() {
        if (started) {
            started = false;
            context.unregisterReceiver(connectivityReceiver);
        }
    }

    private boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
        // No connectivity service or no active network counts as offline.
        return network != null && network.isConnected();
    }
}

/*
 * On each connectivity broadcast, asks ConnectivityManager for the active network and stores
 * whether it is connected in the static ThreadApi.connected flag.
 */
package com.mitanix.dimelosdk.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.chat2.ThreadApi;

/**
 * Enabled while a chat screen is shown (ChatFragment, ThreadsFragment): follows the device's
 * connectivity, which decides whether the chat calls its server (ThreadApi.connected).
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service or no active network, the flag becomes false, so an unknown
        // state counts the same as being offline.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        ThreadApi.connected = network != null && network.isConnected();
    }
}

// Replacement for LiteSuits' Network helper: the active connection's state and type from ConnectivityManager.
package com.litesuits.common.assist;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Network {

    private static NetworkInfo active(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** ConnectivityManager's type of the connected network (TYPE_WIFI, TYPE_MOBILE...), -1 when none. */
    public static int getConnectedType(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}

// Stand-in for the Dianle (DevInit) offer-wall SDK: logs each call, shows no wall.
package com.zhuanbazz;

import android.content.Context;
import android.util.Log;

public class DevInit {

    public static void initGoogleContext(Context context, String appKey) {
        Log.i("stubs", "DevInit.initGoogleContext " + appKey);
    }

    public static void setCurrentUserID(Context context, String userId) {
        Log.i("stubs", "DevInit.setCurrentUserID " + userId);
    }

    public static void showOffers(Context context) {
        Log.i("stubs", "DevInit.showOffers " + context);
    }
}

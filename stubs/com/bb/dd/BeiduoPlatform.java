// Stand-in for the Beiduo offer-wall SDK: logs each call, shows no wall.
package com.bb.dd;

import android.content.Context;
import android.util.Log;

public class BeiduoPlatform {

    public static void setAppId(Context context, String appId, String appSecret) {
        Log.i("stubs", "BeiduoPlatform.setAppId " + appId + ", " + appSecret);
    }

    public static void setUserId(String userId) {
        Log.i("stubs", "BeiduoPlatform.setUserId " + userId);
    }

    public static void showOfferWall(Context context) {
        Log.i("stubs", "BeiduoPlatform.showOfferWall " + context);
    }
}

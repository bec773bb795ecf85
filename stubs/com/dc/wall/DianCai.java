// Stand-in for the DianCai offer-wall SDK: logs each call, shows no wall.
package com.dc.wall;

import android.content.Context;
import android.util.Log;

public class DianCai {

    public static void initApp(Context context, String appId, String appKey) {
        Log.i("stubs", "DianCai.initApp " + appId + ", " + appKey);
    }

    public static void setUserId(String userId) {
        Log.i("stubs", "DianCai.setUserId " + userId);
    }

    public static void showOfferWall() {
        Log.i("stubs", "DianCai.showOfferWall");
    }
}

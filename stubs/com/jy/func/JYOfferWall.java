// Stand-in for the Jiongyou offer-wall SDK: logs each call, shows no wall.
package com.jy.func;

import android.content.Context;
import android.util.Log;

public class JYOfferWall {

    private static JYOfferWall instance;

    public static synchronized JYOfferWall getInstance(Context context) {
        if (instance == null) {
            instance = new JYOfferWall();
        }
        return instance;
    }

    public void init(Context context, String appId, String channelId, String appSecret, String userId) {
        Log.i("stubs", "JYOfferWall.init " + appId + ", " + channelId + ", " + appSecret + ", " + userId);
    }

    public void showOfferWall(Context context) {
        Log.i("stubs", "JYOfferWall.showOfferWall " + context);
    }
}

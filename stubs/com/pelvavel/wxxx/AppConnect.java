// Stand-in for the Waps offer-wall SDK: logs each call, shows no wall.
package com.pelvavel.wxxx;

import android.content.Context;
import android.util.Log;

public class AppConnect {

    private static AppConnect instance;

    public static synchronized AppConnect getInstance(String appId, String channel, Context context) {
        Log.i("stubs", "AppConnect.getInstance " + appId + ", " + channel);
        return getInstance(context);
    }

    public static synchronized AppConnect getInstance(Context context) {
        if (instance == null) {
            instance = new AppConnect();
        }
        return instance;
    }

    /**
     * The listener is never kept, so onOffersClose never runs here, while the Waps SDK calls it
     * when its offer list closes.
     */
    public void setOffersCloseListener(AppListener listener) {
        Log.i("stubs", "AppConnect.setOffersCloseListener " + listener);
    }

    public void showOffers(Context context, String userId) {
        Log.i("stubs", "AppConnect.showOffers " + userId);
    }

    public void close() {
        Log.i("stubs", "AppConnect.close");
    }
}

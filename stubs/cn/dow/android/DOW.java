// Stand-in for the Domob (DOW) offer-wall SDK: logs each call, shows no wall.
package cn.dow.android;

import android.content.Context;
import android.util.Log;

public class DOW {

    private static DOW instance;

    public static synchronized DOW getInstance(Context context) {
        if (instance == null) {
            instance = new DOW();
        }
        return instance;
    }

    public void init(String appKey) {
        Log.i("stubs", "DOW.init " + appKey);
    }

    public void setUserId(String userId) {
        Log.i("stubs", "DOW.setUserId " + userId);
    }

    public void show(Context context) {
        Log.i("stubs", "DOW.show " + context);
    }
}

// Stand-in for the Youmi ad SDK's AdManager: logs each call, loads no ads.
package net.youmi.android;

import android.content.Context;
import android.util.Log;

public class AdManager {

    private static AdManager instance;

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void init(String appId, String appSecret, boolean testMode) {
        Log.i("stubs", "AdManager.init " + appId + ", " + appSecret + ", " + testMode);
    }
}

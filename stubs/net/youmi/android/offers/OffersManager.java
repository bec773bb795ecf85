// Stand-in for the Youmi offer-wall SDK: logs each call, shows no wall.
package net.youmi.android.offers;

import android.content.Context;
import android.util.Log;

import net.youmi.android.listener.Interface_ActivityListener;

public class OffersManager {

    private static OffersManager instance;

    public static synchronized OffersManager getInstance(Context context) {
        if (instance == null) {
            instance = new OffersManager();
        }
        return instance;
    }

    public static void setUsingServerCallBack(boolean use) {
        Log.i("stubs", "OffersManager.setUsingServerCallBack " + use);
    }

    public void setCustomUserId(String userId) {
        Log.i("stubs", "OffersManager.setCustomUserId " + userId);
    }

    public void onAppLaunch() {
        Log.i("stubs", "OffersManager.onAppLaunch");
    }

    public void showOffersWall(Interface_ActivityListener listener) {
        Log.i("stubs", "OffersManager.showOffersWall " + listener);
    }

    public void onAppExit() {
        Log.i("stubs", "OffersManager.onAppExit");
    }
}

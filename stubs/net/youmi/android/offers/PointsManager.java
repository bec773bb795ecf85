// Stand-in for the Youmi points SDK: logs each call; the queried balance is always 0.
package net.youmi.android.offers;

import android.content.Context;
import android.util.Log;

public class PointsManager {

    private static PointsManager instance;

    public static synchronized PointsManager getInstance(Context context) {
        if (instance == null) {
            instance = new PointsManager();
        }
        return instance;
    }

    public void registerNotify(PointsChangeNotify notify) {
        Log.i("stubs", "PointsManager.registerNotify " + notify);
    }

    public void unRegisterNotify(PointsChangeNotify notify) {
        Log.i("stubs", "PointsManager.unRegisterNotify " + notify);
    }

    public int queryPoints() {
        Log.i("stubs", "PointsManager.queryPoints -> 0");
        return 0;
    }
}

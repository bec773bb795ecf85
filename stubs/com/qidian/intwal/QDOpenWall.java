// Stand-in for the Qidian open offer-wall SDK: logs each call, shows no wall.
package com.qidian.intwal;

import android.content.Context;
import android.util.Log;

public class QDOpenWall {

    private static final QDOpenWall INSTANCE = new QDOpenWall();

    public static void setAppId(Context context, String appId) {
        Log.i("stubs", "QDOpenWall.setAppId " + appId);
    }

    public static void initServiceType(Context context) {
        Log.i("stubs", "QDOpenWall.initServiceType " + context);
    }

    public static QDOpenWall getInstance() {
        return INSTANCE;
    }

    public void show(String userId) {
        Log.i("stubs", "QDOpenWall.show " + userId);
    }
}

// Stand-in for Umeng's update check: logs the call, finds no update.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

    public static void update(Context context) {
        Log.i("stubs", "UmengUpdateAgent.update " + context.getPackageName());
    }
}

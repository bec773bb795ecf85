// Stand-in for Umeng analytics: logs each call, sends nothing.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
        Log.i("stubs", "MobclickAgent.onEvent " + eventId);
    }

    public static void onResume(Context context) {
        Log.i("stubs", "MobclickAgent.onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i("stubs", "MobclickAgent.onPause " + context.getClass().getSimpleName());
    }
}

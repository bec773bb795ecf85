// Stand-in for Umeng social's WeChat handler: logs its registration.
package com.umeng.socialize.weixin.controller;

import android.content.Context;
import android.util.Log;

public class UMWXHandler {

    private final String appId;
    private boolean toCircle;

    public UMWXHandler(Context context, String appId, String appSecret) {
        this.appId = appId;
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    public void addToSocialSDK() {
        Log.i("stubs", "UMWXHandler.addToSocialSDK " + appId + (toCircle ? " (moments)" : ""));
    }
}

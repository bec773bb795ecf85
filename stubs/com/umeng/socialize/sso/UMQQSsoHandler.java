// Stand-in for Umeng social's QQ handler: logs its registration.
package com.umeng.socialize.sso;

import android.app.Activity;
import android.util.Log;

public class UMQQSsoHandler {

    private final String appId;

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        this.appId = appId;
    }

    public void addToSocialSDK() {
        Log.i("stubs", "UMQQSsoHandler.addToSocialSDK " + appId);
    }
}

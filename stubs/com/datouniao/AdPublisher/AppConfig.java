// Stand-in for the Datouniao SDK's settings holder: keeps the app id and user id for the log lines.
package com.datouniao.AdPublisher;

import android.content.Context;

public class AppConfig {

    String appId;
    String clientUserId;

    public void setAppID(String appId) {
        this.appId = appId;
    }

    public void setSecretKey(String secretKey) {
    }

    public void setCtx(Context ctx) {
    }

    public void setClientUserID(String clientUserId) {
        this.clientUserId = clientUserId;
    }
}

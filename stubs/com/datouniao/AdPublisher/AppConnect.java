// Stand-in for the Datouniao offer-wall SDK: logs each call, shows no wall.
package com.datouniao.AdPublisher;

import android.util.Log;

public class AppConnect {

    private final AppConfig config;

    private AppConnect(AppConfig config) {
        this.config = config;
    }

    public static AppConnect getInstance(AppConfig config) {
        Log.i("stubs", "AppConnect(Datouniao).getInstance " + config.appId + ", " + config.clientUserId);
        return new AppConnect(config);
    }

    public void ShowAdsOffers(String channel) {
        Log.i("stubs", "AppConnect(Datouniao).ShowAdsOffers " + channel + ", user " + config.clientUserId);
    }
}

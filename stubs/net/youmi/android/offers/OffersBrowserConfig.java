// Stand-in for the Youmi offer-wall look settings: logs each setting; it sets the look and shows nothing.
package net.youmi.android.offers;

import android.util.Log;

public class OffersBrowserConfig {

    public static void setBrowserTitleText(String title) {
        Log.i("stubs", "OffersBrowserConfig.setBrowserTitleText " + title);
    }

    public static void setPointsLayoutVisibility(boolean visible) {
        Log.i("stubs", "OffersBrowserConfig.setPointsLayoutVisibility " + visible);
    }
}

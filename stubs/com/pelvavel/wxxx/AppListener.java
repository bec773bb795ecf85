// Stand-in for the Waps SDK's listener class; the app overrides onOffersClose.
package com.pelvavel.wxxx;

public class AppListener {

    public void onOffersClose() {
    }
}

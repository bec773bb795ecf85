// Stand-in for Umeng social's WeChat callback activity: logs the intent it was started with and closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("stubs", "WXCallbackActivity.onCreate " + getIntent());
        finish();
    }
}

/*
 * Opens the Datouniao offer wall as a one-shot screen. onCreate builds an AppConfig and uses the
 * stored uid, or "0" when none is saved, as the client user id. The first onStart then shows the
 * offers, and any later onStart closes the activity.
 */
package com.pelvavel.wz.WallActivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.datouniao.AdPublisher.AppConfig;
import com.datouniao.AdPublisher.AppConnect;
import com.pelvavel.wz.utils.AppUtils;

/**
 *		大头鸟广告墙
 */
public class DatouniaoWall extends Activity {

	private AppConnect appConnectInstance;
	private int first=0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppConfig config = new AppConfig();
		config.setAppID("YOUR_DATOUNIAO_APP_ID");
		config.setSecretKey("YOUR_DATOUNIAO_SECRET_KEY");
		config.setCtx(this);
		config.setClientUserID(AppUtils.getDataKeeper(DatouniaoWall.this).get("uid","0"));
		appConnectInstance = AppConnect.getInstance(config);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// first counts how many times the wall has been shown. After the first opening, coming
		// back to this screen finishes it instead of showing the wall again.
		if (first<1){

			appConnectInstance.ShowAdsOffers(AppUtils.getUmengChannel(this));
			first++;
		}else{
			this.finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

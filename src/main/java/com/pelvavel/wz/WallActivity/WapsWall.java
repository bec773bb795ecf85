/*
 * Opens the Waps offer list for the uid read from the preference file, which defaults to "0". A
 * close listener finishes this activity when the SDK reports that the list was closed, so no empty
 * screen is left behind.
 */
package com.pelvavel.wz.WallActivity;

import android.app.Activity;
import android.os.Bundle;

import com.litesuits.common.data.DataKeeper;
import com.pelvavel.wxxx.AppConnect;
import com.pelvavel.wxxx.AppListener;
import com.pelvavel.wxxx.UpdatePointsListener;
import com.pelvavel.wz.utils.MyConfig;

/**
 *	万普列表墙
 */
public class WapsWall extends Activity implements UpdatePointsListener{

	private DataKeeper dataKeeper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dataKeeper = new DataKeeper(this, MyConfig.spFilename);
		AppConnect.getInstance(this).setOffersCloseListener(new AppListener(){
			@Override
			public void onOffersClose() {
				super.onOffersClose();
				finish();
			}
		});

		// 显示推荐列表，传入用户帐号
		AppConnect.getInstance(this).showOffers(this, dataKeeper.get("uid","0"));
	}

	/**
	 * Both UpdatePointsListener callbacks are left empty, so this screen ignores balance updates
	 * and failures.
	 */
	public void getUpdatePoints(String currencyName, int pointTotal) {

	}

	public void getUpdatePointsFailed(String error) {

	}
}

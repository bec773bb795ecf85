/*
 * Shows the Duomeng offer wall as soon as the screen is created. It first sets the SDK singleton's
 * user id to the uid saved in the preference file, or "0" when none is saved.
 */
package com.pelvavel.wz.WallActivity;

import android.app.Activity;
import android.os.Bundle;

import cn.dow.android.DOW;

import com.litesuits.common.data.DataKeeper;
import com.pelvavel.wz.utils.MyConfig;

/**
 *	多盟列表墙
 */
public class  DuoWall extends Activity {

	private DataKeeper dataKeeper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataKeeper = new DataKeeper(this, MyConfig.spFilename);
		DOW.getInstance(this).setUserId(dataKeeper.get("uid","0"));	//设置广告用户id
		DOW.getInstance(this).show(this);
	}
}

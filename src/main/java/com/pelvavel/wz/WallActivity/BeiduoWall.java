package com.pelvavel.wz.WallActivity;

import android.app.Activity;
import android.os.Bundle;

import com.bb.dd.BeiduoPlatform;
import com.litesuits.common.data.DataKeeper;
import com.pelvavel.wz.utils.MyConfig;

/**
 *	贝多列表墙
 */
public class BeiduoWall extends Activity {

	private DataKeeper dataKeeper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataKeeper = new DataKeeper(this, MyConfig.spFilename);
		// The wall opens for the stored "uid", or "0" if absent.
		BeiduoPlatform.setUserId(dataKeeper.get("uid","0"));	//设置广告用户id
		BeiduoPlatform.showOfferWall(this);
	}
}

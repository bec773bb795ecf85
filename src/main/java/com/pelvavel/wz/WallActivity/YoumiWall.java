/*
 * Opens the Youmi offer wall with a custom title bar and a visible points area. It registers
 * itself for balance-change notifications before showing the wall, then queries the current
 * balance into pointsBalance. When the SDK reports that the wall's activity was destroyed, it
 * removes the notify listener and finishes this screen.
 */
package com.pelvavel.wz.WallActivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.litesuits.common.data.DataKeeper;
import com.pelvavel.wz.utils.MyConfig;

import net.youmi.android.listener.Interface_ActivityListener;
import net.youmi.android.offers.OffersBrowserConfig;
import net.youmi.android.offers.OffersManager;
import net.youmi.android.offers.PointsChangeNotify;
import net.youmi.android.offers.PointsManager;

/**
 *	有米列表墙
 */
public class YoumiWall extends Activity implements Interface_ActivityListener,
		PointsChangeNotify {
	private DataKeeper dataKeeper;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 有米 设置积分余额变化监听,当积分发生变化时，应用将会回调这个变化。
		PointsManager.getInstance(this).registerNotify(this);

		//设置标题栏
		OffersBrowserConfig.setBrowserTitleText("免费赚贝壳");
		//设置活动列表的积分余额部分布局是否可见
		OffersBrowserConfig.setPointsLayoutVisibility(true);

		dataKeeper = new DataKeeper(this, MyConfig.spFilename);
		OffersManager.getInstance(this).showOffersWall(this);
		// 查询当前用户积分余额
		pointsBalance = PointsManager.getInstance(this).queryPoints();
	}

	/**
	 * Field initialisers run when the object is constructed, before onCreate. So the value queried
	 * in onCreate is not overwritten by this zero.
	 */
	private float pointsBalance = 0;

	/**
	 * 有米 界面关闭时回调
	 */
	public void onActivityDestroy(Context context) {
		// 有米 移除积分余额变化监听
		PointsManager.getInstance(this).unRegisterNotify(this);
		// 界面销毁方法回调
		finish();
	}

	/*
	 * 有米 当积分发生变化时，应用将会回调这个方法，传递变化的积分。
	 */
	@Override
	public void onPointBalanceChange(float points) {
	}

}

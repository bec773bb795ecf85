/*
 * Returns the channel name by delegating to AppUtils, empty when unset.
 */
package com.pelvavel.wz.utils;

import android.content.Context;

public class MyUtils {

	/**
	 * 渠道名（清单中的 UMENG_CHANNEL）
	 */
	public static String getChannel(Context context) {
		return AppUtils.getUmengChannel(context);
	}
}

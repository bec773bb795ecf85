/*
 * Small helpers over the app's preference file and its manifest meta-data.
 */
package com.pelvavel.wz.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.litesuits.common.data.DataKeeper;

public class AppUtils {

	/**
	 * 应用的偏好存储（文件名 MyConfig.spFilename）
	 */
	public static DataKeeper getDataKeeper(Context context) {
		// Builds a new keeper on each call, but every caller reads and writes the same file.
		return new DataKeeper(context, MyConfig.spFilename);
	}

	/**
	 * 读取清单中 meta-data UMENG_CHANNEL 的渠道名，读不到时返回 ""。
	 */
	public static String getUmengChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
				// String.valueOf turns a numeric meta-data value into text, e.g. an integer 12
				// becomes "12".
				return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Reached when the meta-data or the key is missing, or when the package lookup fails.
		return "";
	}
}

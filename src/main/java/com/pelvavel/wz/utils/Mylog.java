/*
 * Logs any object at error level; a null message logs as "null".
 */
package com.pelvavel.wz.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class Mylog {

	public static void e(String tag, Object msg) {
		Log.e(tag, String.valueOf(msg));
	}
}

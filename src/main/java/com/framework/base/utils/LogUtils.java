/*
 * Writes an error message to the Android log under one fixed tag.
 */
package com.framework.base.utils;

import android.util.Log;

/**
 * 错误日志；调用方有时传入null，按"null"打印。
 */
public class LogUtils {

	private static final String TAG = "reader";

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}

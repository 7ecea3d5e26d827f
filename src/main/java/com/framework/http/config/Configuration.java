/*
 * Holds one compile-time debug flag, read through a static getter.
 */
package com.framework.http.config;

/**
 * 框架的调试开关：为true时请求类与BaseHttpActivity打印调试日志。
 */
public class Configuration {

	private static final boolean DEBUG = false;

	public static boolean getDebug() {
		return DEBUG;
	}
}

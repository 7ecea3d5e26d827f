/*
 * Groups shared string constants that other classes read by name. Each is a static final String
 * literal, which makes it a compile-time constant, so code that uses one has the value copied in
 * when it is compiled.
 */
package com.syvaro.reader.activity;

public class Constants {
	public static final String APPID = "YOUR_APP_ID";
	public static final String InterteristalPosID = "YOUR_INTERSTITIAL_POS_ID";// 插屏广告
	public static final String GridAppWallPosID = "YOUR_GRID_APP_WALL_POS_ID"; // 格子应用墙
	public static final String BannerPosID = "YOUR_BANNER_POS_ID";// Banner条广告
	public static final String SplashPosID = "YOUR_SPLASH_POS_ID";// 开屏广告
	public static final String NativePosID = "YOUR_NATIVE_POS_ID";
	public static final String APPWallPosID = "YOUR_APP_WALL_POS_ID";
	public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
}

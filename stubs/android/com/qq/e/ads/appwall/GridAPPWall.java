/*
 * Stand-in for the ad SDK's grid app wall, an ad service that is not rebuilt here: it never has an
 * ad to show.
 */
package com.qq.e.ads.appwall;

import android.app.Activity;

public class GridAPPWall {
	public static final int NO_AD = 501;

	private final GridAPPWallListener listener;

	public GridAPPWall(Activity activity, String appId, String posId, GridAPPWallListener listener) {
		this.listener = listener;
	}

	public void show() {
		listener.onNoAD(NO_AD);
	}
}

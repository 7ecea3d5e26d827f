/*
 * Stand-in for the ad SDK's app-wall listener, which no registry serves.
 */
package com.qq.e.ads.appwall;

public interface GridAPPWallListener {
	void onNoAD(int errorCode);

	void onADDismissed();

	void onADPresent();
}

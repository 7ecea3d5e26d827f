/*
 * Restarts the push NotificationService when a broadcast arrives and the service is not found
 * running. onReceive asks ActivityManager for the running services, serviceIsStart matches them by
 * class name against AUTO_START_SERVICE, and only a miss leads to the stop-then-start with an
 * explicit intent.
 */
package com.syvaro.reader.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syvaro.reader.push.androidpn.client.NotificationService;

import java.util.List;

public class BootCast extends BroadcastReceiver {

	public final static String SYSTEM_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
	public final static String AUTO_START_SERVICE = "com.syvaro.reader.push.androidpn.client.NotificationService";
	

	@Override
	public void onReceive(Context context, Intent intent) {
		ActivityManager mActivityManager=(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE); 
		// Only the first 100 running services are checked, so a service beyond that cap counts as
		// not running.
		List<ActivityManager.RunningServiceInfo> mServiceList = mActivityManager.getRunningServices(100);
		boolean started=serviceIsStart(mServiceList,AUTO_START_SERVICE);
		if (!started) {
			// 启动service
			Log.i("正在重启服务", "==========" + started);
			Intent i=new Intent();
			i.setClass(context, NotificationService.class);
		    i.setAction(AUTO_START_SERVICE);
		    context.stopService(i);
		    context.startService(i);
		}

	}

	/**
		 * 判断某个服务是否开启
		 * @param mServiceList
		 * @param str
		 */
		private boolean serviceIsStart(List<ActivityManager.RunningServiceInfo> mServiceList, String str) {
			for (int i = 0; i < mServiceList.size(); i++) {
				// Only the class name is compared, so AUTO_START_SERVICE must equal
				// NotificationService's fully qualified name for a match.
				if (str.equals(mServiceList.get(i).service.getClassName())) {
					return true;
				}
			}
			return false;
		}

}

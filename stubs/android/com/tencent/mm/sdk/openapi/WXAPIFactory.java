/*
 * Stand-in for the WeChat SDK's factory, a sign-in service that is not rebuilt here: the API it
 * makes only notes the app ids registered with it.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
	public static final List<String> registered = new ArrayList<String>();

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				registered.add(id);
				return true;
			}
		};
	}
}

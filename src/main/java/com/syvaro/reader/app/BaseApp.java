/*
 * Application subclass whose static methods read and write app settings in the private preferences
 * file named "SharedPreferences", using the context saved in onCreate. Every static method that
 * touches preferences or telephony dereferences that context, so these methods work only after
 * onCreate or setContext has run. Setters commit synchronously, and some also copy the new value
 * into a static field. The getters for push address, port and base URL read with that field as the
 * default and then overwrite the field with what they read.
 */
package com.syvaro.reader.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.syvaro.reader.R;

public class BaseApp extends Application {

	@SuppressWarnings("unused")
	private static final String TAG = "BaseApp";
	
	/**
	 * Set to the application itself in onCreate; all static accessors reach preferences and system
	 * services through it.
	 */
	private static Context context;

	public static BaseApp instance;
	

	private static String baseUrl = "http://203.0.113.10";
	/**
	 * Starts true and is overwritten by both setIsDebug and getIsDebug, so it reflects whichever
	 * of them ran last.
	 */
	public static boolean isDebug=true;

	private static String userId, password;

	private static String imei, imsi;

	private static String pushUrl = "203.0.113.10";

	private static int port = 522;

	private static String apiKey = "API_KEY_PLACEHOLDER";

	public BaseApp() {
		super();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must run before any static accessor; the Application object lives as long as the
		// process, so this context outlasts activities.
		context = this;
	}

	/** 推送服务器地址：存的值优先，否则用 pushUrl 字段 */
	public static String getPushUrl() {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		pushUrl = mSharedPreferences.getString("PushUrl", pushUrl);
		return pushUrl;
	}

	public static void setPushUrl(String pushUrl) {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putString("PushUrl", pushUrl);
		// commit writes synchronously on the calling thread, and its boolean result is ignored.
		mEditor.commit();
		BaseApp.pushUrl = pushUrl;
	}

	public static int getPort() {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		// With nothing stored, the field's 522 is returned; once setPort(n) has run, n is returned
		// and also kept in the field.
		port = mSharedPreferences.getInt("Port", port);
		return port;
	}

	public static void setPort(int port) {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putInt("Port", port);
		mEditor.commit();
		BaseApp.port = port;
	}

	public static String getApiKey() {
		// Returns the compiled-in field only; no preference key is read or written for it.
		return apiKey;
	}

	public static String getAdTime() {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		return mSharedPreferences.getString("adtime", "");
	}

	public static void setAdTime(String adtime) {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putString("adtime", adtime);
		mEditor.commit();
	}

	public static String getAdText() {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		// Falls back to the dummy_content string resource when no ad text is stored.
		return mSharedPreferences.getString("adtext",context.getResources().getString(R.string.dummy_content));
	}

	public static void setAdText(String adtext) {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putString("adtext", adtext);
		mEditor.commit();
	}

	public static String getVideo() {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		// This getter, like getOpenId, getStoredUserId and the blog getters, stores its result in the
		// static userId field. That field therefore holds whichever of these keys was read last.
		userId = mSharedPreferences.getString("video", "");
		return userId;
	}

	public static void setVideo(String video) {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putString("video", video);
		mEditor.commit();
	}

	public static String getOpenId() {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		// Defaults to "guest" when nothing is stored, whereas the user id, head URL and password
		// getters default to an empty string.
		userId = mSharedPreferences.getString("openId", "guest");
		return userId;
	}

	public static void setOpenId(String openId) {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putString("openId", openId);
		mEditor.commit();
	}

	public static String getStoredUserId() {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		userId = mSharedPreferences.getString("userId", "");
		return userId;
	}

	public static void setUserId(String userId) {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putString("userId", userId);
		mEditor.commit();
		// Unlike setOpenId and setVideo, this setter also mirrors the value into the static userId
		// field.
		BaseApp.userId = userId;
	}

	public static String getUserHeadUrl() {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		return mSharedPreferences.getString("headUrl", "");
	}

	public static void setUserHeadUrl(String headUrl) {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putString("headUrl", headUrl);
		mEditor.commit();
	}

	public static String getPassword() {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		// Reads only from preferences; the static password field written by setPassword is not
		// consulted.
		return mSharedPreferences.getString("password", "");

	}

	public static void setPassword(String password) {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putString("password", password);
		mEditor.commit();
		BaseApp.password = password;
	}

	public static String getBlogType() {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		userId = mSharedPreferences.getString("blogType", "");
		return userId;
	}

	public static void setBlogType(String blogType) {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putString("blogType", blogType);
		mEditor.commit();
	}

	public static String getBlogUrl() {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		userId = mSharedPreferences.getString("blogUrl", "");
		return userId;
	}

	public static void setBlogUrl(String blogUrl) {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putString("blogUrl", blogUrl);
		mEditor.commit();
	}

	public static String getBlogStatus() {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		userId = mSharedPreferences.getString("blog", "");
		return userId;
	}

	public static void setBlogStatus(String blog) {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putString("blog", blog);
		mEditor.commit();
	}

	public static void setIsDebug(boolean mIsDebug) {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putBoolean("isDebug", mIsDebug);
		mEditor.commit();
		isDebug = mIsDebug;
	}

	/**
	 * Returns nothing: it loads the stored flag into isDebug, defaulting to true, and callers read
	 * the field afterwards.
	 */
	public static void getIsDebug() {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		isDebug = mSharedPreferences.getBoolean("isDebug", true);
	}

	/** 存储服务地址 */
	public static String getBaseUrl() {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
			// With nothing stored under BaseUrl, the field's initial address is returned and kept.
			baseUrl = mSharedPreferences.getString("BaseUrl", baseUrl);
		
		return baseUrl;
	}

	public static void setBaseUrl(String baseUrl) {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putString("BaseUrl", baseUrl);
		mEditor.commit();
		BaseApp.baseUrl = baseUrl;
	}

	public static String getToken() {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		// Returns "0" when no token is stored, so an absent token reads the same as one saved as
		// "0".
		return mSharedPreferences.getString("token", "0");
	}

	public static void setToken(String token) {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putString("token", token);
		mEditor.commit();
	}

	public static String getImei() {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Tries the SIM serial number first and falls back to the device id only when that is null
		// or empty; both calls need the READ_PHONE_STATE permission.
		imei = telephonyManager.getSimSerialNumber();
		if (imei == null || "".equals(imei)) {
			imei = telephonyManager.getDeviceId();
		}
		return imei;
	}

	public static String getImsi() {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The subscriber id may be null and is returned as is; it is also kept in the static imsi
		// field.
		imsi = telephonyManager.getSubscriberId();
		return imsi;
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * Replaces the context that every static accessor uses, including the one onCreate set.
	 */
	public static void setContext(Context context) {
		BaseApp.context = context;
	}
}

/*
 * Checks for a newer app version. It reads the installed versionCode on the caller's thread, posts
 * an empty form to the version endpoint in an AsyncTask, and back on the UI thread compares the
 * first entry of the reply's data array with the installed code. A newer code opens a two-button
 * dialog, and the confirm button passes the download URL to an ACTION_VIEW intent.
 */
package com.framework.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;

import com.framework.base.utils.LogUtils;
import com.syvaro.reader.app.BaseApp;
import com.syvaro.reader.utils.WebUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 检查更新：向服务器(BaseApp.getBaseUrl()下的getVersion)要最新版本，比安装的versionCode新时
 * 弹框，确定后用浏览器打开下载地址。网络请求在后台线程。
 */
public class UpdateCtrl {

	/**
	 * Used both to build an AlertDialog and to start activities, so it needs to be a context a
	 * dialog can be shown from, such as an Activity.
	 */
	private Context context;

	public UpdateCtrl(Context context) {
		this.context = context;
	}

	public void checkUpdateInfo() {
		final int installed;
		try {
			// Flags 0 are enough because only versionCode is read; if the lookup fails, the check
			// stops before any network call.
			installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.e("checkUpdateInfo: " + e);
			return;
		}
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return WebUtils.httpPost(BaseApp.getBaseUrl() + "/reader.spr?action=getVersion",
						new HashMap<String, String>());
			}

			@Override
			protected void onPostExecute(String result) {
				try {
					// 无应答或格式不对时不提示
					JSONObject json = new JSONObject(result);
					if (json.getBoolean("result")) {
						// Only the first element of data is compared; an empty array throws, and
						// that is logged like any other parse failure.
						JSONObject version = json.getJSONArray("data").getJSONObject(0);
						// Strictly greater, so an equal code shows no dialog.
						if (version.getInt("versionCode") > installed) {
							showUpdateDialog(version.getString("url"));
						}
					}
				} catch (Exception e) {
					LogUtils.e("checkUpdateInfo: " + e);
				}
			}
		}.execute();
	}

	private void showUpdateDialog(final String url) {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本")
				.setMessage("有新版本可以下载，是否现在更新？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}
}

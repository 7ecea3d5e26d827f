/*
 * Robolectric tests for framework code the app depends on. They cover toasts of a StatusEntity
 * message raised from plain threads through both response processors, value round trips and
 * removal in SharedPrefsUtil, and UpdateCtrl, which must show its dialog only when the server
 * offers a higher versionCode and whose confirm button opens the apk URL.
 */
package com.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.framework.base.utils.SharedPrefsUtil;
import com.framework.http.activity.BaseHttpActivity;
import com.framework.http.activity.BaseHttpModule;
import com.framework.http.activity.DefaultAfterProcessResponse;
import com.framework.http.activity.DefaultModuleProcessResponse;
import com.framework.http.model.StatusEntity;
import com.framework.update.UpdateCtrl;
import com.syvaro.reader.TestUtil;
import com.syvaro.reader.app.BaseApp;
import com.syvaro.reader.standin.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	@Test
	public void statusEntityMessageIsToastedFromAWorkerThreadWhichThenEnds() throws Exception {
		BaseHttpActivity activity = Robolectric.buildActivity(BaseHttpActivity.class).setup().get();
		// Both processors are called from plain threads, not the main thread. module wraps the
		// same activity, so its toast has a context too.
		Thread worker = new Thread(() -> new DefaultAfterProcessResponse()
				.afterProcessResponse(activity, new StatusEntity("保存成功")));
		BaseHttpModule module = new BaseHttpModule(activity);
		Thread moduleWorker = new Thread(() -> new DefaultModuleProcessResponse()
				.afterProcessResponse(module, new StatusEntity("已删除")));
		worker.start();
		moduleWorker.start();
		// Each prepares a looper on its worker, which quits once the toast has had its time.
		TestUtil.waitFor(() -> {
			// The 500 ms sleep inside the condition gives the workers' loopers time to quit
			// between checks, while waitFor idles the main looper and caps the whole wait at 10 s.
			SystemClock.sleep(500);
			return !worker.isAlive() && !moduleWorker.isAlive();
		});
		// Exactly two toasts, one from each thread: a lost or repeated toast changes this count.
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast("保存成功") && ShadowToast.showedToast("已删除"));
	}

	@Test
	public void prefsRoundTripAndRemove() {
		// An activity that was built but not started is enough of a Context for SharedPreferences.
		Context c = Robolectric.buildActivity(Activity.class).get();
		SharedPrefsUtil.putPrivateValue(c, "s", "v");
		SharedPrefsUtil.putPrivateValue(c, "i", 7);
		SharedPrefsUtil.putPrivateValue(c, "b", true);
		assertEquals("v", SharedPrefsUtil.getPrivateValue(c, "s", ""));
		// Each read passes a default of the same type as the stored value: 0 for the int and false
		// for the boolean.
		assertEquals(7, SharedPrefsUtil.getPrivateValue(c, "i", 0));
		assertTrue(SharedPrefsUtil.getPrivateValue(c, "b", false));
		SharedPrefsUtil.removePrivateValue(c, "s");
		// Once the key is removed, the read returns the default it was given.
		assertEquals("none", SharedPrefsUtil.getPrivateValue(c, "s", "none"));
	}

	@Test
	public void updateDialogOnlyForANewerVersion() {
		AppServer server = AppServer.start(0);
		try {
			BaseApp.setBaseUrl(server.getBaseUrl());
			Activity current = Robolectric.buildActivity(Activity.class).setup().get();
			Activity outdated = Robolectric.buildActivity(Activity.class).setup().get();
			// The stand-in's data offers versionCode 2. The checks run as serial AsyncTasks, so the
			// first (installed 2) has answered by the time the second (installed 1) shows its dialog.
			PackageInfo installed = shadowOf(current.getPackageManager()).getInternalMutablePackageInfo(current.getPackageName());
			// Both activities belong to one package, so this one PackageInfo is the installed
			// version for both checks.
			installed.versionCode = 2;
			new UpdateCtrl(current).checkUpdateInfo();
			installed.versionCode = 1;
			new UpdateCtrl(outdated).checkUpdateInfo();
			// Waits until the latest dialog belongs to outdated. A dialog's context is a wrapper,
			// so its base context is what gets compared.
			TestUtil.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext() == outdated);
			// One dialog in total: the check with installed versionCode 2 showed none.
			assertEquals(1, ShadowDialog.getShownDialogs().size());

			// Pressing the positive button and idling runs its handler, which starts an
			// ACTION_VIEW intent for the apk under the server's base URL.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent view = shadowOf(outdated).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(server.getBaseUrl() + "/download/reader-2.apk", view.getDataString());
		} finally {
			server.stop();
		}
	}
}

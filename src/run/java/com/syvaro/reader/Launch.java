/*
 * A JUnit entry point that runs the whole app inside Robolectric against local servers. Server
 * addresses must be stored in BaseApp before the activity is built, because the app reads them
 * when it starts requests and the push client. A polling loop then turns queued start intents into
 * real Service objects, since Robolectric only records startService calls. Services are destroyed
 * before the servers stop.
 */
package com.syvaro.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvaro.reader.activity.MainActivity2;
import com.syvaro.reader.app.BaseApp;
import com.syvaro.reader.standin.AppServer;
import com.syvaro.reader.standin.PushServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the stand-in servers on 127.0.0.1, points the app's settings at
 * them, launches MainActivity2 in Robolectric, plays the system's part for the services it starts,
 * then prints the texts that the screen shows and saves a screenshot as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void run() throws Exception {
		// Both servers are started with port 0, and the port actually used is read back through
		// getBaseUrl and getPort below.
		AppServer app = AppServer.start(0);
		PushServer push = PushServer.start(0);
		BaseApp.setBaseUrl(app.getBaseUrl());
		BaseApp.setPushUrl("127.0.0.1");
		BaseApp.setPort(push.getPort());

		Activity activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
		Map<String, Service> services = new HashMap<String, Service>();
		// Thirty rounds of about 100 ms give roughly three seconds for network replies, including
		// services that are started in response to earlier replies.
		for (int i = 0; i < 30; i++) {
			Intent started;
			while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				String name = started.getComponent().getClassName();
				// One instance per class name, created with its first intent. Later intents for
				// the same class only reach onStartCommand, as they would on a device.
				if (!services.containsKey(name)) {
					services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), started).create().get());
				}
				services.get(name).onStartCommand(started, 0, 1);
			}
			// Idling runs work posted to the main thread, such as AsyncTask results, before the
			// next round.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("---- " + activity.getClass().getSimpleName() + " shows ----");
		print(root);
		// NATIVE graphics mode, set on the class, is what lets draw render real pixels into this
		// bitmap.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(shot));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("---- screenshot: target/screen.png ----");
		// Destroying the services first lets NotificationService unregister and disconnect while
		// the push server is still running.
		for (Service service : services.values()) {
			service.onDestroy();
		}
		push.stop();
		app.stop();
	}

	/**
	 * Depth-first walk that skips hidden views along with all their children and prints the text
	 * of each non-empty TextView. Buttons and edit fields are printed too, since they extend
	 * TextView.
	 */
	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

package com.syvaro.reader.push;

import static com.syvaro.reader.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.syvaro.reader.R;
import com.syvaro.reader.app.BaseApp;
import com.syvaro.reader.push.androidpn.client.NotificationDetailsActivity;
import com.syvaro.reader.push.androidpn.client.NotificationService;
import com.syvaro.reader.push.androidpn.client.ServiceManager;
import com.syvaro.reader.service.OAService;
import com.syvaro.reader.standin.PushServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private Application app;
	private PushServer server;
	private final List<ServiceController<NotificationService>> services = new ArrayList<>();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		server = PushServer.start(0);
		BaseApp.setPushUrl("127.0.0.1");
		BaseApp.setPort(server.getPort());
	}

	@After
	public void tearDown() {
		for (ServiceController<NotificationService> s : services) {
			s.destroy();
		}
		server.stop();
	}

	/** Plays the system's part for the next recorded start of NotificationService; waits for login. */
	private NotificationService runNotificationService() {
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(NotificationService.class.getName(), intent.getComponent().getClassName());
		ServiceController<NotificationService> c = Robolectric.buildService(NotificationService.class, intent)
				.create().startCommand(0, 1);
		services.add(c);
		waitFor(() -> c.get().getXmppManager().getConnection().isAuthenticated());
		return c.get();
	}

	@Test
	public void oaServiceStartsPushAndNotificationOpensDetails() {
		OAService oa = Robolectric.buildService(OAService.class).create().startCommand(0, 1).get();
		assertNotNull(shadowOf(oa).getLastForegroundNotification());
		runNotificationService();

		server.push("新文章", "今日推荐三篇", "http://127.0.0.1/a");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification[] pushed = new Notification[1];
		waitFor(() -> {
			// OAService's foreground notification is there too
			for (Notification x : shadowOf(nm).getAllNotifications()) {
				if ("新文章".equals(x.extras.getString(Notification.EXTRA_TITLE))) {
					pushed[0] = x;
				}
			}
			return pushed[0] != null;
		});
		Notification n = pushed[0];
		assertEquals("今日推荐三篇", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.ic_launcher, n.getSmallIcon().getResId());

		try {
			n.contentIntent.send();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent details = shadowOf(app).getNextStartedActivity();
		assertEquals(NotificationDetailsActivity.class.getName(), details.getComponent().getClassName());
		NotificationDetailsActivity a = Robolectric.buildActivity(NotificationDetailsActivity.class, details)
				.setup().get();
		assertEquals("新文章", ((TextView) a.findViewById(R.id.toptitle)).getText().toString());
		assertEquals("今日推荐三篇", ((TextView) a.findViewById(R.id.tv_details)).getText().toString());
	}

	@Test
	public void accountIsCreatedOnceAndMessagesReachTheServer() {
		new ServiceManager(app).startService();
		NotificationService first = runNotificationService();
		String user = first.getXmppManager().getConnection().getUser();
		services.remove(0).destroy();

		// the second start logs in with the stored account
		new ServiceManager(app).startService();
		NotificationService second = runNotificationService();
		assertEquals(user, second.getXmppManager().getConnection().getUser());

		app.sendBroadcast(new Intent(NotificationService.ACTION_SEND_MESSAGE)
				.putExtra("liveId", "42").putExtra("msg", "你好"));
		waitFor(() -> !server.received().isEmpty());
		String text = server.received().get(0);
		assertTrue(text, text.contains("liveId=42") && text.contains("msg=你好"));
	}

	@Test
	public void bootCastStartsNotificationServiceOnlyWhenNotRunning() {
		new BootCast().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(NotificationService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, NotificationService.class);
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setServices(Collections.singletonList(running));
		new BootCast().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(shadowOf(app).getNextStartedService());
	}
}

/*
 * Ties the push connection to the service's lifetime. onCreate must finish registering both
 * receivers before it calls connect, so a broadcast raised soon after login already has a
 * listener. onDestroy undoes the same steps. The XmppManager is built here, so the host and port
 * it reads must already be in client_preferences before the service starts.
 */
package com.syvaro.reader.push.androidpn.client;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

/**
 * 推送服务：创建 XmppManager 并在后台线程连接推送服务器；注册 NotificationReceiver（显示与点击通知）
 * 和 MessageReceiver（ACTION_SEND_MESSAGE 的 liveId、msg 发往服务器）；销毁时注销并断开。
 */
public class NotificationService extends Service {

    private static final String LOGTAG = LogUtil
            .makeLogTag(NotificationService.class);

    /** MessageReceiver 接收的广播，extras 为 liveId 与 msg */
    public static final String ACTION_SEND_MESSAGE = "org.androidpn.client.SEND_MESSAGE";

    private XmppManager xmppManager;

    private NotificationReceiver notificationReceiver;

    private MessageReceiver messageReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(LOGTAG, "onCreate()");
        // The constructor reads host and port from client_preferences once. Values that
        // ServiceManager writes after this point do not reach this connection, and if nothing was
        // stored the defaults apply.
        xmppManager = new XmppManager(this);

        notificationReceiver = new NotificationReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.androidpn.client.SHOW_NOTIFICATION");
        filter.addAction("org.androidpn.client.NOTIFICATION_CLICKED");
        registerReceiver(notificationReceiver, filter);

        messageReceiver = new MessageReceiver(this);
        registerReceiver(messageReceiver, new IntentFilter(ACTION_SEND_MESSAGE));

        // connect returns at once, because connecting, first-time registration and login run on a
        // worker thread. onCreate therefore completes before the client is logged in.
        xmppManager.connect();
    }

    @Override
    public void onDestroy() {
        Log.d(LOGTAG, "onDestroy()");
        // Each receiver was registered exactly once in onCreate. Unregistering one that is not
        // registered throws IllegalArgumentException, so onDestroy must pair with a single
        // onCreate.
        unregisterReceiver(notificationReceiver);
        unregisterReceiver(messageReceiver);
        xmppManager.disconnect();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind. The service is reached only through
        // startService and the broadcasts it listens for.
        return null;
    }

    public XmppManager getXmppManager() {
        return xmppManager;
    }

}

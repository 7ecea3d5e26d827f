/*
 * Hosts the push client as a foreground service. onCreate sets up a ServiceManager with the
 * launcher icon and starts it, then also starts NotificationService directly. Each onStartCommand
 * builds a notification that opens MainActivity2 and puts the service in the foreground; onDestroy
 * removes that notification.
 */
package com.syvaro.reader.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.syvaro.reader.R;
import com.syvaro.reader.activity.MainActivity2;
import com.syvaro.reader.push.androidpn.client.NotificationService;
import com.syvaro.reader.push.androidpn.client.ServiceManager;

public class OAService extends Service {

    ServiceManager serviceManager = null;
    /**
     * The explicit class set below selects the service; this action string differs from the one
     * BootCast sets.
     */
    public final static String AUTO_START_SERVICE = "com.syvaro.reader.push.action.NotificationService";

    @Override
    public void onCreate() {
        super.onCreate();

        serviceManager = new ServiceManager(this);
        serviceManager.setNotificationIcon(R.drawable.ic_launcher);
        serviceManager.startService();

        Intent i = new Intent();
        i.setClass(this, NotificationService.class);
        i.setAction(AUTO_START_SERVICE);
        startService(i);
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Notification.Builder builder = new Notification.Builder(this);

        builder.setContentText(getResources().getString(R.string.push_foreground));
        builder.setContentTitle(getResources().getString(R.string.app_name));
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setTicker(getResources().getString(R.string.push_new_message));
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());

        // FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 0, so each start
        // makes a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(
                this, MainActivity2.class), PendingIntent.FLAG_CANCEL_CURRENT);

        builder.setContentIntent(pendingIntent);

        Notification notification = builder.build();

        // The same id 273 on every call replaces the one foreground notification rather than
        // adding more.
        startForeground(273, notification);

        // The base implementation returns START_STICKY for current targets, so the system
        // recreates the service after killing it.
        return super.onStartCommand(intent, START_STICKY, startId);

    }

}

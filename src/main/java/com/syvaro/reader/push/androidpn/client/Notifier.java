/*
 * Posts one status-bar notification per call. On Android O and later it first makes sure the push
 * channel exists. It then reads the icon id from client_preferences, falling back to the launcher
 * icon, and attaches a broadcast PendingIntent carrying the five notification fields. One random
 * number serves as both the PendingIntent request code and the notification id, which links each
 * notification to its own click intent.
 */
package com.syvaro.reader.push.androidpn.client;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.syvaro.reader.R;

import java.util.Random;

/**
 * 发出推送通知（图标取 ServiceManager 存的设置），点击时广播
 * org.androidpn.client.NOTIFICATION_CLICKED，带同样五项 extras。
 */
public class Notifier {

    private static final String CHANNEL_ID = "push";

    /**
     * Static, so every Notifier in the process draws its ids from this single generator, seeded
     * once from the clock.
     */
    private static final Random random = new Random(System.currentTimeMillis());

    private Context context;

    public Notifier(Context context) {
        this.context = context;
    }

    public void notify(String notificationId, String apiKey, String title,
            String message, String uri) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second channel, so this
            // can run on every call. The builder below must use the same CHANNEL_ID, or the
            // notification has no valid channel on O and later.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // Uses the id stored by ServiceManager.setNotificationIcon; until that has been called,
        // R.drawable.ic_launcher is shown.
        int icon = context.getSharedPreferences(ServiceManager.SHARED_PREFERENCE_NAME,
                Context.MODE_PRIVATE).getInt(ServiceManager.NOTIFICATION_ICON, R.drawable.ic_launcher);

        Intent clickIntent = new Intent("org.androidpn.client.NOTIFICATION_CLICKED");
        // Limiting the broadcast to this package means only the app's own receivers, such as the
        // one NotificationService registers, get the tap.
        clickIntent.setPackage(context.getPackageName());
        clickIntent.putExtra("NOTIFICATION_ID", notificationId);
        clickIntent.putExtra("NOTIFICATION_API_KEY", apiKey);
        clickIntent.putExtra("NOTIFICATION_TITLE", title);
        clickIntent.putExtra("NOTIFICATION_MESSAGE", message);
        clickIntent.putExtra("NOTIFICATION_URI", uri);
        // 每条通知各用一个编号，点击时带的是它自己的 extras
        int id = random.nextInt();
        // FLAG_IMMUTABLE keeps the receiving side from changing the intent. FLAG_UPDATE_CURRENT
        // matters only if a request code repeats; then the newer extras overwrite those of the
        // earlier PendingIntent.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, id, clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The title is used both as the heading and as the ticker. Auto-cancel removes the
        // notification once it is tapped, after its content intent fires.
        builder.setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(title)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        // If a random id repeats, the new notification replaces the older one with that id.
        notificationManager.notify(id, builder.build());
    }

}

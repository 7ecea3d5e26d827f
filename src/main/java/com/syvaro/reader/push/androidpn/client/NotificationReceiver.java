/*
 * Handles two push broadcasts, chosen by action string. SHOW_NOTIFICATION reads the id, API key,
 * title, message and URI extras and hands them to a new Notifier to post. NOTIFICATION_CLICKED
 * copies the same extras into an explicit intent for NotificationDetailsActivity and starts it in
 * a new task. Any other action is only logged.
 */
package com.syvaro.reader.push.androidpn.client;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class NotificationReceiver extends BroadcastReceiver {

    private static final String LOGTAG = LogUtil
            .makeLogTag(NotificationReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(LOGTAG, "NotificationReceiver.onReceive()");

        String action = intent.getAction();
        Log.d(LOGTAG, "action=" + action);
        // The constant is on the left of equals, so a null action fails both checks instead of
        // throwing.
        if ("org.androidpn.client.SHOW_NOTIFICATION".equals(action)) {

            String notificationId = intent
                    .getStringExtra("NOTIFICATION_ID");
            String notificationApiKey = intent
                    .getStringExtra("NOTIFICATION_API_KEY");
            String notificationTitle = intent
                    .getStringExtra("NOTIFICATION_TITLE");
            String notificationMessage = intent
                    .getStringExtra("NOTIFICATION_MESSAGE");
            String notificationUri = intent
                    .getStringExtra("NOTIFICATION_URI");

            // Show the notification
            Notifier notifier = new Notifier(context);
            // A Notifier is built for each broadcast, so nothing carries over between
            // notifications.
            notifier
                    .notify(
                            notificationId,
                            notificationApiKey,
                            notificationTitle,
                            notificationMessage,
                            notificationUri);

        } else if ("org.androidpn.client.NOTIFICATION_CLICKED".equals(action)) {

            String notificationId = intent
                    .getStringExtra("NOTIFICATION_ID");
            String notificationApiKey = intent
                    .getStringExtra("NOTIFICATION_API_KEY");
            String notificationTitle = intent
                    .getStringExtra("NOTIFICATION_TITLE");
            String notificationMessage = intent
                    .getStringExtra("NOTIFICATION_MESSAGE");
            String notificationUri = intent
                    .getStringExtra("NOTIFICATION_URI");

            // Redirect to the Notification Details activity
            Intent detailsIntent = new Intent();
            detailsIntent.setClass(context,
                    NotificationDetailsActivity.class);
            // All incoming extras are copied first, so keys beyond the five named ones also reach
            // the details screen; the five puts then write back the same values.
            detailsIntent.putExtras(intent.getExtras());
            detailsIntent.putExtra("NOTIFICATION_ID", notificationId);
            detailsIntent.putExtra("NOTIFICATION_API_KEY",
                    notificationApiKey);
            detailsIntent.putExtra("NOTIFICATION_TITLE",
                    notificationTitle);
            detailsIntent.putExtra("NOTIFICATION_MESSAGE",
                    notificationMessage);
            detailsIntent.putExtra("NOTIFICATION_URI", notificationUri);
            
            // The context of a receiver is not an Activity, and starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            detailsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no matching activity exists, the exception is dropped and the click does nothing.
            try {
                context.startActivity(detailsIntent);
            } catch (ActivityNotFoundException e) {
            }
        }
    }

}

/*
 * Constructing an instance copies BaseApp's current api key, push host and port into
 * client_preferences, overwriting earlier values. Construct it before calling startService, so
 * that XmppManager finds those values when NotificationService creates it. The key constants are
 * the names shared by everything that reads or writes that file.
 */
package com.syvaro.reader.push.androidpn.client;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.syvaro.reader.app.BaseApp;

/**
 * Keeps the push settings (api key, host, port, notification icon) in the "client_preferences"
 * file, where NotificationService, XmppManager and Notifier read them, and starts the push service.
 */
public final class ServiceManager {

    public static final String SHARED_PREFERENCE_NAME = "client_preferences";
    public static final String API_KEY = "API_KEY";
    public static final String XMPP_HOST = "XMPP_HOST";
    public static final String XMPP_PORT = "XMPP_PORT";
    public static final String NOTIFICATION_ICON = "NOTIFICATION_ICON";
    /**
     * This class never writes these two keys. XmppManager stores them after its first successful
     * account registration, and whether they exist decides if a new account is made.
     */
    public static final String XMPP_USERNAME = "XMPP_USERNAME";
    public static final String XMPP_PASSWORD = "XMPP_PASSWORD";

    private Context context;
    private SharedPreferences sharedPrefs;

    public ServiceManager(Context context) {
        this.context = context;
        sharedPrefs = context.getSharedPreferences(SHARED_PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        // commit writes synchronously, unlike apply, so the values are in place before
        // startService can lead to XmppManager reading them.
        sharedPrefs.edit().putString(API_KEY, BaseApp.getApiKey())
                .putString(XMPP_HOST, BaseApp.getPushUrl())
                .putInt(XMPP_PORT, BaseApp.getPort()).commit();
    }

    public void setNotificationIcon(int iconId) {
        sharedPrefs.edit().putInt(NOTIFICATION_ICON, iconId).commit();
    }

    public void startService() {
        // If the service is already running, this only delivers another start command. onCreate,
        // and with it the connection, runs once per service instance.
        context.startService(new Intent(context, NotificationService.class));
    }

}

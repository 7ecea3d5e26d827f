/*
 * Wraps one XMPPConnection that is configured once, in the constructor, from the host and port in
 * client_preferences. The notification listener and its filter are attached before any connect, so
 * every accepted message after login reaches it. connect and disconnect each start a fresh thread
 * for their network work. connect creates and stores random credentials only when none are stored
 * yet, then logs in with the stored pair. Accepted messages become broadcasts for the receiver
 * that NotificationService registers.
 */
package com.syvaro.reader.push.androidpn.client;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

import java.util.UUID;

/**
 * 连接推送服务器（Smack 3.2.1，无 TLS、非 SASL 登录）。首次连接时注册账号并把用户名和密码存入
 * ServiceManager 的设置，以后沿用；登录后把服务器推来的通知（带 id、apiKey、title、message、uri
 * 属性的 message）转成广播 org.androidpn.client.SHOW_NOTIFICATION。
 */
public class XmppManager {

    private static final String LOGTAG = LogUtil.makeLogTag(XmppManager.class);

    /**
     * The resource part of the login address. It is the same fixed value on every device.
     */
    private static final String XMPP_RESOURCE_NAME = "AndroidpnClient";

    private Context context;

    private SharedPreferences sharedPrefs;

    private XMPPConnection connection;

    public XmppManager(NotificationService notificationService) {
        context = notificationService;
        sharedPrefs = context.getSharedPreferences(
                ServiceManager.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // When no port was stored, the port falls back to 5222, the standard XMPP client port.
        ConnectionConfiguration config = new ConnectionConfiguration(
                sharedPrefs.getString(ServiceManager.XMPP_HOST, ""),
                sharedPrefs.getInt(ServiceManager.XMPP_PORT, 5222));
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        config.setSASLAuthenticationEnabled(false);
        connection = new XMPPConnection(config);
        // The listener is added before the connection is opened, so no accepted packet can arrive
        // ahead of it.
        connection.addPacketListener(notificationListener, new PacketFilter() {
            public boolean accept(Packet packet) {
                // Only Message packets that carry an id property reach the listener. Other packet
                // types, and messages without id, are ignored.
                return packet instanceof Message && packet.getProperty("id") != null;
            }
        });
    }

    /** 在后台线程连接、（首次）注册并登录 */
    public void connect() {
        new Thread() {
            @Override
            public void run() {
                try {
                    connection.connect();
                    // Username and password are written together in a single commit, so a stored
                    // username implies a stored password. If createAccount throws, nothing is
                    // stored and the next connect tries a new account.
                    if (!sharedPrefs.contains(ServiceManager.XMPP_USERNAME)) {
                        String username = newRandomUUID();
                        String password = newRandomUUID();
                        connection.getAccountManager().createAccount(username, password);
                        sharedPrefs.edit()
                                .putString(ServiceManager.XMPP_USERNAME, username)
                                .putString(ServiceManager.XMPP_PASSWORD, password)
                                .commit();
                    }
                    // Credentials are always read back from preferences, so the first run and
                    // later runs share the same login call.
                    connection.login(
                            sharedPrefs.getString(ServiceManager.XMPP_USERNAME, ""),
                            sharedPrefs.getString(ServiceManager.XMPP_PASSWORD, ""),
                            XMPP_RESOURCE_NAME);
                    Log.i(LOGTAG, "Logged in successfully");
                } catch (XMPPException e) {
                    // A failure at any step ends this attempt: the later steps are skipped and the
                    // error is only logged.
                    Log.e(LOGTAG, "connect failed", e);
                }
            }
        }.start();
    }

    /** 断开也走网络，放在后台线程 */
    public void disconnect() {
        new Thread() {
            @Override
            public void run() {
                // disconnect returns before this runs, so onDestroy finishes without waiting for
                // the socket to close.
                connection.disconnect();
            }
        }.start();
    }

    public XMPPConnection getConnection() {
        return connection;
    }

    private String newRandomUUID() {
        // Removes the dashes and keeps the first 12 hex digits. For example, 3f2a9c0d-1e7b-4...
        // becomes 3f2a9c0d1e7b.
        return UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }

    /**
     * Smack calls this for each packet the filter accepts. A property the packet lacks becomes a
     * null extra rather than an error.
     */
    private PacketListener notificationListener = new PacketListener() {
        public void processPacket(Packet packet) {
            // The extra keys match those Notifier puts on its click intent, so both broadcasts
            // carry the same five fields.
            Intent intent = new Intent("org.androidpn.client.SHOW_NOTIFICATION");
            intent.putExtra("NOTIFICATION_ID", (String) packet.getProperty("id"));
            intent.putExtra("NOTIFICATION_API_KEY", (String) packet.getProperty("apiKey"));
            intent.putExtra("NOTIFICATION_TITLE", (String) packet.getProperty("title"));
            intent.putExtra("NOTIFICATION_MESSAGE", (String) packet.getProperty("message"));
            intent.putExtra("NOTIFICATION_URI", (String) packet.getProperty("uri"));
            context.sendBroadcast(intent);
        }
    };

}

/*
 * Relays broadcast content to the push server over XMPP. onReceive reads the liveId and msg extras
 * and gets the connection from the bound NotificationService's XmppManager. If that connection is
 * up, it sends both values in one normal-type Smack message; otherwise it only logs.
 */
package com.syvaro.reader.push.androidpn.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;

public class MessageReceiver extends BroadcastReceiver {

    private static final String LOGTAG = LogUtil.makeLogTag(MessageReceiver.class);
    private NotificationService notificationService;

    public MessageReceiver() {
    }

    /**
     * The service supplied here is the only source of the connection used in onReceive.
     */
    public MessageReceiver(NotificationService notificationService) {
        this.notificationService = notificationService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(LOGTAG, "MessageReceiver,onReceive,action=" + action);

        // Get the new message content
        String liveId = intent.getStringExtra("liveId");
        String msg = intent.getStringExtra("msg");
        XMPPConnection conn = notificationService.getXmppManager()
                .getConnection();
        if (conn.isConnected()) {
            Message message = new Message();
            message.setType(Message.Type.normal);
            // Smack's addSubject takes a language and then a subject, so "liveId" and "msg" become
            // the language keys of two subjects.
            message.addSubject("liveId", liveId);
            message.addSubject("msg", msg);
            conn.sendPacket(message);
        } else {
            Log.i(LOGTAG, "MessageReceiver,onReceive,Not connected to server");
        }

    }

}

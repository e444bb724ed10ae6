/*
 * Turns each incoming push message into a NotificationItem and hands it to a NotificationPoster.
 * The superclass handles the message first, then seven payload keys are copied onto the item, the
 * payload and sender are logged, and the item is posted.
 */
package com.m1.mym1.fcm;

import com.google.firebase.messaging.RemoteMessage;
import com.m1.mym1.bean.NotificationItem;
import com.m1.mym1.util.messaging.NotificationPoster;
import com.m1.mym1.util.Logger;
import com.tallenex.customerconnectsdk.firebase.CCFirebaseListenerService;

import java.util.Map;

// Android hands each push to this one service, so it extends the SDK's and lets it take its
// commands (and new tokens) first.
public class MessageListenerService extends CCFirebaseListenerService {

    /**
     * Built once per service instance and reused for every received message.
     */
    private NotificationPoster notificationDispatcher = new NotificationPoster(this);

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Map<String, String> data = remoteMessage.getData();

        NotificationItem notificationItem = new NotificationItem();

        Logger.error("Payload:" + data);

        // A key missing from the payload leaves its field null; the key "body" fills shortdesc and
        // "category" fills campcat.
        notificationItem.title = data.get("title");
        notificationItem.shortdesc = data.get("body");
        notificationItem.feature = data.get("feature");
        notificationItem.param = data.get("param");
        notificationItem.campid = data.get("campid");
        notificationItem.campcat = data.get("category");
        notificationItem.campname = data.get("campname");

        Logger.error("From:------------------------------------------- " + remoteMessage.getFrom());

        Logger.debug("Received Notification: " + notificationItem);
        notificationDispatcher.postNotification(notificationItem);
    }
}

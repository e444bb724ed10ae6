/*
 * Receives GCM push messages and, for each that has both a title and a body, saves it in the
 * notification store and posts a system notification keyed by the store's latest id. Tapping the
 * notification opens the main screen when a session id exists, or the login screen when it does
 * not. Dismissing it fires a broadcast that carries the same id. After posting, a further
 * broadcast announces the arrival so other components can react.
 */
package com.m1.mym1.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.google.android.gms.gcm.GcmListenerService;
import com.m1.mym1.R;
import com.m1.mym1.activity.LoginActivity;
import com.m1.mym1.activity.M1Application;
import com.m1.mym1.activity.MainControllerActivity;
import com.m1.mym1.db.NotificationStore;
import com.m1.mym1.receiver.NotificationBroadcastReceiver;
import com.m1.mym1.util.AppUtils;
import com.m1.mym1.util.Logger;

import java.util.Date;

public class MessageListenerService extends GcmListenerService {

    private void showNotification(int id, String title, String body) {
        Intent intent;
        // A non-null, non-empty session id from the registration callback selects
        // MainControllerActivity; null or "" sends the user to LoginActivity.
        if (M1Application.getRegistrationCallback().getSessionId() != null
                && !M1Application.getRegistrationCallback().getSessionId().equals("")) {
            intent = new Intent(this, MainControllerActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        // CLEAR_TOP with SINGLE_TOP reuses a running instance of the target activity and removes
        // activities above it, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The notification id doubles as the request code, so each notification gets its own
        // PendingIntent, and FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent,
                PendingIntent.FLAG_ONE_SHOT);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_notificationicon);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setLargeIcon(icon)
                .setSmallIcon(R.drawable.ic_notificationicon_small)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setTicker(title)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setDeleteIntent(createDeleteIntent(id));
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = notificationBuilder.build();
        // On Lollipop and later, the platform's "right_icon" view id is looked up and hidden in
        // every non-null layout of the built notification; getIdentifier returns 0 when no such id
        // exists, which skips the hiding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int rightIconId = getResources().getIdentifier("right_icon", "id", android.R.class.getPackage().getName());
            if (rightIconId != 0) {
                if (notification.contentView != null) {
                    notification.contentView.setViewVisibility(rightIconId, View.INVISIBLE);
                }
                if (notification.headsUpContentView != null) {
                    notification.headsUpContentView.setViewVisibility(rightIconId, View.INVISIBLE);
                }
                if (notification.bigContentView != null) {
                    notification.bigContentView.setViewVisibility(rightIconId, View.INVISIBLE);
                }
            }
        }
        // Posting with an id that is already shown replaces that notification.
        notificationManager.notify(id, notification);
        // Receivers must register for this exact action string, spelled as it stands.
        sendBroadcast(new Intent("notificaion_received"));
    }

    @Override
    public void onMessageReceived(String from, Bundle data) {
        Logger.debug("Payload:" + data);
        String title = data.getString("title");
        String message = data.getString("body");
        Logger.debug("From:------------------------------------------- " + from);
        Logger.debug("Title:--------------------------------------------------- " + title);
        Logger.debug("Body:--------------------------------------------------- " + message);

        //store notification details in SQLite db.
        if (title != null && message != null) {
            NotificationStore notificationStore = NotificationStore.getInstance(this);
            // Stores the arrival time as text in the form 2024-01-31 14:05:09, with 0 as the final
            // flag.
            notificationStore.insertNotification(title, message, AppUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"), 0);
            // The id is read back after the insert, so the stored row and the notification share
            // one id; the insert must come first.
            showNotification(notificationStore.getLatestId(), title, message);
        }
    }

    /**
     * @param id to indicate notification is cancelled.
     */
    protected PendingIntent createDeleteIntent(int id) {
        // The explicit receiver class, the "notification_cancelled" action and the id extra let
        // the receiver tell which notification was dismissed.
        Intent intent = new Intent(getBaseContext(), NotificationBroadcastReceiver.class);
        intent.putExtra("id", id);
        intent.setAction("notification_cancelled");
        // The id as request code keeps one delete intent per notification; FLAG_UPDATE_CURRENT
        // overwrites the extras of an existing one with the same id.
        return PendingIntent.getBroadcast(
                getBaseContext(), id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}

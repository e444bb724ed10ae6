/*
 * Turns a NotificationItem into a system notification that reopens SplashScreenActivity with the
 * item attached as JSON, then broadcasts a signal that one arrived. Callers use postNotification,
 * which runs showNotification and logs any exception it throws instead of letting it escape.
 * showNotification calls createChannel before building, so on Android 8.0 and later the
 * "ntf:general" channel exists before notify posts to it.
 */
package com.m1.mym1.util.messaging;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import com.m1.mym1.R;
import com.m1.mym1.activity.SplashScreenActivity;
import com.m1.mym1.bean.NotificationItem;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;

public final class NotificationPoster {

    private Context context;

    public NotificationPoster(Context context) {
        this.context = context;
    }

    private void showNotification(NotificationItem ntf) {
        Intent ntfIntent = new Intent(context, SplashScreenActivity.class);
        ntfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ntfIntent.putExtra("ntfJson", new Gson().toJson(ntf));
        // The campaign ID's hash is both the PendingIntent request code and the notification ID,
        // so a second item with the same campid replaces the first notification and its intent; a
        // null campid throws here and ends in postNotification's catch.
        int nextNtfId = ntf.campid.hashCode();
        // FLAG_ONE_SHOT lets the pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, nextNtfId, ntfIntent,
                PendingIntent.FLAG_ONE_SHOT);

        createChannel();
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context,
                "ntf:general");
        notificationBuilder.setSmallIcon(R.drawable.icon_logo_status_bar);
        notificationBuilder.setContentText(ntf.shortdesc);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setVibrate(new long[]{1000});
        String title = ntf.title;
        // The title falls back to "My M1" only when it is null; an empty or blank title is still
        // used as the content title but is not repeated as the subtext below.
        notificationBuilder.setContentTitle(title != null ? title : "My M1");
        if (!CommonUtil.isBlank(ntf.title)) {
            notificationBuilder.setSubText(ntf.title);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            notificationBuilder.setColor(ContextCompat.getColor(context.getApplicationContext(), R.color.m1_orange_dark));
        }

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService can return null, in which case nothing is posted but the broadcast
        // below is still sent.
        if (notificationManager != null) {
            notificationManager.notify(nextNtfId, notificationBuilder.build());
        }

        Intent intent = new Intent("notificaion_received");
        context.sendBroadcast(intent);
    }

    public void postNotification(NotificationItem ntf) {
        try {
            showNotification(ntf);
        } catch (Exception e) {
            Logger.reportError("Notification exception: ", e);
        }
    }

    private void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null && notificationManager.getNotificationChannel("ntf:general") == null) {

                Logger.debug("No Notification channel. Create channel");
                NotificationChannel notificationChannel = new NotificationChannel(
                        "ntf:general", "General Notifications", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

}

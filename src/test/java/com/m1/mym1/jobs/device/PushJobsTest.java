package com.m1.mym1.jobs.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.JsonObject;
import com.m1.mym1.AppHost;
import com.m1.mym1.AppHostRunner;
import com.m1.mym1.activity.NotificationActivity;
import com.m1.mym1.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;

/** A push reaches the app's messaging service, is posted, and tapping it opens its detail. */
@RunWith(AppHostRunner.class)
public class PushJobsTest {

    /** Android hands the push to the one service the app declares for MESSAGING_EVENT. */
    static void deliverPush(Bundle data) throws ClassNotFoundException {
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(AppHost.app().getPackageName()).putExtras(data);
        List<ResolveInfo> services = AppHost.app().getPackageManager().queryIntentServices(push, 0);
        assertEquals(1, services.size());
        Class<? extends Service> cls = Class.forName(services.get(0).serviceInfo.name).asSubclass(Service.class);
        Robolectric.buildService(cls, push).create().startCommand(0, 1).destroy();
        AppHost.settle();
    }

    static Bundle campaignPush(String campId, String title) {
        Bundle data = new Bundle();
        data.putString("from", "campaigns");
        data.putString("campid", campId);
        data.putString("title", title);
        data.putString("body", "Data roaming rates apply");
        data.putString("feature", "roaming");
        data.putString("category", "ROAM_ALERT");
        return data;
    }

    @Test
    public void pushIsPostedAndTappingItOpensItsDetail() throws Exception {
        AppHost.signIn("alice@example.com", "alice-pass");
        deliverPush(campaignPush("N100", "Welcome to Malaysia"));

        NotificationManager manager = AppHost.app().getSystemService(NotificationManager.class);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("ntf:general", posted.get(0).getChannelId());
        assertEquals("Welcome to Malaysia", shadowOf(posted.get(0)).getContentTitle().toString());

        Intent tapped = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), tapped.getComponent().getClassName());
        Activity detail = AppHost.passSplash(AppHost.start(tapped), true);
        assertEquals(NotificationActivity.class, detail.getClass());
        assertTrue(AppHost.texts(detail).contains("Buy Data Passport"));
        JsonObject n100 = AppHost.server().customer("S1234567A").getAsJsonArray("notifications").get(0).getAsJsonObject();
        assertEquals("N100", n100.get("campid").getAsString());
        assertTrue(n100.get("read").getAsBoolean());
    }

    @Test
    public void sdkCommandPushStillReachesTheSdk() throws Exception {
        AppHost.launchPastSplash(true);
        WorkManager work = WorkManager.getInstance(AppHost.app());
        assertEquals(WorkInfo.State.ENQUEUED, work.getWorkInfosForUniqueWork("firebaseTokenWork").get().get(0).getState());

        Bundle command = new Bundle();
        command.putString("from", "YOUR_SENDER_ID");
        command.putString("notificationType", "COMMAND");
        command.putString("commandType", "KILL_SERVICE");
        deliverPush(command);

        assertEquals(WorkInfo.State.CANCELLED, work.getWorkInfosForUniqueWork("firebaseTokenWork").get().get(0).getState());
        // A command is no campaign: nothing is shown to the user.
        assertTrue(shadowOf(AppHost.app().getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }
}

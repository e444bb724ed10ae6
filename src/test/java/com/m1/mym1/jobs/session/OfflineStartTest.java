package com.m1.mym1.jobs.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.m1.mym1.AppHost;
import com.m1.mym1.AppHostRunner;
import com.m1.mym1.activity.LanguageActivity;
import com.m1.mym1.activity.M1Application;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.messaging.RegistrationIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;

/** A first start without a network waits on the splash and goes on when the network is back. */
@RunWith(AppHostRunner.class)
public class OfflineStartTest {

    @Test
    public void theSplashWaitsForTheNetworkThenRegistersTheDevice() {
        ConnectivityManager connectivity = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity splash = AppHost.launch();
        assertTrue(AppHost.texts(splash).toString(), AppHost.texts(splash).contains("No internet connection."));
        assertNull(AppHost.startedService(RegistrationIntentService.class));
        AppHost.passTime(Duration.ofSeconds(1));
        assertNull("no route while offline", AppHost.nextStartedActivity());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        AppHost.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.settle();
        assertFalse(AppHost.texts(splash).contains("No internet connection."));
        AppHost.runStartedService(RegistrationIntentService.class);
        assertFalse(CommonUtil.isBlank(M1Application.getUserSession().getAppDeviceId()));
        AppHost.answerDialogsAndPermissions(splash, false);
        assertEquals(LanguageActivity.class, AppHost.followNextActivity().getClass());
    }
}

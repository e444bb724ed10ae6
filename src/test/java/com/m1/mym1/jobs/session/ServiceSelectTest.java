package com.m1.mym1.jobs.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.m1.mym1.AppHost;
import com.m1.mym1.AppHostRunner;
import com.m1.mym1.activity.M1Application;
import com.m1.mym1.activity.MainControllerActivity;
import com.m1.mym1.activity.ServiceSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

/**
 * Choosing the service. Android brings the choice back after the process was ended, with the
 * app's memory empty: the screen reads the services from the stored token and their names from
 * the backend.
 */
@RunWith(AppHostRunner.class)
public class ServiceSelectTest {

    @Test
    public void restoredChoiceListsTheAliasedServicesAndOpensTheChosenOne() {
        AppHost.signIn("alice@example.com", "alice-pass");
        ServiceSelectActivity select = (ServiceSelectActivity) AppHost.start(new Intent(AppHost.app(), ServiceSelectActivity.class));
        assertTrue(AppHost.texts(select).toString(),
                AppHost.texts(select).containsAll(Arrays.asList("My phone", "Tablet", "Home fibre")));

        AppHost.tapText(select, "Home fibre");
        AppHost.follow(MainControllerActivity.class);
        assertEquals("61234567", M1Application.getMainUiState().getSelectedServiceId());
    }

    @Test
    public void aSingleServiceIsChosenWithoutAList() {
        SessionSteps.signInByOtp("93456789");
        AppHost.start(new Intent(AppHost.app(), ServiceSelectActivity.class));
        AppHost.follow(MainControllerActivity.class);
        assertEquals("93456789", M1Application.getMainUiState().getSelectedServiceId());
    }
}

package com.m1.mym1;

import android.app.Activity;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

/**
 * The app's start, run under Robolectric with the replacement backend of stubs/:
 * {@code mvn -B -q test -Dtest=StartApp}. Starts the manifest's launcher on a fresh install and
 * prints each screen it passes through and what it shows; the lines marked [host] are the host's
 * part (Android running a started service, the user tapping and answering permission requests).
 * A run, not one of the tests (those are AppStartTest).
 */
@RunWith(AppHostRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartApp {
    @Before
    public void narrate() {
        AppHost.narrateTo(System.out);
    }

    @Test
    public void firstStart() {
        System.out.println("First start of a fresh install (backend " + AppHost.server().baseUrl() + "):");
        Activity language = AppHost.launchPastSplash(true);
        AppHost.tapText(language, "Submit");
        AppHost.tapText(AppHost.followNextActivity(), "I agree");
        AppHost.followNextActivity();
    }

    @Test
    public void startWithStoredSession() {
        System.out.println("Start of an install where alice@example.com signed in before:");
        AppHost.signIn("alice@example.com", "alice-pass");
        AppHost.tapText(AppHost.launchPastSplash(true), "My phone");
        AppHost.followNextActivity();
        AppHost.tapText(AppHost.followNextActivity(), "Later");
        AppHost.followNextActivity();
    }
}

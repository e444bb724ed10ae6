/*
 * Base React Native activity whose context is wrapped first by LocaleManager for the app locale,
 * then by ViewPump, which intercepts view inflation.
 */
package com.m1.mym1.activity;

import android.content.Context;

import com.m1.mym1.util.LocaleManager;

public abstract class LocalizedActivity extends com.facebook.react.ReactActivity {
    @Override
    protected void attachBaseContext(final Context newBase) {
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(LocaleManager.getInstance().wrapContext(newBase)));
    }
}

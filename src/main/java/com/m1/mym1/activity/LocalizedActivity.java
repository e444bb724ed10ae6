package com.m1.mym1.activity;

import android.content.Context;

import com.m1.mym1.util.LocaleManager;

public abstract class LocalizedActivity extends c.d.m.r {
    @Override
    protected void attachBaseContext(final Context newBase) {
        super.attachBaseContext(e.a.a.a.h_2.a(LocaleManager.getInstance().wrapContext(newBase)));
    }
}

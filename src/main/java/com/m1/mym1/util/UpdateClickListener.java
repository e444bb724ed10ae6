package com.m1.mym1.util;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The required update's button: opens the app's store page. The dialog stays, since the update
 * cannot be skipped.
 */
class UpdateClickListener implements View.OnClickListener {

    final AppUpdateChecker updater;

    UpdateClickListener(AppUpdateChecker checker) {
        updater = checker;
    }

    @Override
    public void onClick(View view) {
        updater.context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + updater.packageName)));
    }
}

package com.m1.mym1.util;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The optional update's confirm button: closes the dialog and opens the app's store page.
 */
class ConfirmClickListener implements View.OnClickListener {

    final AppUpdateChecker updater;

    ConfirmClickListener(AppUpdateChecker checker) {
        updater = checker;
    }

    @Override
    public void onClick(View view) {
        updater.updateDialog.dismiss();
        updater.context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + updater.packageName)));
    }
}

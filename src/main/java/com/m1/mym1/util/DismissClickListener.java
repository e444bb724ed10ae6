/*
 * Handles the update dialog's cancel button by dismissing the checker's shared dialog, which stays
 * cached for reuse.
 */
package com.m1.mym1.util;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final AppUpdateChecker updater;

    DismissClickListener(AppUpdateChecker checker) {
        updater = checker;
    }

    @Override
    public void onClick(View view) {
        updater.updateDialog.dismiss();
    }
}

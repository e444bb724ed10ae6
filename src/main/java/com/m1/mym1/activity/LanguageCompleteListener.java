/*
 * Config listener for LanguageActivity: once loading completes it starts TncActivity, passing the
 * activity's notification JSON as the "ntfJson" extra, then finishes the language screen so Back
 * does not return to it.
 */
package com.m1.mym1.activity;

import android.content.Intent;

import com.m1.mym1.util.ConfigProperties;

class LanguageCompleteListener implements ConfigProperties.ConfigListener {
    final LanguageActivity activity;

    LanguageCompleteListener(LanguageActivity languageActivity) {
        activity = languageActivity;
    }

    @Override
    public void onComplete() {
        final Intent newIntent = new Intent(activity, TncActivity.class);
        newIntent.putExtra("ntfJson", activity.notificationJson);
        activity.startActivity(newIntent);
        activity.finish();
    }
}

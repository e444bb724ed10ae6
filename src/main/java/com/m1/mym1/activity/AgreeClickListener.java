/*
 * Handles the agree button of WebViewActivity: it returns result code 401 with action "apply" to
 * the caller, then closes the screen.
 */
package com.m1.mym1.activity;

import android.content.Intent;
import android.view.View;

class AgreeClickListener implements View.OnClickListener {
    final WebViewActivity activity;

    AgreeClickListener(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("action", "apply");
        activity.setResult(401, intent);
        activity.finish();
    }
}

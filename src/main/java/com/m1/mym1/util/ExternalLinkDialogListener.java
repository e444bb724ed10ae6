/*
 * Confirm-button handler for the migration dialog that LoginWebViewClient raises: it closes the
 * dialog and opens the stored URL in an app the user picks, started through the client's context.
 */
package com.m1.mym1.util;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.m1.mym1.R;
import com.m1.mym1.activity.M1Application;
import com.m1.mym1.ui.MessageDialog;

class ExternalLinkDialogListener implements MessageDialog.DialogButtonListener {
    final String url;
    final LoginWebViewClient client;

    ExternalLinkDialogListener(LoginWebViewClient client, String url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public void onButtonClick(Dialog dialog) {
        dialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // The chooser asks the user to pick a handler rather than using a default one.
        Intent chooser = Intent.createChooser(intent, M1Application.getAppContext().getString(R.string.opens_with));
        client.context.startActivity(chooser);
    }
}

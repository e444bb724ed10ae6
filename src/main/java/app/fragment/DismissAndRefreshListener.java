/*
 * Closes the dialog and then makes the login fragment fetch the service alias again through
 * fetchServiceAlias.
 */
package app.fragment;

import android.app.Dialog;

import com.m1.mym1.ui.MessageDialog;

class DismissAndRefreshListener implements MessageDialog.DialogButtonListener {

    final TwoLoginFragment parent;

    DismissAndRefreshListener(TwoLoginFragment fragment) {
        parent = fragment;
    }

    @Override
    public void onButtonClick(Dialog dialog) {
        dialog.dismiss();
        parent.fetchServiceAlias();
    }
}

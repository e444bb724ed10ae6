/*
 * Button listener for the corporate dialog: it closes the dialog, then lets the login fragment
 * that owns the check go on to fetch the service alias.
 */
package app.fragment;

import android.app.Dialog;

import com.m1.mym1.ui.MessageDialog.DialogButtonListener;

class ConfirmDismissCallback implements DialogButtonListener {
  final CorpWhitelistCheck host;

  ConfirmDismissCallback(CorpWhitelistCheck callback) {
    this.host = callback;
  }

  @Override
  public void onButtonClick(Dialog dialog) {
    dialog.dismiss();
    host.owner.fetchServiceAlias();
  }
}

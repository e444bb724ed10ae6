/*
 * Confirm-button listener for the free call edit screen: it reverts the adapter's changes, closes
 * the stored MessageDialog rather than the dialog passed in, and then goes back.
 */
package app.fragment;

import android.app.Dialog;

import com.m1.mym1.ui.MessageDialog;
import com.m1.mym1.ui.MessageDialog.DialogButtonListener;

class DialogConfirmCallback implements DialogButtonListener {
  final FreeCallEditFragment owner;
  final MessageDialog dialog;

  DialogConfirmCallback(FreeCallEditFragment fragment, MessageDialog dialog) {
    this.owner = fragment;
    this.dialog = dialog;
  }

  @Override
  public void onButtonClick(Dialog dlg) {
    owner.adapter.revertChanges();
    this.dialog.dismiss();
    owner.getActivity().onBackPressed();
  }
}

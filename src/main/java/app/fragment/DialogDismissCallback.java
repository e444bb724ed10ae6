/*
 * Button listener that only dismisses the dialog passed to it and changes nothing on the free call
 * edit screen.
 */
package app.fragment;

import android.app.Dialog;

import com.m1.mym1.ui.MessageDialog.DialogButtonListener;

class DialogDismissCallback implements DialogButtonListener {
  final FreeCallEditFragment host;

  DialogDismissCallback(FreeCallEditFragment fragment) {
    this.host = fragment;
  }

  @Override
  public void onButtonClick(Dialog dialog) {
    dialog.dismiss();
  }
}

/*
 * Button listener that closes the dialog and shows progress. It then asks the free call edit
 * fragment to remove the line at the position captured when the listener was built.
 */
package app.fragment;

import android.app.Dialog;

import com.m1.mym1.ui.MessageDialog.DialogButtonListener;

class DialogDismissAndSelect implements DialogButtonListener {
  final FreeCallEditFragment owner;
  final int position;

  DialogDismissAndSelect(FreeCallEditFragment fragment, int position) {
    this.owner = fragment;
    this.position = position;
  }

  @Override
  public void onButtonClick(Dialog dialog) {
    dialog.dismiss();
    owner.showProgress();
    owner.removeLine(position);
  }
}

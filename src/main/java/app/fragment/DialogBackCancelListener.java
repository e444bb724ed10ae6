/*
 * Cancel listener that sends the contract details fragment's host activity back when the dialog is
 * cancelled, for example with the back key.
 */
package app.fragment;

import android.content.DialogInterface;

class DialogBackCancelListener implements DialogInterface.OnCancelListener {
  final ContractDetailsFragment owner;

  DialogBackCancelListener(ContractDetailsFragment fragment) {
    this.owner = fragment;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    owner.activity.onBackPressed();
  }
}

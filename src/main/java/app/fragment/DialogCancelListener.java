/*
 * Cancel listener used by ProgressBaseFragment.showLoading, so cancelling the loading dialog also
 * clears the fragment's reference to it through dismissLoading.
 */
package app.fragment;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
  final ProgressBaseFragment host;

  DialogCancelListener(ProgressBaseFragment progressFragment) {
    this.host = progressFragment;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    host.dismissLoading();
  }
}

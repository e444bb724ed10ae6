/*
 * Cancel listener for BillResultFragment's loading dialog: cancelling the dialog acts as a back
 * press on the host activity.
 */
package app.fragment;

import android.content.DialogInterface;

class DialogBackListener implements DialogInterface.OnCancelListener {
    final BillResultFragment fragment;
    DialogBackListener(BillResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        fragment.getActivity().onBackPressed();
    }
}

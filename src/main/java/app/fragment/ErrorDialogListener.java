/*
 * Handles the error dialog's button by refreshing the presenter's saver list adapter, if one has
 * been created, and then dismissing the dialog.
 */
package app.fragment;

import android.app.Dialog;

import com.m1.mym1.ui.MessageDialog;

class ErrorDialogListener implements MessageDialog.DialogButtonListener{
    final MultiServiceSaverFragment presenter;

    ErrorDialogListener(MultiServiceSaverFragment obj){
        presenter = obj;
    }

    @Override
    public void onButtonClick(Dialog dialog1) {
        if (presenter.mssAdapter != null)
            presenter.mssAdapter.notifyDataSetChanged();
        dialog1.dismiss();
        if (presenter.dialogAction == 0 || presenter.dialogAction == 4) {
            boolean hasEmptyAirtimeAutoTopup = presenter.hasNominee;
        }
    }
}

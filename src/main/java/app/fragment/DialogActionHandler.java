/*
 * Button listener that acts on the fragment's dialogAction, read at click time rather than when
 * the listener is built: 2 makes the stored line primary, 0 removes that line and 4 removes the
 * nomination, each after showing the processing dialog. The dialog is dismissed for any action
 * code.
 */
package app.fragment;

import android.app.Dialog;

import com.m1.mym1.ui.MessageDialog;

class DialogActionHandler implements MessageDialog.DialogButtonListener {
    final MultiServiceSaverFragment fragment;

    /**
     * Index of the line the dialog was opened for, passed to setPrimaryLine or removeLine.
     */
    final int position;

    DialogActionHandler(MultiServiceSaverFragment msfragment, int i) {
        super();
        this.fragment = msfragment;
        this.position = i;
    }

    @Override
    public void onButtonClick(Dialog dialog) {
        if(this.fragment.dialogAction == 2) {
            this.fragment.showProcessingDialog();
            this.fragment.setPrimaryLine(this.position);
        }

        if(this.fragment.dialogAction == 0) {
            this.fragment.showProcessingDialog();
            this.fragment.removeLine(this.position);
            boolean nominee = this.fragment.hasNominee;
        }

        if(this.fragment.dialogAction == 4) {
            this.fragment.showProcessingDialog();
            this.fragment.removeNomination();
        }

        dialog.dismiss();
    }
}

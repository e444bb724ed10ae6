package app.fragment;

import android.app.Dialog;

import com.m1.mym1.ui.MessageDialog;

/**
 * Adds the owner's blank lines first, then closes the dialog.
 */
class HideLoadingCallback implements MessageDialog.DialogButtonListener {
    final FreeCallNominationFragment owner;

    HideLoadingCallback(FreeCallNominationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonClick(Dialog dlg) {
        owner.addBlankLines();
        dlg.dismiss();
    }
}

package app.fragment;

import android.app.Dialog;

import com.m1.mym1.ui.MessageDialog;

/**
 * Puts blank rows back in place of the owner's newly entered lines, then closes the dialog.
 */
class HideLoadingCallback implements MessageDialog.DialogButtonListener {
    final FreeCallNominationFragment owner;

    HideLoadingCallback(FreeCallNominationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonClick(Dialog dlg) {
        owner.resetNewLines();
        dlg.dismiss();
    }
}

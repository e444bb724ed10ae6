package app.fragment;

import android.app.Dialog;

import com.m1.mym1.ui.MessageDialog;

/**
 * Unchecks the terms checkbox when the dialog button is clicked.
 */
class ClearSelectionListener implements MessageDialog.DialogButtonListener {
    final VasDetailFragment owner;

    ClearSelectionListener(VasDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonClick(Dialog dialog) {
        //dismiss current dialog
        dialog.dismiss();
        //uncheck tnc checkbox
        owner.tcCheckbox.setChecked(false);
        // Runs after unchecking, so the subscribe button reflects the cleared checkbox.
        owner.updateSubscribeButton();
        boolean subscribed = owner.isSubscribed;
    }
}

/*
 * Confirm-button handler for unsubscribing from e-bills in MoreFragment: it closes the dialog,
 * shows a processing progress HUD and stores it in the fragment's progressHelper, then asks the
 * e-bill bean to unsubscribe.
 */
package app.fragment;

import android.app.Dialog;

import com.m1.mym1.R;
import com.m1.mym1.ui.MessageDialog;
import com.m1.mym1.util.ProgressHud;

class UnsubscribeDialogListener implements MessageDialog.DialogButtonListener {
    // dependency
    final MoreFragment settingsFragment;

    UnsubscribeDialogListener(MoreFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onButtonClick(Dialog dialog) {
        dialog.dismiss();
        settingsFragment.progressHelper = ProgressHud.showMessage(settingsFragment.context, settingsFragment.getResources().getString(R.string.processing));
        settingsFragment.ebill.unsubscribeEBill();
    }
}

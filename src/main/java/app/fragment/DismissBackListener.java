/*
 * Handles a MessageDialog button by closing the dialog and, when the constructor flag is set,
 * asking the fragment's hosting activity to navigate back.
 */
package app.fragment;

import android.app.Dialog;

import com.m1.mym1.ui.MessageDialog;

// Dismisses the dialog and, if requested, goes back
class DismissBackListener implements MessageDialog.DialogButtonListener {
    final DataRoamingSubscriptionFragment fragment;
    final boolean popBackStack;

    DismissBackListener(DataRoamingSubscriptionFragment dataRoamingSubscriptionFragment, boolean flag) {
        fragment = dataRoamingSubscriptionFragment;
        popBackStack = flag;
    }

    @Override
    public void onButtonClick(Dialog dialog) {
        // The dialog is dismissed before back navigation so it does not stay attached to a screen
        // that is closing.
        dialog.dismiss();
        if (popBackStack) {
            fragment.getActivity().onBackPressed();
        }
    }
}

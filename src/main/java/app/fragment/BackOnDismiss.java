/*
 * Message dialog button listener that always dismisses the dialog, and only when built with goBack
 * true also presses back on the fragment's activity.
 */
package app.fragment;

import android.app.Dialog;

import com.m1.mym1.ui.MessageDialog;

class BackOnDismiss implements MessageDialog.DialogButtonListener {
    final RoamingSubscriptionFragment fragment;

    final boolean navigateBack;

    BackOnDismiss(final RoamingSubscriptionFragment hostFragment, final boolean goBack) {
        fragment = hostFragment;
        navigateBack = goBack;
    }

    @Override
    public void onButtonClick(final Dialog dialog) {
        dialog.dismiss();
        if (navigateBack) {
            fragment.getActivity().onBackPressed();
        }
    }
}

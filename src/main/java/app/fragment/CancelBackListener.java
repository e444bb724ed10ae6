/*
 * Dialog cancel listener that forwards the cancel to the redemption fragment's activity as a back
 * press, so cancelling the dialog also leaves the screen.
 */
package app.fragment;

import android.content.DialogInterface;

class CancelBackListener implements DialogInterface.OnCancelListener {
    // dependency
    final AbstractRedemptionFragment detailsFragment;

    CancelBackListener(AbstractRedemptionFragment detailsFragment) {
        this.detailsFragment = detailsFragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        detailsFragment.getActivity().onBackPressed();
    }
}

package app.fragment;

import android.content.DialogInterface;

/**
 * Goes back to the previous screen when the dialog is cancelled.
 */
class FragmentCancelListener implements DialogInterface.OnCancelListener {
    /**
     * The activity is read only at cancel time; cancelling leaves the data roaming screen.
     */
    final DataRoamingSubscriptionFragment fragment;

    FragmentCancelListener(DataRoamingSubscriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        //trigger previous activity back press
        fragment.getActivity().onBackPressed();
    }
}

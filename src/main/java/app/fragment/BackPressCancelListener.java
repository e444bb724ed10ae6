package app.fragment;

import android.content.DialogInterface;

/**
 * Goes back to the previous screen when the dialog is cancelled.
 */
class BackPressCancelListener implements DialogInterface.OnCancelListener {
    /**
     * The activity is looked up only when the cancel happens, through the fragment.
     */
    final SunperksFragment fragment;

    BackPressCancelListener(SunperksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        //trigger previous activity back press
        fragment.getActivity().onBackPressed();
    }
}

/*
 * Button listener that dismisses its dialog and then sends a back press to the VAS detail
 * fragment's activity, leaving that screen.
 */
package app.fragment;

import android.app.Dialog;

import com.m1.mym1.ui.MessageDialog;

class VasDetailDismissListener implements MessageDialog.DialogButtonListener {
    final VasDetailFragment fragment;

    VasDetailDismissListener(VasDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onButtonClick(Dialog dialog) {
        boolean roaming = fragment.isRoaming;
        dialog.dismiss();
        fragment.getActivity().onBackPressed();
    }
}

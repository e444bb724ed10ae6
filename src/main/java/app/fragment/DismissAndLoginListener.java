/*
 * Closes the dialog and switches the hosting activity to the OTP login fragment. The cast requires
 * the login fragment to sit in a LoginActivity; otherwise a ClassCastException is thrown.
 */
package app.fragment;

import android.app.Dialog;

import com.m1.mym1.activity.LoginActivity;
import com.m1.mym1.ui.MessageDialog;

class DismissAndLoginListener implements MessageDialog.DialogButtonListener {

    final TwoLoginFragment parent;

    DismissAndLoginListener(TwoLoginFragment fragment) {
        parent = fragment;
    }

    @Override
    public void onButtonClick(Dialog dialog) {
        dialog.dismiss();
        ((LoginActivity) parent.getActivity()).switchFragment(OtpLoginFragment.class);
    }
}

/*
 * Checks the contact detail a VAS request needs before submitting it: the email from the dialog
 * against the platform email pattern, or else the mobile against CommonUtil.MOBILE_PATTERN.
 */
package app.fragment;

import android.app.Dialog;
import android.util.Patterns;

import com.m1.mym1.R;
import com.m1.mym1.ui.MessageDialog;
import com.m1.mym1.util.CommonUtil;

class EmailPhoneValidationDialogListener implements MessageDialog.DialogButtonListener {
    final VasDetailFragment fragment;

    final MessageDialog messageDialog;

    EmailPhoneValidationDialogListener(VasDetailFragment fragment, MessageDialog dialog) {
        this.fragment = fragment;
        this.messageDialog = dialog;
    }

    @Override
    public void onButtonClick(Dialog dialog) {
        // Email wins when both flags are set; on a mismatch a toast is shown and the method
        // returns without dismissing, so the user can correct the input.
        if (fragment.requiresEmail) {
            String email = messageDialog.getEmail();
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                CommonUtil.showToastWithDuration(fragment.getActivity(),
                        fragment.getResources().getString(R.string.error_email_validation), 8L);
                return;
            }
            fragment.email = email;
        } else if (fragment.requiresPhoneNo) {
            String mobile = messageDialog.getMobile();
            if (!CommonUtil.MOBILE_PATTERN.matcher(mobile).matches()) {
                CommonUtil.showToastWithDuration(fragment.getActivity(),
                        fragment.getResources().getString(R.string.error_phone_validation_format), 8L);
                return;
            }
            fragment.phoneNo = mobile;
        }

        // Reached only after validation passes or when neither detail is required; the accepted
        // value is already stored on the fragment for submitRequest.
        dialog.dismiss();
        fragment.submitRequest();
        boolean roaming = fragment.isRoaming;
    }
}

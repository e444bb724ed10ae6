/*
 * Checks the email or mobile number typed into the dialog and then continues to the terms step.
 * Email takes precedence when both requiresEmail and requiresPhoneNo are set, so only one field is
 * ever validated.
 */
package app.fragment;

import android.app.Dialog;
import android.util.Patterns;

import com.m1.mym1.R;
import com.m1.mym1.ui.MessageDialog;
import com.m1.mym1.util.CommonUtil;

/**
 * Validates the email or mobile number entered in the dialog, then continues with the terms.
 */
class ContactValidationListener implements MessageDialog.DialogButtonListener {
    final VasDetailFragment owner;
    final MessageDialog dialog;

    ContactValidationListener(VasDetailFragment owner, MessageDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onButtonClick(Dialog cancelDialog) {
        boolean detailsChanged = false;
        //extra detail required ie email or phone no is mandatory
        if (owner.requiresEmail) {
            //perform regex check
            String email = dialog.getEmail();
            // If the input is invalid, a toast is shown with duration 8L and the method returns
            // before dismissing, so the dialog stays open for another try.
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                CommonUtil.showToastWithDuration(owner.getActivity(), owner.getResources().getString(R.string.error_email_validation), 8L);
                return;
            }
            // detailsChanged becomes true when nothing was stored yet or the new value differs. It
            // later tells fetchCisPdf whether the contact details were edited.
            if (CommonUtil.isBlank(owner.email) || !owner.email.equals(email)) {
                detailsChanged = true;
            }
            owner.email = email;
        } else if (owner.requiresPhoneNo) {
            String phone = dialog.getMobile();
            if (!CommonUtil.MOBILE_PATTERN.matcher(phone).matches()) {
                CommonUtil.showToastWithDuration(owner.getActivity(),
                        owner.getResources().getString(R.string.error_phone_validation_format), 8L);
                return;
            }
            if (CommonUtil.isBlank(owner.phoneNo) || !owner.phoneNo.equals(phone)) {
                detailsChanged = true;
            }
            owner.phoneNo = phone;
        }

        //dismiss current dialog
        cancelDialog.dismiss();
        // tncType 0 opens the terms web view and 1 fetches the PDF. For any other value the dialog
        // is only dismissed.
        if (owner.tncType == 0) {
            owner.openTermsWebView();
        } else if (owner.tncType == 1) {
            owner.fetchCisPdf(detailsChanged);
        }
    }
}

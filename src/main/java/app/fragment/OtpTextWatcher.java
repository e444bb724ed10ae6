package app.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Submit starts disabled; it is enabled while the OTP input holds text and disabled again when
 * the input is cleared.
 */
class OtpTextWatcher implements TextWatcher {

    final OtpLoginFragment owner;

    OtpTextWatcher(OtpLoginFragment fragment) {
        owner = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        owner.submitOtpButton.setEnabled(s.toString().trim().length() > 0);
    }
}

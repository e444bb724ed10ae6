package app.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Hides the phone number alert of a TwoLoginFragment as soon as the number is edited; the alert
 * shows again only when Get OTP finds the number badly formatted.
 */
class PhoneTextWatcher implements TextWatcher {

    final TwoLoginFragment parent;

    PhoneTextWatcher(TwoLoginFragment fragment) {
        parent = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        parent.alertText.setVisibility(View.GONE);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}

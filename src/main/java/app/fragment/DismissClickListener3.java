/*
 * Closes the redemption popup of the FunPerksFragment it was built with; it changes nothing else.
 */
package app.fragment;

import android.view.View;

class DismissClickListener3 implements View.OnClickListener {
    final FunPerksFragment fragment;
    DismissClickListener3(FunPerksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.redemptionPopup.dismiss();
    }
}

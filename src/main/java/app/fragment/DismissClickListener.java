/*
 * Click handler for the roaming subscription popup: it submits the fragment's request first and
 * then dismisses the fragment's popup window.
 */
package app.fragment;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        roamSubscriptionFragment.submitRequest();
        roamSubscriptionFragment.popupWindow.dismiss();
    }

    DismissClickListener(RoamingSubscriptionFragment roamingsubscriptionfragment) {
        super();
        roamSubscriptionFragment = roamingsubscriptionfragment;
    }

    final RoamingSubscriptionFragment roamSubscriptionFragment;
}

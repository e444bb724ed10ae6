/*
 * Click handler that only dismisses the popup window held by the DataRoamingSubscriptionFragment
 * it was created with.
 */
package app.fragment;

import android.view.View;

class M implements View.OnClickListener {
    final DataRoamingSubscriptionFragment fragment;

    M(DataRoamingSubscriptionFragment dataRoamingSubscriptionFragment) {
        this.fragment = dataRoamingSubscriptionFragment;

    }

    @Override
    public void onClick(View view) {
        this.fragment.popupWindow.dismiss();
    }
}

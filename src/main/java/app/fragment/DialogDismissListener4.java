/*
 * Click handler that dismisses the popup window held by RoamingSubscriptionFragment when the
 * attached view is clicked.
 */
package app.fragment;

import android.view.View;

class DialogDismissListener4 implements View.OnClickListener {

    final RoamingSubscriptionFragment host;

    DialogDismissListener4(RoamingSubscriptionFragment frag) {
        this.host = frag;
    }

    @Override
    public void onClick(View view) {
        host.popupWindow.dismiss();
    }

}

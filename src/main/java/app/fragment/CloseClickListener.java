/*
 * When clicked, calls the owning fragment's submitRequest and then dismisses its popupWindow, in
 * that order.
 */
package app.fragment;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final DataRoamingSubscriptionFragment owner;
    CloseClickListener(DataRoamingSubscriptionFragment owner){
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        owner.submitRequest();
        owner.popupWindow.dismiss();
    }
}

/*
 * When the dialog it listens to is dismissed, sets the owning BillFragment's ebillContainer to
 * visible.
 */
package app.fragment;

import android.content.DialogInterface;
import android.view.View;

class ShowOnDismissListener implements DialogInterface.OnDismissListener {
    final BillFragment owner;
    ShowOnDismissListener(BillFragment owner){
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.ebillContainer.setVisibility(View.VISIBLE);
    }
}

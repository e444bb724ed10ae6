/*
 * Sends any click on the view it is attached to on to TncActivity.proceedAfterTnc, regardless of
 * which view was clicked.
 */
package com.m1.mym1.activity;

import android.view.View;

class TncActivityClickListener implements View.OnClickListener {
    final TncActivity activity;

    TncActivityClickListener(TncActivity activity) {
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        activity.proceedAfterTnc();
    }
}

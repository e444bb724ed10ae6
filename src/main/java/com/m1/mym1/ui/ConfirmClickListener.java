/*
 * Click listener that forwards a tap on the confirm button to a DialogButtonListener, passing
 * along the MessageDialog it was built with so the callback can act on that dialog.
 */
package com.m1.mym1.ui;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

    final MessageDialog.DialogButtonListener listener;
    final MessageDialog dialog;

    ConfirmClickListener(MessageDialog dialog, MessageDialog.DialogButtonListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.onButtonClick(dialog);
    }
}

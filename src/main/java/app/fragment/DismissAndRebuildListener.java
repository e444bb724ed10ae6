/*
 * Closes the dialog and shows the nomination screen's progress indicator. It then calls
 * addNominateLine, so progress is already visible when that call runs.
 */
package app.fragment;

import android.app.Dialog;

import com.m1.mym1.ui.MessageDialog;

class DismissAndRebuildListener implements MessageDialog.DialogButtonListener {

    final FreeCallNominationFragment screen;

    DismissAndRebuildListener(FreeCallNominationFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onButtonClick(Dialog dialog) {
        dialog.dismiss();
        screen.showProgress();
        screen.addNominateLine();
    }
}

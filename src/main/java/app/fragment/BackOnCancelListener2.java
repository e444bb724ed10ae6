/*
 * Cancelling the dialog this listener is attached to acts like the back key: it forwards a back
 * press to the nomination screen's activity.
 */
package app.fragment;

import android.content.DialogInterface;

class BackOnCancelListener2 implements DialogInterface.OnCancelListener {

    final FreeCallNominationFragment screen;

    BackOnCancelListener2(FreeCallNominationFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        screen.activity.onBackPressed();
    }
}

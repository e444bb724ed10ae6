package app.fragment;

import android.app.Dialog;

import com.m1.mym1.ui.MessageDialog;

class DialogDismissListener3 implements MessageDialog.DialogButtonListener {
    final MoreFragment fragment;

    DialogDismissListener3(MoreFragment moreFragment) {
        fragment = moreFragment;
    }

    /**
     * Closes both the clicked dialog and the fragment's progress display.
     */
    @Override
    public void onButtonClick(Dialog dialog) {
        dialog.dismiss();
        fragment.progressHelper.dismiss();
    }
}

package app.fragment;

import android.app.Dialog;

import com.m1.mym1.ui.MessageDialog;

/**
 * Dismisses the dialog, then clears firstLoad before onShown so the reload runs as a
 * non-first load.
 */
class ResumeDialogListener implements MessageDialog.DialogButtonListener{
    final MultiServiceSaverFragment presenter;

    ResumeDialogListener(MultiServiceSaverFragment obj){
        presenter = obj;
    }

    @Override
    public void onButtonClick(Dialog dialog1) {
        dialog1.dismiss();
        presenter.firstLoad = false;
        presenter.onShown();
    }
}

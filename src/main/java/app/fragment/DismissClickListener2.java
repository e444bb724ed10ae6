/*
 * Standard dialog click handler that only dismisses the dialog, whatever button index it receives;
 * the held fragment is not touched here.
 */
package app.fragment;

import android.content.DialogInterface;

class DismissClickListener2 implements DialogInterface.OnClickListener {

    final TwoLoginFragment parent;

    DismissClickListener2(TwoLoginFragment fragment) {
        parent = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}

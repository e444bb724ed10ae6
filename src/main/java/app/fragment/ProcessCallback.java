/*
 * Step-up login listener tied to a BillFragment; neither onCancel nor onSuccess takes any action.
 */
package app.fragment;

import com.m1.mym1.ui.StepUpLoginDialog;

class ProcessCallback implements StepUpLoginDialog.StepUpListener {

 final BillFragment  owner;

    ProcessCallback(BillFragment  ment) {
        this.owner = ment;
    }

    @Override
    public void onCancel() {

    }

@Override
		    public void onSuccess() {
    }
}

/*
 * Step-up login callback for the usage screen. A successful step-up reloads the usage data, and a
 * cancelled step-up does nothing.
 */
package app.fragment;

import com.m1.mym1.ui.StepUpLoginDialog;

class ChargeSuccessListener implements StepUpLoginDialog.StepUpListener {

    final UsageFragment parent;

    ChargeSuccessListener(UsageFragment fragment) {
        parent = fragment;
    }

    @Override
    public void onSuccess() {
        parent.loadUsage();
    }

    @Override
    public void onCancel() {

    }
}

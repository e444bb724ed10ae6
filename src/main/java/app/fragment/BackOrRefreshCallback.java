/*
 * Passes a step-up login result to a LocalDataFragment: success reloads its VAS data with
 * loadVas(false), and cancel navigates back through the fragment's activity.
 */
package app.fragment;

import com.m1.mym1.ui.StepUpLoginDialog;

class BackOrRefreshCallback implements StepUpLoginDialog.StepUpListener {
    final LocalDataFragment fragment;

    BackOrRefreshCallback(LocalDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        fragment.loadVas(false);
    }

    @Override
    public void onCancel() {
        fragment.activity.onBackPressed();
    }
}

package app.fragment;

import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.ui.StepUpLoginDialog.StepUpListener;

/**
* Callback triggered only when step-up succeeded,
* reloads the usage of the parent fragment.
**/
class UsageRefreshCallback implements StepUpListener {

    /**
     * Cancelling step-up keeps the usage already shown, with no reload.
     */
    @Override
    public void onCancel() {
        // no-op
    }

    @Override
    public void onSuccess() {
        // The context is read when step-up succeeds, not when this callback is built.
        messageUsageFragment.localUsage.getUsage(MyM1Request.getInstance(messageUsageFragment.getContext()));
    }

    UsageRefreshCallback(MessageUsageFragment messageusagefragment) {
        super();
        messageUsageFragment = messageusagefragment;
    }

    final MessageUsageFragment messageUsageFragment;
}

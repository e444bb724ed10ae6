/*
 * Step-up login listener for LocalDataFragment: after a successful step-up it fetches local usage
 * again for the host's msisdn, and a cancel does nothing.
 */
package app.fragment;

import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.ui.StepUpLoginDialog;

class UsageCallback implements StepUpLoginDialog.StepUpListener {
    final LocalDataFragment host;
    UsageCallback(LocalDataFragment host) {
        this.host = host;
    }

    @Override
    public void onSuccess() {
        host.uiController.getLocalUsage(host.msisdn).getUsage(MyM1Request.getInstance(host.context));
    }

    @Override
    public void onCancel() {

    }
}

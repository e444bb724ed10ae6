package app.fragment;

import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.ui.StepUpLoginDialog;

/**
 * Continues a data roaming charge lookup once step-up verification is done.
 */
class RoamChargeCallback implements StepUpLoginDialog.StepUpListener {
    final DataRoamingSubscriptionFragment owner;

    RoamChargeCallback(DataRoamingSubscriptionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        //any actions after successful identity verification is implemented here
        owner.dataRoaming.getDataRoamChargeAmt(MyM1Request.getInstance(owner.getContext()));
    }

    @Override
    public void onCancel() {
        //do nothing if the step-up screen was cancelled
    }
}

/*
 * Step-up login outcome handler for a redemption fragment: cancelling leaves the screen through
 * the activity's back press, while success requests the SunPerks details again with the flag true,
 * using the request obtained for the fragment's context.
 */
package app.fragment;

import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.ui.StepUpLoginDialog;

class DetailsRetryListener implements StepUpLoginDialog.StepUpListener {
    // dependency
    final AbstractRedemptionFragment detailsFragment;

    DetailsRetryListener(AbstractRedemptionFragment detailsFragment) {
        this.detailsFragment = detailsFragment;
    }

    @Override
    public void onCancel() {
        detailsFragment.getActivity().onBackPressed();
    }

    @Override
    public void onSuccess() {
        detailsFragment.sunPerks.getDetails(MyM1Request.getInstance(detailsFragment.context), true);
    }
}

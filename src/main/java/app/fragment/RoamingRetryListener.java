/*
 * After a successful step-up login, requests roaming usage again for the fragment and shows a
 * loading HUD, which it stores in the fragment's progressHelper field. A cancelled step-up does
 * nothing.
 */
package app.fragment;

import com.m1.mym1.R;
import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.ui.StepUpLoginDialog;
import com.m1.mym1.util.ProgressHud;

class RoamingRetryListener implements StepUpLoginDialog.StepUpListener {
    final RoamingUsageDetailFragment fragment;

    RoamingRetryListener(RoamingUsageDetailFragment obj) {
        fragment = obj;
    }

    @Override
    public void onSuccess() {
        fragment.roamingData.getRoamingUsage(MyM1Request.getInstance(fragment.getContext()));
        fragment.progressHelper = ProgressHud.showMessage(fragment.getContext(), fragment.getResources().getString(R.string.loading));
    }

    @Override
    public void onCancel() {

    }
}

/*
 * Confirm handler for a reward redemption. It sends the confirm request for the chosen reward with
 * the selected service id and the customer id, shows a sending-request message, then closes the
 * redemption popup.
 */
package app.fragment;

import android.view.View;

import com.m1.mym1.R;
import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.util.ProgressHud;

class RedemptionConfirmClickListener implements View.OnClickListener {
    final FunPerksFragment fragment;
    RedemptionConfirmClickListener(FunPerksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // fragment.rewardItem must already be set, because its rewardid is read when the button is
        // tapped.
        fragment.redemption.confirmRedemption(MyM1Request.getInstance(fragment.getContext()),
                fragment.uiController.getSelectedServiceId(), fragment.appSettings.getCustId(), fragment.rewardItem.rewardid);
        fragment.progressHelper = ProgressHud.showMessage(fragment.getContext(),
                fragment.getResources().getString(R.string.loading_send_req));
        fragment.redemptionPopup.dismiss();
    }
}

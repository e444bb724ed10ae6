/*
 * Confirm-button listener for the redemption popup: it sends the redemption request, shows a
 * sending message and closes the popup. The fragment's RedemptionEvent handler later calls
 * dismissLoading when the result arrives.
 */
package app.fragment;

import android.view.View;

import com.m1.mym1.R;
import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.util.ProgressHud;

class RedeemClickListener implements View.OnClickListener {
  final SunPerksRedemptionFragment fragment;
  final String rawCode;

  RedeemClickListener(SunPerksRedemptionFragment fragment, String rawCode) {
    this.fragment = fragment;
    this.rawCode = rawCode;
  }
  @Override
  public void onClick(View v) {
    // All whitespace is stripped from the number, so "9123 4567" is sent as "91234567".
    fragment.redemption.confirmRedemption(MyM1Request.getInstance(fragment.getContext()),
            rawCode.replaceAll("\\s+",""),
            fragment.appSettings.getCustId(),
            fragment.rewardItem.rewardid);
    fragment.progressHelper = ProgressHud.showMessage(fragment.getContext(),
            fragment.getResources().getString(R.string.loading_send_req));
    fragment.popupWindow.dismiss();
  }
}

/*
 * Cancel-button listener that only closes the redemption popup, which the fragment keeps built for
 * reuse.
 */
package app.fragment;

import android.view.View;

class RedemptionCancelListener implements View.OnClickListener {
  final SunPerksRedemptionFragment fragment;

  RedemptionCancelListener(SunPerksRedemptionFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.popupWindow.dismiss();
  }
}

/*
 * Redemption screen for one reward. Pressing redeem opens a line-selection activity, and the
 * chosen line comes back as a SelectLineEvent. A reusable popup then asks the user to confirm the
 * reward on that number. Confirming sends the request through RedeemClickListener. The
 * CONFIRM_REDEMPTION result either goes back on success or shows an error. The voucher description
 * and pull-to-refresh are turned off, and the toolbar title comes from the "tab_selected"
 * argument.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.m1.mym1.R;
import com.m1.mym1.activity.SelectLineActivity;
import com.m1.mym1.activity.ToolbarActivity;
import com.m1.mym1.bean.event.RedemptionEvent;
import com.m1.mym1.bean.event.SelectLineEvent;
import com.m1.mym1.util.AnalyticsManager;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.ConfigProperties;
import com.m1.mym1.util.ErrorHandler;
import com.m1.mym1.util.Logger;

public class SunPerksRedemptionFragment extends AbstractRedemptionFragment {
  /**
   * Package-private so the popup's button listeners can dismiss it; null until the first selected
   * line arrives.
   */
  PopupWindow popupWindow;

  private void showRedemptionPopup(String number) {
    // The popup is built once and reused. Its item text and confirm listener are set again
    // for each line chosen.
    if (popupWindow == null) {
      LayoutInflater inflater = (LayoutInflater) getContext().
              getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Inflated with no parent, so the PopupWindow gives it its size: full screen and focusable.
      View contentView = inflater.inflate(R.layout.popup_sunperks_redemption, null, false);

      popupWindow = new PopupWindow(
              contentView,
              ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT,
              true);

      TextView msgText = contentView.findViewById(R.id.popup_redemption_msg);
      TextView deliveryText = contentView.findViewById(R.id.popup_redemption_deliver);
      Button cancelBtn = contentView.findViewById(R.id.popup_redemption_cancel);

      // The message text is HTML read from config and, like the hidden delivery line, is set only
      // once because it does not depend on the line.
      String delvStr = ConfigProperties.getInstance().getStyledProperty("sunperk.redeem.msg1");
      msgText.setText(CommonUtil.fromHtmlSafe(delvStr));
      deliveryText.setVisibility(View.GONE);

      cancelBtn.setOnClickListener(new RedemptionCancelListener(this));

    }
    View contentView = popupWindow.getContentView();
    TextView itemText = contentView.findViewById(R.id.popup_redemption_item);
    Button confirmBtn = contentView.findViewById(R.id.popup_redemption_confirm);

    // For example, a reward titled "Voucher" and number "9123 4567" reads "Voucher on 9123 4567";
    // the spaces stay here and are stripped only when the request is sent.
    String msgStr = String.format("%s on %s", this.rewardItem.title, number);
    itemText.setText(msgStr);
    confirmBtn.setOnClickListener(new RedeemClickListener(this, number));

    // Centered over this fragment's root view with no offset.
    popupWindow.showAtLocation(this.getView(), Gravity.CENTER, 0, 0);
    AnalyticsManager.logEvent("Confirm SunPerks Redemption popup", SunPerksRedemptionFragment.class.getName());
  }

  private void openSelectLineScreen() {
    ToolbarActivity activity = (ToolbarActivity) getActivity();
    // 402 is the request code for the selected line result
    activity.moveToActivity(SelectLineActivity.class, null, null, 402);
  }

  @Override
  public void onRedeem() {
    Logger.debug("---------Clicked on FonePerks!");
    openSelectLineScreen();
  }

  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    voucherDescText.setVisibility(View.GONE);
    setRefreshEnabled(false);
    String tabSelected = this.getArguments().getString("tab_selected");
    ((ToolbarActivity) activity).updateSubToolbarLeft(true, tabSelected);
  }


  public void onEventMainThread(SelectLineEvent event) {
    Logger.debug("Received SelectLineEvent " + event);
    // An event with selected false shows nothing.
    if (event.selected) {
      showRedemptionPopup(event.mobileNum);
    }
  }

  public void onEventMainThread(RedemptionEvent event) {
    // Other redemption event types are ignored here.
    if (event.type == RedemptionEvent.Type.CONFIRM_REDEMPTION) {
        dismissLoading();
        Logger.debug("Received RedemptionEvent in FonePerksFragment " + event);
        if (event.isSuccessful) {
          getActivity().onBackPressed();
        } else {
          ErrorHandler.handleError(getActivity(), getView(), event.errorType, event.responseStatus.description, (ErrorHandler.ErrorDialogAction) null);
        }
    }
  }
}

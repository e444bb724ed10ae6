/*
 * Redemption screen that asks for confirmation before redeeming a reward. When the activity is
 * created it requests the customer's billing address. The address arrives through the
 * BillingAddrEvent handler and appears in the confirmation popup that onRedeem opens. Confirming
 * leads to a RedemptionEvent: success closes the screen, and failure goes to ErrorHandler.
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
import com.m1.mym1.activity.ToolbarActivity;
import com.m1.mym1.bean.BillingAddress;
import com.m1.mym1.bean.event.BillingAddrEvent;
import com.m1.mym1.bean.event.RedemptionEvent;
import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.util.AnalyticsManager;
import com.m1.mym1.util.ConfigProperties;
import com.m1.mym1.util.ErrorHandler;
import com.m1.mym1.util.Logger;

public class FunPerksFragment extends AbstractRedemptionFragment {

    @Override
    public void onRedeem() {

        Logger.debug("---------Clicked on FUnPerks!");
        showRedemptionPopup();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setRefreshEnabled(false);
        ((ToolbarActivity)activity).updateSubToolbarLeft(true, "FunPerks");

        voucherDescText.setVisibility(View.VISIBLE);

        // Requested here so the address can arrive before the popup is first built. The reply is
        // handled by onEventMainThread(BillingAddrEvent).
        new BillingAddress(uiController.getSelectedServiceId(), appSettings.getCustId()).
                getBillingAddress(MyM1Request.getInstance(getContext()), true);
    }

    /**
     * Built on first use and reused for every later redemption on this screen instance.
     */
    PopupWindow redemptionPopup;
    private String billingAddress;

    /**
     * All popup text, including the delivery address, is set only when the popup is first built.
     * Later calls just show the same popup again.
     */
    private void showRedemptionPopup() {
        if (redemptionPopup == null) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.popup_sunperks_redemption, null, false);

            // The last argument makes the popup focusable, so it receives key input and the back
            // key dismisses it.
            redemptionPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT, true);

            TextView messageText = popupView.findViewById(R.id.popup_redemption_msg);
            TextView itemText = popupView.findViewById(R.id.popup_redemption_item);
            TextView deliverText = popupView.findViewById(R.id.popup_redemption_deliver);
            Button cancelButton = popupView.findViewById(R.id.popup_redemption_cancel);
            Button confirmButton = popupView.findViewById(R.id.popup_redemption_confirm);

            CharSequence message = ConfigProperties.getInstance().getStyledProperty("sunperk.redeem.msg1");
            messageText.setText(message);

            itemText.setText(rewardItem.title);
            
            // A missing address is shown as "-" and also stored in the field, so only a later
            // successful BillingAddrEvent replaces it.
            if (billingAddress == null) {
                billingAddress = "-";
            }
            CharSequence delieverMsg = ConfigProperties.getInstance().getStyledProperty("sunperk.redeem.msg2")
                                            + "\n" + billingAddress;

            deliverText.setText(delieverMsg);

            cancelButton.setOnClickListener(new DismissClickListener3(this));
            confirmButton.setOnClickListener(new RedemptionConfirmClickListener(this));
        }

        redemptionPopup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        
        // Logged on every show, not only when the popup is first built.
        AnalyticsManager.logEvent("Confirm SunPerks Redemption popup", FunPerksFragment.class.getName());
    }

    public void onEventMainThread(BillingAddrEvent event) {
        Logger.debug("Received BillingAddrEvent in FunPerksFragment " + event);
        
        // Only the address string is kept. A failed lookup shows an error but leaves the field
        // null, so a popup built afterwards shows "-".
        if (event.isSuccessful) {
            this.billingAddress = ((BillingAddress) event.bean).address;

        } else {
            ErrorHandler.handleError(getActivity(), getView(), event.errorType, event.responseStatus.description, (ErrorHandler.ErrorDialogAction) null);
        }

    }

    public void onEventMainThread(RedemptionEvent event) {
        // Other RedemptionEvent types are ignored, and the loading indicator is dismissed only for
        // confirmations.
        if (event.type == RedemptionEvent.Type.CONFIRM_REDEMPTION) {
            dismissLoading();
            Logger.debug("Received RedemptionEvent in FunPerksFragment " + event);

            if (event.isSuccessful) {
                // On success, goes back to the previous screen through the activity's back
                // handling.
                getActivity().onBackPressed();

            } else {
                ErrorHandler.handleError(getActivity(), getView(), event.errorType, event.responseStatus.description, (ErrorHandler.ErrorDialogAction) null);
            }
        }
    }
}

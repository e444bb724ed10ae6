/*
 * Screen for subscribing to, unsubscribing from, or resetting one data roaming add-on taken from
 * the controller's VasGroup, with its terms, charges and confirmation flow. onCreateView binds the
 * views and picks the mode from the first Vas. onActivityCreated then loads the cached DataRoaming
 * and fills the screen, and in unsubscribe mode it also requests the used charge amount. Buttons
 * open a confirmation popup whose confirm button calls submitRequest, which sends a subscribe,
 * unsubscribe or reset request and shows a progress HUD. Results come back through the
 * onEventMainThread handlers, which hide the HUD and show a success dialog or an error. The flags
 * isSubscribe, isResetMode and isSpecialVas choose the text, the containers shown and the request
 * sent.
 */
package app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.m1.mym1.R;
import com.m1.mym1.activity.ToolbarActivity;
import com.m1.mym1.activity.WebViewActivity;
import com.m1.mym1.bean.AccountVAS;
import com.m1.mym1.bean.DataRoaming;
import com.m1.mym1.bean.Subscribe;
import com.m1.mym1.bean.Unsubscribe;
import com.m1.mym1.bean.Vas;
import com.m1.mym1.bean.VasGroup;
import com.m1.mym1.bean.event.DataRoamingEvent;
import com.m1.mym1.bean.event.SubVasEvent;
import com.m1.mym1.bean.event.VasTnCCisEvent;
import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.restclient.response.DataRoamChargeAmtResponse;
import com.m1.mym1.ui.MessageDialog;
import com.m1.mym1.util.AnalyticsManager;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.ErrorHandler;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.ProgressHud;

public class DataRoamingSubscriptionFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Roaming usage cached by the controller for the selected service. It must be set before
     * bindVasDetails because unsubscribe mode and reset send requests through it, and a fetched
     * charge amount replaces it.
     */
    DataRoaming dataRoaming;

    private RelativeLayout descHeader, unsubContainer, bottomContainerTitle;
    /**
     * Tracks whether the description is shown, so a header tap can toggle it.
     */
    private boolean descExpanded;
    private ImageView descIcon;
    private TextView descText, vasNameText, draUnsubsCharges, draUnsubsMsg, drcUnsubsMsg, drcUnsubsCharges, drcUnsubsInfo, tncText;
    private TextView subscriptionSummary, disclaimerText;
    private Button resetButton, actionButton;
    private LinearLayout subContainer, draUnsubsContainer, tncContainer, drcUnsubsContainer;
    private ProgressBar progressBar;
    private CheckBox tncCheckBox;

    private VasGroup vasGroup;
    private Vas vas;
    /**
     * isSubscribe is true when the Vas is not yet subscribed; isResetMode marks that the next
     * confirmation resets the roaming cap instead of changing the subscription.
     */
    private boolean isSubscribe, isSpecialVas, isResetMode;
    private MessageDialog popupDialog;
    PopupWindow popupWindow;
    private TextView popupHeader, popupMessage, popupConfirmMessage;
    private AccountVAS accountVas;
    /**
     * reqDob, reqSms and ackMessage are copied from the Subscribe or Unsubscribe settings by
     * showConfirmPopup, then read by submitRequest and the success dialog; when no settings object
     * exists they keep their earlier values.
     */
    private boolean reqDob, reqSms;
    private String ackMessage;

    /**
     * Looks up the screen's views in the inflated fragment_dra_drc layout; this must run before
     * any other method touches these fields.
     */
    public void bindViews(View view) {
        descHeader = view.findViewById(R.id.dra_drc_desc_header);
        descIcon = view.findViewById(R.id.dra_drc_desc_img);
        descText = view.findViewById(R.id.dra_drc_desc_text);
        bottomContainerTitle = view.findViewById(R.id.bottom_container_title);
        vasNameText = view.findViewById(R.id.vasName);
        draUnsubsCharges = view.findViewById(R.id.dra_unsubs_charges);
        draUnsubsContainer = view.findViewById(R.id.dra_unsubs_container);
        draUnsubsMsg = view.findViewById(R.id.dra_unsubs_msg);
        drcUnsubsContainer = view.findViewById(R.id.drc_unsubs_container);
        drcUnsubsMsg = view.findViewById(R.id.drc_unsubs_msg);
        drcUnsubsInfo = view.findViewById(R.id.drc_unsubs_info);
        drcUnsubsCharges = view.findViewById(R.id.drc_unsubs_charges);
        resetButton = view.findViewById(R.id.drc_unsubs_reset_btn);
        progressBar = view.findViewById(R.id.drcProgressBar);
        tncContainer = view.findViewById(R.id.dra_drc_tnc_container);
        tncCheckBox = view.findViewById(R.id.dra_drc_checkbox);
        actionButton = view.findViewById(R.id.dra_drc_btn);
        tncText = view.findViewById(R.id.tncText);
        subContainer = view.findViewById(R.id.sub_container);
        unsubContainer = view.findViewById(R.id.unsub_container);
        disclaimerText = view.findViewById(R.id.dislaimer);
        subscriptionSummary = view.findViewById(R.id.vassubscriptionsummaryinfo);
    }

    /**
     * Routes header, terms row, action and reset clicks to onClick; bindViews must run first or
     * these views are null.
     */
    public void bindClickListeners() {
        descHeader.setOnClickListener(this);
        tncContainer.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dra_drc, container, false);

        bindViews(view);
        bindClickListeners();

        // Only the first Vas of the group is used. With no group, vas stays null and
        // onActivityCreated skips filling the screen.
        vasGroup = uiController.takeVasGroup();
        if (vasGroup != null) {
            vas = vasGroup.vases.get(0);
            // An unsubscribed Vas opens in subscribe mode, and a subscribed one opens in
            // unsubscribe mode.
            isSubscribe = !vas.isSubscribed;
            ((ToolbarActivity) activity).updateSubToolbarLeft(true, vas.vasName);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (vasGroup != null) {
            // One fixed vas id switches the screen to the dra containers and charge text; every
            // other id uses the drc ones and the reset button. Set before bindVasDetails, which
            // reads it.
            isSpecialVas = vas.vasId.equals("19511");
            isResetMode = false;

            // Loaded before bindVasDetails, since updateSectionVisibility requests the charge
            // amount on this object when unsubscribing.
            dataRoaming = uiController.getRoamingUsage(uiController.getSelectedServiceId());

            // A fresh AccountVAS sends the subscribe and unsubscribe requests and creates their
            // PayLoad.
            accountVas = new AccountVAS();
            bindVasDetails();
        }
    }

    /**
     * Fills the screen for the current mode in order: description expanded, sections via
     * updateSectionVisibility, button label, then the terms row and button state.
     */
    private void bindVasDetails() {
        descText.setText(CommonUtil.fromHtmlSafe(vas.longDesc));
        vasNameText.setText(vas.vasName);
        setDescExpanded(true);

        updateSectionVisibility();

        boolean tncChecked = false, tncFlg = false;
        String btnTxt = isSubscribe ? getResources().getString(R.string.subscribe) : getResources().getString(R.string.unsubscribe);
        actionButton.setText(btnTxt);

        if (isSubscribe) {
            if (vas.getSubscribe() != null) {
                tncChecked = vas.getSubscribe().agreeTnc;
                tncFlg = vas.getSubscribe().includeTnc;
            }
        } else {
            if (vas.getUnsubscribe() != null) {
                tncChecked = vas.getUnsubscribe().agreeTnc;
                tncFlg = vas.getUnsubscribe().includeTnc;
            }
        }
        // When terms must be both shown and agreed to, the action stays disabled until the user
        // agrees; in every other case it is enabled at once. The row's text and visibility are set
        // again by updateTermsAndConditions below.
        if (tncFlg) {
            if (tncChecked) {
                tncContainer.setVisibility(View.VISIBLE);
                CommonUtil.setClickableTerms(getActivity(), tncText, null, null);
                actionButton.setEnabled(false);
            } else {
                tncContainer.setVisibility(View.GONE);
                actionButton.setEnabled(true);
            }
        } else {
            tncContainer.setVisibility(View.GONE);
            actionButton.setEnabled(true);
        }
        // Runs when either settings object exists, even if only the one for the other mode does;
        // in that case the row ends up hidden because the current mode has no settings.
        if (vas.getSubscribe() != null || vas.getUnsubscribe() != null) {
            updateTermsAndConditions(vas);
        }
    }

    /**
     * Shows or hides the description and swaps the arrow icon: up when open, down when closed.
     */
    private void setDescExpanded(boolean expand) {
        if (expand) {
            descText.setVisibility(View.VISIBLE);
            descIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_up));
        } else {
            descText.setVisibility(View.GONE);
            descIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_down));
        }
        this.descExpanded = expand;
    }

    //     <editor-fold desc="CLICKS">
    @Override
    public void onClick(View view) {
        // Views are matched by id against the bound fields.
        final int id = view.getId();
        if (id == descHeader.getId()) {
            setDescExpanded(!descExpanded);
        } else if (id == tncContainer.getId()) {

            // Terms and action clicks leave reset mode, so the next confirmation changes the
            // subscription.
            isResetMode = false;
            // Unchecking withdraws agreement and disables the action. Checking is not done here:
            // the terms page opens, and the agreement arrives later as a VasTnCCisEvent.
            if (tncCheckBox.isChecked()) {
                tncCheckBox.setChecked(false);
                actionButton.setEnabled(false);
            } else {
                showTermsAndConditions();
            }
        } else if (id == actionButton.getId()) {
            isResetMode = false;
            showConfirmPopup();
        } else if (id == resetButton.getId()) {
            // Reset skips the terms step and goes straight to confirmation.
            isResetMode = true;
            showConfirmPopup();
        }
    }
    //     </editor-fold>

    public void onEventMainThread(VasTnCCisEvent event) {
        // In reset mode, an agreement reopens the confirmation popup; otherwise the checkbox and
        // action button follow the agreement value.
        if (isResetMode) {
            if (event.isAgree) showConfirmPopup();
        } else {
            tncCheckBox.setChecked(event.isAgree);
            actionButton.setEnabled(event.isAgree);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The logged screen name follows the mode fixed in onCreateView.
        if (isSubscribe) {
            AnalyticsManager.logEvent("Roaming Service Subscription screen", DataRoamingSubscriptionFragment.class.getName());
        } else {
            AnalyticsManager.logEvent("Roaming Service Unsubscription screen", DataRoamingSubscriptionFragment.class.getName());
        }
    }

    //  <editor-fold desc="Callbacks">

    private void showTermsAndConditions() {
        // Empty strings are sent when the current mode has no settings object.
        String tncUrl = "", tncLabel = "";

        if (isSubscribe) {
            Subscribe subscribe = vas.getSubscribe();
            if (subscribe != null) {
                tncUrl = subscribe.tncText;
                tncLabel = subscribe.tncLabel;
            }
        } else {
            Unsubscribe unsubscribe = vas.getUnsubscribe();
            if (unsubscribe != null) {
                tncUrl = unsubscribe.tncText;
                tncLabel = unsubscribe.tncLabel;
            }
        }

        // Title, address and two flags go to WebViewActivity in one bundle; the text-view flag is
        // false only in reset mode.
        Bundle bundle = new Bundle();
        bundle.putString("WEBVIEWACTIVITYBUNDLETITLE", tncLabel);
        bundle.putString("WEBVIEWACTIVITYBUNDLEURL", tncUrl);
        bundle.putBoolean("WEBVIEWISTEXTVIEW", !isResetMode);
        bundle.putBoolean("WEBVIEWACTIVITYBUNDLEACTION", true);
        ((ToolbarActivity) getActivity()).moveToActivity(WebViewActivity.class, "WEBVIEWACTIVITYBUNDLE", bundle, 401);
        AnalyticsManager.logEvent("Terms And Condition webview", DataRoamingSubscriptionFragment.class.getName());
    }

    /**
     * Sets the terms row from the current mode's settings. The row is hidden unless includeTnc is
     * set. tncType 2 shows tncLabel as plain text, and any other type passes it to
     * setClickableTerms. The checkbox shows only when agreeTnc is set. Without a settings object
     * the row is hidden.
     */
    public void updateTermsAndConditions(Vas vases) {
        boolean isViewTnC = false, isAgreeTNCNeeded = false;
        int tncType = 0;
        String tncUrl = null;

        if (isSubscribe) {
            Subscribe subscribe = vases.getSubscribe();
            if (subscribe != null) {
                isViewTnC = subscribe.includeTnc;
                isAgreeTNCNeeded = subscribe.agreeTnc;
                tncType = subscribe.tncType;
                tncUrl = subscribe.tncLabel;
            }
        } else {
            Unsubscribe unsubscribe = vases.getUnsubscribe();
            if (unsubscribe != null) {
                isViewTnC = unsubscribe.includeTnc;
                isAgreeTNCNeeded = unsubscribe.agreeTnc;
                tncType = unsubscribe.tncType;
                tncUrl = unsubscribe.tncLabel;
            }
        }
        if (isViewTnC) {
            tncContainer.setVisibility(View.VISIBLE);
            if (tncType == 2) {
                tncText.setText(tncUrl);
            } else {
                CommonUtil.setClickableTerms(getActivity(), tncText, tncUrl, null);
            }

            if (isAgreeTNCNeeded) tncCheckBox.setVisibility(View.VISIBLE);
            else tncCheckBox.setVisibility(View.GONE);
        } else {
            tncContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new full-screen, focusable PopupWindow for each confirmation. Cancel only dismisses
     * it; confirm dismisses it and then calls submitRequest.
     */
    private void showConfirmPopup() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_dp_roam_srv_subs_confirmation, null, false);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        popupHeader = popupView.findViewById(R.id.popup_dp_roam_srv_subs_header);
        popupMessage = popupView.findViewById(R.id.popup_dp_roam_srv_subs_msg);
        TextView popupName = popupView.findViewById(R.id.popup_dp_roam_srv_subs_name);
        TextView popupNameChild = popupView.findViewById(R.id.popup_dp_roam_srv_subs_name_child);
        popupConfirmMessage = popupView.findViewById(R.id.popup_dp_roam_srv_subs_confirm_msg);
        Button popupCancel = popupView.findViewById(R.id.popup_cancel);
        Button popupConfirm = popupView.findViewById(R.id.popup_confirm);
        EditText emailEditText = popupView.findViewById(R.id.popup_dp_roam_srv_subs_edittext);

        popupName.setText(vas.vasName);
        // The second name line and the email input of this layout stay hidden on this screen.
        popupNameChild.setVisibility(View.GONE);
        emailEditText.setVisibility(View.GONE);

        popupCancel.setOnClickListener(new DialogDismissListener());
        popupConfirm.setOnClickListener(new CloseClickListener());

        // Reset mode takes its title from configs and hides the confirm message with INVISIBLE,
        // which keeps its space in the layout.
        if (isResetMode) {
            String txt = configs.getProperty("roaming.drc.reset.button.confirm.popup.title");
            String txt1 = getResources().getString(R.string.msg_reset);
            popupHeader.setText(txt);
            popupMessage.setText(txt1);
            popupConfirmMessage.setVisibility(View.INVISIBLE);
        } else {
            popupConfirmMessage.setVisibility(View.VISIBLE);
            if (isSubscribe) {
                String txt1 = getResources().getString(R.string.confirm_subs);
                String txt2 = getResources().getString(R.string.subscribe_to);
                popupHeader.setText(txt1);
                popupMessage.setText(txt2);
                Subscribe subscribe = vas.getSubscribe();
                // Copies the flags and acknowledgement text used later by submitRequest and the
                // success dialog.
                if (subscribe != null) {
                    popupConfirmMessage.setText(subscribe.confirmMsg);
                    reqDob = subscribe.reqDOB;
                    ackMessage = subscribe.ackMsg;
                    reqSms = subscribe.reqSms;
                }
            } else {
                String txt1 = getResources().getString(R.string.confirm_unsubs);
                String txt2 = getResources().getString(R.string.unsubscribe_to);
                popupHeader.setText(txt1);
                popupMessage.setText(txt2);
                Unsubscribe unsubscribe = vas.getUnsubscribe();
                if (unsubscribe != null) {
                    popupConfirmMessage.setText(unsubscribe.confirmMsg);
                    reqDob = unsubscribe.reqDOB;
                    ackMessage = unsubscribe.ackMsg;
                    reqSms = unsubscribe.reqSms;
                }
            }
        }
        popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        // The event is chosen by isSubscribe, so reset mode also logs a subscribe or unsubscribe
        // popup.
        if (isSubscribe) {
            AnalyticsManager.logEvent("Confirm Roaming Sub popup", DataRoamingSubscriptionFragment.class.getName());
        } else {
            AnalyticsManager.logEvent("Confirm Roaming Unsub popup", DataRoamingSubscriptionFragment.class.getName());
        }
    }

    /**
     * Sends the request chosen by the flags after confirmation. The payload is built on every call
     * but is read only by the subscribe and unsubscribe requests, and its email is always empty.
     * Reset results arrive as a RESET_DRC DataRoamingEvent and subscription results as a
     * SubVasEvent; both handlers call dismissLoading.
     */
    final void submitRequest() {

        AccountVAS.PayLoad payLoad = accountVas.new PayLoad();
        payLoad.email = "";
        payLoad.reqdob = reqDob;
        payLoad.reqsms = reqSms;
        payLoad.serviceid = uiController.getSelectedServiceId();
        payLoad.vasid = vas.vasId;
        payLoad.custid = uiController.getStoredUserId();
        payLoad.type = uiController.getServiceTypeOfSelected();
        // The customer id type goes into custidtype.
        payLoad.custidtype = uiController.getStoredCustIdType();

        // Reset mode takes priority over isSubscribe.
        if (isResetMode)
            dataRoaming.resetDataRoamCap(MyM1Request.getInstance(getContext()));
        else if (isSubscribe)
            accountVas.subscribeVas(MyM1Request.getInstance(getContext()), payLoad);
        else
            accountVas.unSubscribeVas(MyM1Request.getInstance(getContext()), payLoad);


        // The HUD is kept in progressHelper and is shown after the request is dispatched.
        progressHelper = ProgressHud.showMessage(getContext(), getResources().getString(R.string.loading_send_req));
    }

    /**
     * Shows a MessageDialog with an OK button; when back is true, pressing OK also leaves the
     * screen. Both callers pass true.
     */
    private void showRequestSubmittedPopup(String message, boolean back) {
        popupDialog = new MessageDialog(getContext());
        popupDialog.setTitle(getResources().getString(R.string.requestsubmitted));
        popupDialog.setConfirmButtonText("OK");
        popupDialog.setMessage(message);
        popupDialog.setConfirmListener(new DismissBackListener(back));
        popupDialog.showAt(getView(), Gravity.CENTER, 0, 0);
        AnalyticsManager.logEvent("Request Submission popup", DataRoamingSubscriptionFragment.class.getName());
    }

    /**
     * Cancel button of the confirmation popup: closes it without sending anything.
     */
    private class DialogDismissListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
        }
    }

    /**
     * Confirm button: closes the popup before sending the request.
     */
    private class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
            submitRequest();
        }
    }

    /**
     * Dismisses the dialog, then calls onBackPressed only when back was set.
     */
    private class DismissBackListener implements MessageDialog.DialogButtonListener {
        private boolean back = false;

        DismissBackListener(boolean back) {
            this.back = back;
        }

        @Override
        public void onButtonClick(Dialog dialog) {
            dialog.dismiss();

            if (back) {
                activity.onBackPressed();
            }
        }
    }

    /**
     * Cancelling the loading HUD for the charge amount leaves the screen.
     */
    private class FragmentCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            activity.onBackPressed();
        }
    }

    //  </editor-fold>

    // <editor-fold desc="Events">
    public void onEventMainThread(DataRoamingEvent event) {
        // Handles charge-amount and reset results; other event types are ignored.
        Logger.debug("Received RoamingUsageEvent in DraDrcSubsciptionFragment " + event);
        DataRoamingEvent.Type type = event.type;
        if (type == DataRoamingEvent.Type.GET_DR_CHARGE_AMT) {
            if (event.isSuccessful) {
                // The fetched bean replaces this screen's copy and is stored back in the
                // controller under the selected service id.
                dataRoaming = (DataRoaming) event.bean;
                uiController.putRoamingUsage(uiController.getSelectedServiceId(), dataRoaming);
                showChargeAmount(dataRoaming.chargeAmtResponse);
            } else {
                // On failure, the error dialog's button leaves the screen through
                // RoamChargeCallback.
                ErrorHandler.handleError(getActivity(), getView(), event.errorType, event.responseStatus.description, new RoamChargeCallback());
            }
            // The HUD is hidden on both outcomes, after the charge or the error is shown.
            dismissLoading();
        } else if (type == DataRoamingEvent.Type.RESET_DRC) {
            // Here the HUD is hidden before the success dialog or the error appears.
            dismissLoading();
            if (event.isSuccessful) {
                showRequestSubmittedPopup(getString(R.string.drc_reset_msg), true);
            } else {
                ErrorHandler.handleError(getActivity(), getView(), event.errorType, event.responseStatus.description, null, true);

            }
        }
    }

    public void onEventMainThread(SubVasEvent event) {
        Logger.debug("Received SubVasEvent in DraDrcSubscriptionFragment " + event);
        dismissLoading();
        if (event.isSuccessful) {
            // ackMessage was set by showConfirmPopup from the mode's settings; it may be null if
            // no settings object ever existed.
            showRequestSubmittedPopup(ackMessage, true);
        } else {
            ErrorHandler.handleError(getActivity(), getView(), event.errorType, event.responseStatus.description, null, true);
        }
    }

    // </editor-fold>

    private void showChargeAmount(DataRoamChargeAmtResponse.Response amount) {

        // A missing response shows placeholder text: the dra message with "-" for the date, or the
        // drc line together with the reset button.
        if (amount == null) {
            if (isSpecialVas) {
                draUnsubsCharges.setText("Used - ");

                String txt1 = configs.getProperty("roaming.dra.unsubinfo");
                draUnsubsMsg.setText(CommonUtil.fromHtmlSafe(txt1.replace("$Date", "-")));
            } else {
                resetButton.setVisibility(View.VISIBLE);
                drcUnsubsCharges.setText("Used -");
            }

            return;
        }

        if (isSpecialVas) {
            // The message is first shown with "-" for $Date, then, once dra data exists, replaced
            // with the start date formatted as dd MMMM yyyy.
            String txt1 = configs.getProperty("roaming.dra.unsubinfo");
            draUnsubsMsg.setText(CommonUtil.fromHtmlSafe(txt1.replace("$Date", "-")));

            if (amount.dra != null) {
                Logger.verbose("draamt ------- : " + amount.dra.draamt);
                String amt = "$0";

                // Only the exact string "0" gives "$0"; any other value, for example "0.00", is
                // shown as "$" plus the raw amount.
                if (!"0".equals(amount.dra.draamt))
                    amt = "$" + amount.dra.draamt;
                draUnsubsCharges.setText(String.format("Used %s", amt));
                draUnsubsMsg.setText(CommonUtil.fromHtmlSafe(txt1.replace("$Date", CommonUtil.formatDate(amount.dra.startdate, "dd MMMM yyyy"))));
            }

        } else {
            if (amount.drc != null) {
                // The reset button appears once drc data has arrived, or when no response came at
                // all.
                resetButton.setVisibility(View.VISIBLE);
                String amt = "$0";
                int progress = 0;

                if (!"0".equals(amount.drc.drcamt)) {
                    amt = "$" + amount.drc.drcamt;
                    // Dividing by 100 and multiplying by 100 leaves the amount itself, truncated
                    // to an int: "37.5" gives 0.375 * 100 = 37.5, so progress 37. A "0" amount
                    // keeps progress at 0.
                    progress = (int) ((Double.parseDouble(amount.drc.drcamt) / Double.parseDouble("100")) * 100);
                }
                progressBar.setProgress(progress);

                drcUnsubsCharges.setText(String.format("Used %s", amt));
            }
        }
    }

    /**
     * Shows the subscribe or unsubscribe section, then the dra or drc block chosen by
     * isSpecialVas; unsubscribe mode also starts the charge request.
     */
    private void updateSectionVisibility() {
        if (isSubscribe) {

            subContainer.setVisibility(View.VISIBLE);
            unsubContainer.setVisibility(View.GONE);
            bottomContainerTitle.setVisibility(View.VISIBLE);
            if (vas.getSubscribe() != null) {
                subscriptionSummary.setText(CommonUtil.fromHtmlSafe(vas.getSubscribe().summaryChargeInfo));
                disclaimerText.setText(CommonUtil.fromHtmlSafe(vas.getSubscribe().disclaimerAfterSummary));
            }
        } else {
            subContainer.setVisibility(View.GONE);
            bottomContainerTitle.setVisibility(View.GONE);
            unsubContainer.setVisibility(View.VISIBLE);
        }

        // Subscribe mode hides both charge blocks. Unsubscribe mode shows the dra block for the
        // special id, and the drc block with its reset text for every other id.
        if (isSpecialVas) {
            if (isSubscribe) {
                draUnsubsContainer.setVisibility(View.GONE);
                drcUnsubsContainer.setVisibility(View.GONE);
            } else {
                draUnsubsContainer.setVisibility(View.VISIBLE);
                drcUnsubsContainer.setVisibility(View.GONE);
                drcUnsubsMsg.setVisibility(View.GONE);
            }
        } else {
            if (isSubscribe) {
                draUnsubsContainer.setVisibility(View.GONE);
                drcUnsubsContainer.setVisibility(View.GONE);
            } else {
                draUnsubsContainer.setVisibility(View.GONE);
                drcUnsubsContainer.setVisibility(View.VISIBLE);
                drcUnsubsMsg.setVisibility(View.VISIBLE);
                drcUnsubsInfo.setText(CommonUtil.fromHtmlSafe(configs.getProperty("roaming.drc.reset.button.message")));
                if (vas.getUnsubscribe() != null)
                    drcUnsubsMsg.setText(CommonUtil.fromHtmlSafe(vas.getUnsubscribe().disclaimerAfterSummary));
            }
        }

        // Only unsubscribe mode needs current charges. The result arrives as GET_DR_CHARGE_AMT and
        // fills the block through showChargeAmount. The HUD can be cancelled, which leaves the
        // screen.
        if (!isSubscribe) {
            progressHelper = ProgressHud.showProgress(getActivity(), getResources().getString(R.string.loading), true, true, new FragmentCancelListener());
            dataRoaming.getDataRoamChargeAmt(MyM1Request.getInstance(getContext()));
        }
    }

    /**
     * Error-dialog action for a failed charge fetch: leaves the screen.
     */
    private class RoamChargeCallback implements ErrorHandler.ErrorDialogAction {

        @Override
        public void onButtonClick() {
            activity.onBackPressed();
        }
    }
}

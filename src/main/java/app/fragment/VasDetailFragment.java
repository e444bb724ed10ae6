package app.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.OptionListAdapter;
import app.listeners.ItemChildClickListener;

import com.m1.mym1.R;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.activity.PdfActivity;
import com.m1.mym1.activity.ToolbarActivity;
import com.m1.mym1.activity.WebViewActivity;
import com.m1.mym1.bean.AccountVAS;
import com.m1.mym1.bean.CisPdf;
import com.m1.mym1.bean.ETC;
import com.m1.mym1.bean.RealTimeOffer;
import com.m1.mym1.bean.Subscribe;
import com.m1.mym1.bean.Unsubscribe;
import com.m1.mym1.bean.UpdateOffer;
import com.m1.mym1.bean.Vas;
import com.m1.mym1.bean.VasGroup;
import com.m1.mym1.bean.event.CisPdfEvent;
import com.m1.mym1.bean.event.ETCEvent;
import com.m1.mym1.bean.event.RealTimeOfferEvent;
import com.m1.mym1.bean.event.SubVasEvent;
import com.m1.mym1.bean.event.VASEvent;
import com.m1.mym1.bean.event.VasTnCCisEvent;
import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.ui.MessageDialog;
import com.m1.mym1.util.AnalyticsManager;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.ErrorHandler;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.ProgressHud;

import java.util.List;

/**
 * Shows the details of a VAS or of a VAS group and lets the user subscribe or unsubscribe.
 */
public class VasDetailFragment extends BaseFragment implements View.OnClickListener, ItemChildClickListener {
    private List<VasGroup> vasGroups;
    private VasGroup selectedGroup;
    private Vas selectedVas;
    private String accountNo;
    private String accountType;
    private String serviceId;

    private String initialVasId;
    private RealTimeOffer realTimeOffer;
    private OptionListAdapter optionAdapter;
    private boolean hasMultipleOptions = false;
    private UpdateOffer updateOffer;

    private AccountVAS accountVas;
    private CisPdf cisPdf;
    private ETC etcInfo;

    private Button subscribeButton;
    private CardView topContainer;
    private RelativeLayout descriptionPanel;
    private ImageView descriptionArrow;
    private TextView descriptionText;
    private RelativeLayout descriptionHeaderPanel;
    private TextView vasNameText;
    private TextView summaryText;
    private TextView disclaimerText;
    private RelativeLayout tcRow;
    private TextView tcText;
    CheckBox tcCheckbox;
    private TextView chargesLabel;

    private RecyclerView optionList;
    private boolean requiresDob;
    private boolean requiresSms;
    boolean requiresEmail;
    boolean requiresPhoneNo;
    String email;
    String phoneNo;
    private String confirmMessage;
    private String ackMessage;
    private String tncLabel;
    private String tncText;
    private boolean agreeTnc;
    boolean isSubscribed;
    boolean isRoaming;
    int tncType;
    private boolean descDefaultsApplied = false;
    private boolean tncAgreed = false;
    private boolean includeTnc = false;

    /**
     * Opens the T&C PDF in [ PdfActivity ]
     */
    private void openPdf() {
        Bundle bundle = new Bundle();
        bundle.putString("WEBVIEWACTIVITYBUNDLETITLE", tncLabel);
        // The PDF goes through uiController, not the bundle. Only the title and the agree flag
        // travel in the bundle.
        uiController.setSelectedNumber(cisPdf.pdf);
        bundle.putBoolean("WEBVIEWACTIVITYBUNDLEACTION", tncAgreed);
        // Request code 401 is used only when the page is opened while agreeing to the T&C;
        // otherwise -1 is passed.
        int requestCode = -1;
        if(tncAgreed) {
            requestCode = 401;
        }
        ((MainActivity) activity).moveToActivity(PdfActivity.class, "WEBVIEWACTIVITYBUNDLE", bundle, requestCode);
    }

    /**
     * Shows the T&C text contained within [ tncText ] in [ WebViewActivity ]
     */
    final void openTermsWebView() {
        Bundle bundle = new Bundle();
        bundle.putString("WEBVIEWACTIVITYBUNDLETITLE", tncLabel);
        bundle.putString("WEBVIEWACTIVITYBUNDLEURL", tncText);
        bundle.putBoolean("WEBVIEWISTEXTVIEW", true);
        bundle.putBoolean("WEBVIEWACTIVITYBUNDLEACTION", tncAgreed);
        int requestCode = -1;
        if(tncAgreed) {
            requestCode = 401;
        }
        ((ToolbarActivity) activity).moveToActivity(WebViewActivity.class, "WEBVIEWACTIVITYBUNDLE", bundle, requestCode);
        AnalyticsManager.logEvent("Terms And Condition webview", VasDetailFragment.class.getName());
    }

    /**
     * Shows a dialog asking for an e-mail address or mobile number if the selected VAS requires one.
     *
     * @return <code>true</code> if additional contact information is required and the contact information dialog is shown.
     */
    private boolean showContactPrompt() {
        // Only one field is asked for. If a VAS requires both, the e-mail prompt wins and the
        // mobile number is never prompted here.
        if(requiresEmail || requiresPhoneNo) {
            MessageDialog dialog = new MessageDialog(getContext());
            String title = null, message = null;
            if(requiresEmail) {
                title = getString(R.string.email_address);
                message = getString(R.string.vas_require_email_input);
                dialog.setEmailRequired(true);
                dialog.setEmail(email);
            } else if(requiresPhoneNo) {
                title = getString(R.string.mobile_no);
                message = getString(R.string.vas_require_mobile_no_input);
                dialog.setMobileRequired(true);
                dialog.setMobile(phoneNo);
            }
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setConfirmListener(new ContactValidationListener(this, dialog));
            dialog.setDismissListener(new ClearSelectionListener(this));
            dialog.show();
            // These are the same events showConfirmDialog logs, so the contact prompt counts as
            // the confirm popup.
            if(isSubscribed) {
                AnalyticsManager.logEvent("Confirm VAS Unsub popup", VasDetailFragment.class.getName());
            } else {
                AnalyticsManager.logEvent("Confirm VAS Sub popup", VasDetailFragment.class.getName());
            }
            return true;
        }
        return false;
    }

    /**
     * Retrieves the detailed information about early termination charges for the current VAS.
     * The data is stored in ETC Bean.
     */
    public void fetchEtc() {
        showLoading();
        // A new ETC is built for the current selectedVas on every call. The reply reaches
        // onEventMainThread(ETCEvent), which opens the confirm dialog only on success.
        etcInfo = new ETC(serviceId, selectedVas.vasId);
        etcInfo.getETC(MyM1Request.getInstance(getContext()), false);
    }

    /**
     * Retrieves the details for Real time offer. These details are stored in the RealTimeOffer Bean.
     */
    public void fetchRealTimeOffer() {
        showLoading();
        // The reply reaches onEventMainThread(RealTimeOfferEvent), which calls refreshView whether
        // or not it succeeded.
        realTimeOffer.getRealTimeOffer(MyM1Request.getInstance(getContext()));
    }

    /**
     * Submits a subscribe or unsubscribe request for the selected VAS to the server.
     */
    public void submitRequest() {
        progressHelper = ProgressHud.showMessage(context, getResources().getString(R.string.processing));
        AccountVAS.PayLoad ld = new AccountVAS().new PayLoad();
        // serviceid is read again from uiController here, not taken from the serviceId field
        // cached in onActivityCreated.
        ld.serviceid = uiController.getSelectedServiceId();
        ld.vasid = selectedVas.vasId;

        ld.reqdob = requiresDob;
        ld.reqsms = requiresSms;

        ld.email = email;
        ld.phoneno = phoneNo;
        ld.custid = uiController.getStoredUserId();
        ld.type = uiController.getServiceTypeOfSelected();
        ld.custidtype = uiController.getStoredCustIdType();
        // isSubscribed alone decides the direction. The payload is the same for both.
        if (isSubscribed) {
            unsubscribeVas(ld);
        } else {
            subscribeVas(ld);
        }
    }

    /**
     * Shows the loading spinner.
     */
    public void showLoading() {
        progressHelper = ProgressHud.showWithTextAndListener(context, getString(R.string.loading), new ExitDialogCancelListener(this));
    }

    /**
     * Refresh the displayed content based on the information availble.
     * Only perform these functions once vasGroup is set.
     */
    public void refreshView() {
        // hasMultipleOptions here still holds the value from before this call; the branches below
        // may change it. In group mode it is already true from onActivityCreated, so the
        // description starts collapsed with no arrow.
        if(!hasMultipleOptions) {
            setArrowEnabled(selectedGroup.expandable);
            setDescriptionExpanded(selectedGroup.showDescByDefault);
        } else {
            setDescriptionExpanded(false);
            setArrowEnabled(false);
        }
        if (isSubscribed) {
            subscribeButton.setText(getString(R.string.unsubscribe));
            topContainer.setVisibility(View.GONE);
            vasNameText.setText(selectedVas.vasName);
            updateTitle(selectedGroup.groupName, selectedVas.vasName);
            bindVasDetails(selectedVas);
            // Subscribed mode always shows a single VAS, never the option list.
            hasMultipleOptions = false;
        } else {
            subscribeButton.setText(getString(R.string.subscribe));
            // More than one VAS shows the option list with no VAS bound yet. Exactly one is bound
            // directly, which requires the group to hold at least one VAS.
            if (selectedGroup.vases.size() > 1) {
                topContainer.setVisibility(View.VISIBLE);
                vasNameText.setText("");
                vasNameText.setVisibility(View.VISIBLE);
                hasMultipleOptions = true;
                // The adapter is created once. Later refreshes swap its list on the existing
                // instance.
                if (optionAdapter == null) {
                    // initialVasId comes from the "vasid" argument or, failing that, from the
                    // real-time offer.
                    optionAdapter = new OptionListAdapter(selectedGroup.vases, optionList, initialVasId);
                    optionAdapter.setItemSelectionListener(this);
                    optionList.setAdapter(optionAdapter);
                } else {
                    optionAdapter.vases = selectedGroup.vases;
                    optionAdapter.notifyDataSetChanged();
                }
            } else {
                topContainer.setVisibility(View.GONE);
                bindVasDetails(selectedGroup.vases.get(0));
                updateTitle(selectedGroup.groupName, selectedGroup.vases.get(0).vasName);
                hasMultipleOptions = false;
            }
        }
        updateSubscribeButton();

        // This enables the button when unsubscribing without a required agreement, whatever
        // updateTcRow set.
        if(isSubscribed && !agreeTnc) {
            subscribeButton.setEnabled(true);
        }
    }

    /**
     * Shows the confirmation dialog for both VAS Subscribe and Unsubscribe modes. If early termination charges
     * have been retrieved, an acknowledgement of the charges is added to the dialog.
     */
    public void showConfirmDialog() {
        String etcMessage = null;
        String title;
        String message;
        String vasName;
        if (!isSubscribed) {
            title = getString(R.string.confirm_subs);
            message = getString(R.string.subscribe_to);
            vasName = selectedVas.vasName;
        } else {
            // Early termination charges apply only when unsubscribing, and only after fetchEtc has
            // filled etcInfo.
            if(etcInfo != null) {
                etcMessage = etcInfo.etc;
            }
            title = getString(R.string.confirm_unsubs);
            message = getString(R.string.unsubscribe_to);
            vasName = selectedVas.vasName;
        }
        MessageDialog dialog = new MessageDialog(getContext());
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIdText(CommonUtil.fromHtmlSafe(vasName));
        if(!isSubscribed) {
            // The e-mail takes precedence over the mobile number. A known value is shown as a
            // reminder and is not asked again; a blank one must be entered in the dialog.
            if(requiresEmail) {
                if(!CommonUtil.isBlank(email)) {
                    dialog.setReminderText(getString(R.string.email_address) + ": " + email);
                    dialog.setEmailRequired(false);
                    dialog.setEmail(email);
                } else {
                    dialog.setEmailRequired(true);
                }
            } else if(requiresPhoneNo) {
                if(!CommonUtil.isBlank(phoneNo)) {
                    dialog.setReminderText(getString(R.string.mobile_no) + ": " + phoneNo);
                    dialog.setMobileRequired(false);
                    dialog.setMobile(phoneNo);
                } else {
                    dialog.setMobileRequired(true);
                }
            }
        }
        dialog.setConfirmListener(new EmailPhoneValidationDialogListener(this, dialog));
        dialog.setDismissListener(new RoamingDialogDismissListener(this));
        // confirmMessage itself is overwritten. A second call finds no "<ETC>" placeholder until
        // bindVasDetails reloads the message.
        if(isSubscribed && etcMessage != null && etcMessage.length() > 0) {
            confirmMessage = confirmMessage.replace("<ETC>", etcMessage);
            dialog.setTncText("I acknowledge that early termination charges may apply");
        }
        dialog.setConfirmText(confirmMessage);
        dialog.showAt(topContainer, Gravity.CENTER, 0, 0);
        if(isSubscribed) {
            AnalyticsManager.logEvent("Confirm VAS Unsub popup", VasDetailFragment.class.getName());
        } else {
            AnalyticsManager.logEvent("Confirm VAS Sub popup", VasDetailFragment.class.getName());
        }
    }

    /**
     * This method is used to bind click listeners for this view
     */
    public void bindClickListeners() {
        tcCheckbox.setOnClickListener(this);
        tcText.setOnClickListener(this);
        subscribeButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // serviceId and the account fields must be read before the beans below, which are built
        // from them.
        accountNo = appSettings.getCustId();
        serviceId = uiController.getSelectedServiceId();
        accountType = appSettings.getCustIdType();
        realTimeOffer = new RealTimeOffer(serviceId);
        cisPdf = new CisPdf(serviceId, accountNo, accountType);
        // The VAS list must already be cached under serviceId for VASEvent, or reading vasContents
        // fails.
        accountVas = (AccountVAS) uiController.getEventBean(serviceId, VASEvent.class);
        vasGroups = accountVas.vasContents;
        selectedGroup = uiController.takeVasGroup();
        if (selectedGroup == null) {  // Single subscription. Extract VasGroup and mark display mode as single subscription.
            selectedVas = uiController.getSelectedVas();
            isSubscribed = selectedVas.isSubscribed;
            // If no group holds this vasId, selectedGroup stays null and later reads of it fail.
            selectedGroup = findGroupByVasId(selectedVas.vasId);
            // The VAS's own group name is used unless it is blank.
            String groupTitle = CommonUtil.isBlank(selectedVas.groupName) ? selectedGroup.groupName : selectedVas.groupName;
            ((ToolbarActivity) activity).updateSubToolbarLeft(true, groupTitle);
            hasMultipleOptions = false;
        } else { // Multi subscription. Update toolbar and note mode as enabled.
            // Group mode always starts in subscribe mode.
            isSubscribed = false;
            ((ToolbarActivity) activity).updateSubToolbarLeft(true, selectedGroup.groupName);
            hasMultipleOptions = true;
        }
        // Every path ends in refreshView. On the real-time path it runs from the
        // RealTimeOfferEvent handler, so the view stays unfilled until that reply arrives.
        if (!isSubscribed) {
            // A group containing VAS 11420 loads the real-time offer before it is shown
            boolean requiresRealTime = false;
            for (Vas vas : selectedGroup.vases) {
                if (vas.vasId.equals("11420")) {
                    requiresRealTime = true;
                    break;
                }
            }
            if (requiresRealTime) {
                fetchRealTimeOffer();
            } else {
                refreshView();
            }
        } else {
            refreshView();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hasTcCheckbox:
                // Ticking records agreement, then shows the T&C unless a contact prompt is needed
                // first. Unticking only updates the button.
                if(tcCheckbox.isChecked()) {
                    tncAgreed = true;
                    if(!showContactPrompt()) {
                        // tncType 0 shows the text in a web view, 1 fetches the PDF, and 2 opens
                        // nothing. Any other value opens nothing.
                        if (tncType == 0) {
                            openTermsWebView();
                        } else if (tncType == 1) {
                            fetchCisPdf(false);
                        }
                    }
                }
                updateSubscribeButton();
                break;
            case R.id.hasTcText:
                // An unticked box that needs agreement is ticked through performClick, which runs
                // the checkbox case above. The break keeps the T&C from being opened a second
                // time.
                if(agreeTnc) {
                    if(!tcCheckbox.isChecked()) {
                        tncAgreed = true;
                        tcCheckbox.performClick();
                        break;
                    } else {
                        tncAgreed = false;
                    }
                } else {
                    // Here the T&C are opened to read only, so tncAgreed is false and request code
                    // -1 is used.
                    tncAgreed = false;
                }
                if (tncType == 0) {
                    openTermsWebView();
                } else if (tncType == 1) {
                    fetchCisPdf(false);
                }
                updateSubscribeButton();
                break;
            case R.id.subscribe_to:
                // Show the Confirm Dialog
                Logger.error("Already Subscribe:" +isSubscribed);
                // ETC is fetched first only when unsubscribing a VAS whose unsubscribe block has
                // hasETC. The dialog follows in the ETC handler.
                if(isSubscribed && selectedVas.getUnsubscribe() != null) {
                    boolean flagETC = selectedVas.getUnsubscribe().hasETC;
                    Logger.error("ETC FLAG:" + flagETC);
                    if (flagETC) {
                        fetchEtc();
                    } else {
                        showConfirmDialog();
                    }
                } else
                    showConfirmDialog();

                break;
            case R.id.descriptionHeaderPanel:
                toggleDescription();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if(arguments != null) {

            initialVasId = arguments.getString("vasid");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vas_choose_option, container, false);
        bindViews(view);
        bindClickListeners();
        ((ToolbarActivity) activity).updateSubToolbarLeft(true, "");
        return view;
    }

    /**
     * Opens the pdf, or unticks the T&C checkbox if it could not be retrieved.
     * @param event
     */
    public void onEventMainThread(CisPdfEvent event) {
        // The bean is kept even on failure. A failed fetch unticks the box and disables the
        // button, so the user cannot subscribe unagreed.
        cisPdf = (CisPdf) event.bean;
        if (event.isSuccessful) {
            openPdf();
        } else {
            ErrorHandler.handleError(getActivity(), null, event.errorType, event.responseStatus.description, null, true);
            if(tcCheckbox.isChecked()) {
                tcCheckbox.setChecked(false);
                subscribeButton.setEnabled(false);
            }
        }
        dismissLoading();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Log screen view
        AnalyticsManager.logEvent("VAS Details screen", VasDetailFragment.class.getName());
    }

    public void showRequestSubmitted() {
        MessageDialog dialog = new MessageDialog(getContext());
        dialog.setTitle(getString(R.string.requestsubmitted));
        dialog.setConfirmButtonText(getString(R.string.ok));
        dialog.setMessage(ackMessage);
        dialog.setConfirmListener(new VasDetailDismissListener(this));
        dialog.showAt(topContainer, Gravity.CENTER, 0, 0);
        AnalyticsManager.logEvent("Request Submission popup", VasDetailFragment.class.getName());
        // The offer is updated only when the option at the adapter's selected position matches the
        // real-time offer's vasid.
        if(realTimeOffer != null && realTimeOffer.vasid != null && (optionAdapter != null ? optionAdapter.vases.get(optionAdapter.selectedPosition) : selectedVas).vasId.equals(realTimeOffer.vasid)) {
            updateOffer = new UpdateOffer(serviceId);
            updateOffer.updateTheOffer(MyM1Request.getInstance(getContext()));
        }
    }

    /**
     * Refreshes the 'Accept T&C' row - this row appears when there are T&C to be shown.
     * This method populates the text view based on the terms and conditions included in:
     * {@link #tncText}
     * {@link #tncLabel}
     */
    public void updateTcRow() {
        if(includeTnc) {
            tcRow.setVisibility(View.VISIBLE);
            // tncType 2 shows the label as plain text. Every other type makes it a clickable terms
            // link.
            if (tncType == 2) {
                tcText.setText(tncLabel);
            } else {
                CommonUtil.setClickableTerms(getActivity(), tcText, tncLabel, null);
            }
            // When agreement is required, the checkbox is shown and the button stays disabled
            // until the box is ticked.
            if (agreeTnc) {
                tcCheckbox.setVisibility(View.VISIBLE);
                subscribeButton.setEnabled(false);
            } else {
                tcCheckbox.setVisibility(View.GONE);
                subscribeButton.setEnabled(true);
            }
        } else {
            tcRow.setVisibility(View.GONE);
            subscribeButton.setEnabled(true);
        }
    }

    /**
     * Toggles the description, setting the arrow direction as appropriate.
     */
    public void toggleDescription() {
        // isShown is also false when an ancestor is hidden; in that case this expands the panel.
        if (descriptionPanel.isShown()) {
            descriptionArrow.setImageResource(R.drawable.icon_down);
            descriptionPanel.setVisibility(View.GONE);
        } else {
            descriptionArrow.setImageResource(R.drawable.icon_up);
            descriptionPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Updates the subscribe button based on the following:
     * - Whether T&C have been agreed to
     * - Whether an option has been selected (in multi option mode)
     */
    public void updateSubscribeButton() {
        boolean hasMet = true;
        // The button needs a ticked box only when both agreement and T&C apply. In subscribe mode
        // with options it also needs a chosen option, where -1 means none is chosen.
        if(agreeTnc && includeTnc && !tcCheckbox.isChecked()) {
            hasMet = false;
        }
        if(!isSubscribed && hasMultipleOptions && optionAdapter.selectedPosition == -1) {
            hasMet = false;
        }
        if(hasMet) {
            subscribeButton.setEnabled(true);
        } else {
            subscribeButton.setEnabled(false);
        }
    }

    /**
     * Searches for a vas group based on the specified [ vasId ]. This method is used in single-subscription mode.
     * @param vasId The vasid to search for
     * @return The VasGroup in which the vasid resides. Returns null if not found.
     */
    private VasGroup findGroupByVasId(String vasId) {
        VasGroup result = null;
        // The first group holding the id wins. null is returned if no group holds it.
        for(VasGroup group : vasGroups) {
            for(Vas vas : group.vases) {
                if(vas.vasId.equals(vasId)) {
                    result = group;
                    break;
                }
            }
            if(result != null) {
                break;
            }
        }
        return result;
    }

    /**
     * Sets the visibility of the arrow in the description.
     * @param arrowEnabled Whether the arrow is enabled.
     *                     <code>true</code> - the arrow is visible and onClick is set.
     *                     <code>false</code> - the arrow is hiden and no onclick will be fired.
     */
    public void setArrowEnabled(boolean arrowEnabled) {
        if(arrowEnabled) {
            descriptionArrow.setVisibility(View.VISIBLE);
            // Header taps reach onClick's descriptionHeaderPanel case and toggle the panel.
            descriptionHeaderPanel.setOnClickListener(this);
        } else {
            descriptionArrow.setVisibility(View.GONE);
            descriptionHeaderPanel.setOnClickListener(null);
        }
    }

    /**
     * Sets the visibility of the description panel along with the correct arrow icon.
     * @param expanded <code>true</code> will expand the description panel and set the icon to up.
     * <code>false</code> will hide the description panel and set the icon to down.
     */
    public void setDescriptionExpanded(boolean expanded) {
        if(expanded) {
            descriptionArrow.setImageResource(R.drawable.icon_up);
            descriptionPanel.setVisibility(View.VISIBLE);
        } else {
            descriptionArrow.setImageResource(R.drawable.icon_down);
            descriptionPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Binds views from the view.
     * @param v The view to bind views from.
     */
    public void bindViews(View v) {
        subscribeButton = (Button) v.findViewById(R.id.subscribe_to);
        topContainer = (CardView) v.findViewById(R.id.top_container);
        descriptionPanel = (RelativeLayout) v.findViewById(R.id.description_panel);
        descriptionText = (TextView) v.findViewById(R.id.descContent);
        descriptionArrow = (ImageView) v.findViewById(R.id.descriptionPanelArrow);
        descriptionHeaderPanel = (RelativeLayout) v.findViewById(R.id.descriptionHeaderPanel);
        tcRow = (RelativeLayout) v.findViewById(R.id.hasTcRow);
        optionList = (RecyclerView) v.findViewById(R.id.recyclerView);
        optionList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        optionList.setNestedScrollingEnabled(false);
        vasNameText = (TextView) v.findViewById(R.id.vasnamewithselectedoption);
        tcCheckbox = (CheckBox) v.findViewById(R.id.hasTcCheckbox);
        tcText = (TextView) v.findViewById(R.id.hasTcText);
        summaryText = (TextView) v.findViewById(R.id.vassubscriptionsummaryinfo);
        disclaimerText = (TextView) v.findViewById(R.id.dislaimer);
        chargesLabel = (TextView) v.findViewById(R.id.chargesLabel);
    }

    /**
     * Fetch the agreement documentation.
     * @param isAgree Whether the user agreed; passed on with the request.
     */
    public void fetchCisPdf(boolean isAgree) {
        showLoading();
        cisPdf.getCisPdf(MyM1Request.getInstance(getContext()), selectedVas.vasId, email, isAgree);
        AnalyticsManager.logEvent("Terms And Condition webview", VasDetailFragment.class.getName());
    }

    /**
     * Unsubscribes the specified VAS with the provided payload information.
     * @param ld Information to provide for the unsubscription.
     */
    public void unsubscribeVas(AccountVAS.PayLoad ld) {
        accountVas.unSubscribeVas(MyM1Request.getInstance(context), ld);
    }

    /**
     * Sets the current VAS to display. Within this method contains functionality to display the Service Information
     * and related information
     * @param vas The VAS to display.
     */
    public void bindVasDetails(Vas vas) {
        if(vas == null) {
            Logger.info("setSubscriptionData vas is null");
            return;
        }
        // The group's description defaults are applied only on the first bind. Later option
        // changes keep the user's expand state.
        if(!descDefaultsApplied) {
            setArrowEnabled(selectedGroup.expandable);
            setDescriptionExpanded(selectedGroup.showDescByDefault);
            descDefaultsApplied = true;
        }
        // The box is reset on every bind, so each VAS needs its own agreement.
        tcCheckbox.setChecked(false);
        chargesLabel.setText(getResources().getString(R.string.charges));

        if(isSubscribed) {
            // This branch leaves requiresEmail and requiresPhoneNo unchanged.
            Unsubscribe unsubscribe = vas.getUnsubscribe();
            if(unsubscribe != null) {
                summaryText.setText(CommonUtil.fromHtmlSafe(unsubscribe.summaryChargeInfo));
                disclaimerText.setText(CommonUtil.fromHtmlSafe(unsubscribe.disclaimerAfterSummary));
                tncType = unsubscribe.tncType;
                agreeTnc = unsubscribe.agreeTnc;
                tncLabel = unsubscribe.tncLabel;
                ackMessage = unsubscribe.ackMsg;
                confirmMessage = unsubscribe.confirmMsg;
                requiresDob = unsubscribe.reqDOB;
                requiresSms = unsubscribe.reqSms;
                tncText = unsubscribe.tncText;
                includeTnc = unsubscribe.includeTnc;
            } else {
                // With no block, all T&C and message fields keep their previous values.
                Logger.info("Unable to get unsubscribe information from Vas");
            }
        } else {
            Subscribe subscribe = vas.getSubscribe();
            if(subscribe != null) {
                summaryText.setText(CommonUtil.fromHtmlSafe(subscribe.summaryChargeInfo));
                disclaimerText.setText(CommonUtil.fromHtmlSafe(subscribe.disclaimerAfterSummary));
                tncType = subscribe.tncType;
                agreeTnc = subscribe.agreeTnc;
                tncLabel = subscribe.tncLabel;
                ackMessage = subscribe.ackMsg;
                confirmMessage = subscribe.confirmMsg;
                requiresDob = subscribe.reqDOB;
                requiresSms = subscribe.reqSms;
                requiresEmail = subscribe.reqEmail;
                requiresPhoneNo = subscribe.reqPhoneNo;
                tncText = subscribe.tncText;
                includeTnc = subscribe.includeTnc;
            } else {
                Logger.info("Unable to get Subscribe information from Vas");
            }
        }
        // selectedVas changes even when the matching block is missing.
        selectedVas = vas;
        descriptionText.setText(CommonUtil.fromHtmlSafe(vas.longDesc));
        updateTcRow();
    }

    /**
     * Handle the servers return for a fetchEtc() call
     * @param etcEvent Represents the server connection.
     */
    public void onEventMainThread(ETCEvent etcEvent) {
        etcInfo = (ETC) etcEvent.bean;
        if (etcEvent.isSuccessful) {
            showConfirmDialog();
        } else {
            ErrorHandler.handleError(getActivity(), null, etcEvent.errorType, etcEvent.responseStatus.description, null, true);
        }
        dismissLoading();
    }

    /**
     * Handle the servers return for a fetchRealTimeOffer() call.
     * @param rtoEvent Represents the server connection
     */
    public void onEventMainThread(RealTimeOfferEvent rtoEvent) {
        if (rtoEvent.isSuccessful) {
            realTimeOffer = (RealTimeOffer) rtoEvent.bean;
            // The offer's vasid fills initialVasId only when no "vasid" argument was given.
            if(CommonUtil.isBlank(initialVasId) && realTimeOffer != null) {
                initialVasId = realTimeOffer.vasid;
            }
        } else {
            ErrorHandler.handleError(getActivity(), null, rtoEvent.errorType, rtoEvent.responseStatus.description, null, false);
        }
        refreshView();
        dismissLoading();
    }

    /**
     * Shows the VAS title if different from the group title, otherwise hides it.
     * @param groupTitle The group name of the vas
     * @param vasTitle the vas name
     */
    private void updateTitle(String groupTitle, String vasTitle) {
        // If either title is null, the name view is left as it was.
        if(groupTitle != null && vasTitle != null) {
            if(!groupTitle.equals(vasTitle)) {
                vasNameText.setVisibility(View.VISIBLE);
                vasNameText.setText(vasTitle);
            } else {
                vasNameText.setVisibility(View.GONE);
                vasNameText.setText("");
            }
        }
    }

    /**
     * Sets the T&C checkbox according to whether the Terms and Conditions were agreed to.
     * @param event The information to handle.
     */
    public void onEventMainThread(VasTnCCisEvent event) {
        if (event.isAgree) {
            tcCheckbox.setChecked(true);
        } else {
            tcCheckbox.setChecked(false);
        }
        updateSubscribeButton();
    }

    /**
     * Subscribes the specified VAS with the provided payload information.
     * @param ld Information to provide for the subscription. Type, custidtype and vasid payload should be set.
     */
    public void subscribeVas(AccountVAS.PayLoad ld) {
        if(tncType == 1) {
            // The CIS variant sends the filepath that cisPdf received when the PDF was fetched.
            ld.filepath = cisPdf.filepath;
            accountVas.subscribeVasWithCis(MyM1Request.getInstance(context), ld);
        } else {
            accountVas.subscribeVas(MyM1Request.getInstance(context), ld);
        }
    }

    /**
     * Handle the servers return for a subscribe call.
     * @param event Represents the server connection.
     */
    public void onEventMainThread(SubVasEvent event) {
        Logger.error("SubVas Event:" + event);
        if (event.isSuccessful) {
            showRequestSubmitted();
        } else {
            // On failure only a toast is shown and the screen stays as it is.
            CommonUtil.showToast(activity, event.responseStatus.description);
        }
        dismissLoading();
    }

    /**
     * Handle option selection events form the RecyclerView Adapter
     * @param position The position to check
     * @param holder The holder for the item
     * @param action The action that was triggered
     */
    @Override
    public void onItemChildClick(int position, RecyclerView.Adapter holder, int action) {
        switch (action) {
            case R.id.option_radio_button:
                vasNameText.setText(optionAdapter.vases.get(position).vasName);
                // Binding replaces every T&C and message field with the chosen option's values.
                bindVasDetails(optionAdapter.vases.get(position));
                updateSubscribeButton();
                // Contact details are cleared so the newly chosen option prompts for them again.
                email = null;
                phoneNo = null;
        }
    }
}

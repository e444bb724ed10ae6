/*
 * Lets the user subscribe to, or unsubscribe from, the value-added services in a VasGroup taken
 * from uiController. onCreateView binds the views, takes the group and picks the mode: subscribe
 * if the group still has unsubscribed vases, otherwise unsubscribe. onActivityCreated fills the
 * description, option list, charges summary and T&C row, then creates the AccountVAS that sends
 * requests. The subscribe button opens a reusable confirm popup, which copies the selected vas's
 * email, DOB, SMS and acknowledgement settings into fields that submitRequest reads. A SubVasEvent
 * closes the progress HUD and shows either the stored acknowledgement or an error.
 */
package app.fragment;

import android.content.Context;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.VasListAdapter2;

import com.m1.mym1.R;
import com.m1.mym1.activity.ToolbarActivity;
import com.m1.mym1.activity.WebViewActivity;
import com.m1.mym1.bean.AccountVAS;
import com.m1.mym1.bean.DataRoaming;
import com.m1.mym1.bean.Subscribe;
import com.m1.mym1.bean.Unsubscribe;
import com.m1.mym1.bean.Vas;
import com.m1.mym1.bean.VasGroup;
import com.m1.mym1.bean.event.SubVasEvent;
import com.m1.mym1.bean.event.VasTnCCisEvent;
import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.ui.MessageDialog;
import com.m1.mym1.util.AnalyticsManager;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.ConfigProperties;
import com.m1.mym1.util.ErrorHandler;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.ProgressHud;

public class RoamingSubscriptionFragment extends BaseFragment implements View.OnClickListener {
    /*
    area
         * Short Desc
     VasList
         *VasItem Title
    Summary
            *  Summary
        * Disclaimer
    TNC
           * Include Tnc, URL  Label
    Subscribe btn
            * Label
     */

    private RelativeLayout headerLayout;
    private ImageView descImage;
    private TextView descText;
    private TextView optionTitle;
    private LinearLayout optionContainer;
    private RecyclerView optionList;
    private VasListAdapter2 optionAdapter;
    private TextView itemTitle;
    private TextView chargesDetails;
    private TextView disclaimer;
    private TextView chargesHeader;
    private LinearLayout tncArea;
    private TextView tncText;
    /**
     * Package-visible. Besides the tnc area click handler, it is changed only by the
     * VasTnCCisEvent handler, which sets it to the agreement result.
     */
    CheckBox tncCheckBox;
    private Button subscribeButton;
    /**
     * Receives the fragment itself, so the handler can call back into the package-visible methods
     * here when the user picks an option.
     */
    VasListAdapter2.VasSelectionListener optionListener = new VasSelectHandler(this);

    private VasGroup vasGroup; // What need be subscribed..
    /**
     * Stays null while a multi-vas subscribe group waits for a choice. bindOptions sets it to the
     * first vas for single groups and for unsubscribe mode, and showConfirmPopup falls back to the
     * first vas if it is still null.
     */
    Vas selectedVas; // The particular VAS selected. Only if multiple child present in the group.
    private AccountVAS accountVas;

    private boolean descExpanded;
    private MessageDialog submitDialog;
    /*----------------------------------Section Confirm Popup---------------------------------------*/

    private boolean isSubscribe;
    private String ackMsg;
    /**
     * Alternative options from the selected vas's Subscribe object. They are shown as radio
     * buttons whose view ids are their array indices.
     */
    Subscribe.AltVasOption[] altVasOptions;
    private TextView popupHeader;
    private TextView popupMsg;
    private TextView popupName;
    private TextView popupNameChild;
    private TextView popupConfirmMsg;
    private Button popupCancelButton;
    private Button popupConfirmButton;
    private EditText emailField;
    private TextView emailError;
    private RadioGroup popupRadioGroup;
    /**
     * Inflated on the first showConfirmPopup call and then reused. Its non-null state is what
     * skips the inflation and listener binding on later calls.
     */
    PopupWindow popupWindow;

    /**
     * Together with reqDob, reqSms and ackMsg, this is set only by showConfirmPopup, so
     * submitRequest and the success dialog rely on the popup having been built for the current
     * selection.
     */
    private boolean reqEmail;
    private boolean reqDob;
    private boolean reqSms;


    /*----------------------------------Section Actions---------------------------------------*/

    final void submitRequest() {
        Logger.error("CallConfirm API....");
        Logger.error("reqEmail....:" + reqEmail);

        // The email stays empty unless the selected vas requires one.
        String email = "";
        if(reqEmail) {

            email = emailField.getText().toString();
            // A blank required email shows the inline error and returns without sending anything,
            // leaving the popup open for correction.
            if (CommonUtil.isBlank(email)) {
                emailError.setVisibility(View.VISIBLE);
                return;
            }

            emailError.setVisibility(View.GONE);
        }
        // accountVas is created in onActivityCreated only when a group was taken, so this line
        // needs that step to have run.
        AccountVAS.PayLoad payLoad = accountVas.new PayLoad();

        payLoad.email = email;
        payLoad.reqdob = reqDob;
        payLoad.reqsms = reqSms;
        // The service type and id come from uiController's current selection, and the vas id comes
        // from the vas chosen in the popup.
        payLoad.type = uiController.getServiceTypeOfSelected();
        payLoad.serviceid = uiController.getSelectedServiceId();
        payLoad.vasid = selectedVas.vasId;
        Logger.error("isSubscribe....:" + isSubscribe);
        if (isSubscribe) {
            accountVas.subscribeVas(MyM1Request.getInstance(getContext()), payLoad);
        } else {
            accountVas.unSubscribeVas(MyM1Request.getInstance(getContext()), payLoad);
        }
        // The HUD opens after the request is dispatched. onEventMainThread(SubVasEvent) closes it
        // through dismissLoading.
        progressHelper = ProgressHud.showMessage(getContext(), getResources().getString(R.string.loading_send_req));

    }

    /**
     * A non-empty copy from getUnsubscribedCopy puts the screen in subscribe mode. An empty copy
     * puts it in unsubscribe mode.
     */
    private boolean hasChildVases() {
        VasGroup copy = CommonUtil.getUnsubscribedCopy(vasGroup);
        return !copy.vases.isEmpty();
    }

    private void showTncPage() {
        String url = "";
        String tncLabel = "";
        // Uses the chosen vas, or the group's first vas when none is chosen yet. The label and URL
        // stay empty if the vas lacks the matching Subscribe or Unsubscribe object.
        Vas vas = selectedVas != null ? selectedVas : vasGroup.vases.get(0);
        if (isSubscribe) {
            if (vas.getSubscribe() != null) {
                url = vas.getSubscribe().tncText;
                tncLabel = vas.getSubscribe().tncLabel;
            }
        } else {
            if (vas.getUnsubscribe() != null) {
                url = vas.getUnsubscribe().tncText;
                tncLabel = vas.getUnsubscribe().tncLabel;
            }
        }

        Bundle b = new Bundle();
        b.putString("WEBVIEWACTIVITYBUNDLETITLE", tncLabel);
        b.putString("WEBVIEWACTIVITYBUNDLEURL", url);
        b.putBoolean("WEBVIEWISTEXTVIEW", true);
        b.putBoolean("WEBVIEWACTIVITYBUNDLEACTION", true);
        ((ToolbarActivity) getActivity()).moveToActivity(WebViewActivity.class, "WEBVIEWACTIVITYBUNDLE", b, 401);
        AnalyticsManager.logEvent("Terms And Condition webview", RoamingSubscriptionFragment.class.getName());
    }


    /*----------------------------------Section Update Views---------------------------------------*/

    private void updateSummary() {
        // A multi-vas subscribe group has no single vas to summarise yet. The T&C row is hidden,
        // the header asks for a choice, and the charges are cleared until showSubscribeSummary
        // fills them for a picked vas.
        if (isSubscribe && vasGroup.vases.size() > 1) {
            tncArea.setVisibility(View.GONE);
            chargesHeader.setText(getResources().getString(R.string.select_option)); // Select Option header..
            chargesDetails.setText("");
            disclaimer.setText("");

            return;
        }
        // In every other case the first vas supplies the summary text and disclaimer, picking the
        // Subscribe or Unsubscribe side by mode.
        Vas vas = vasGroup.vases.get(0);
        String summary = null;
        String disclaimerText = null;

        if (isSubscribe) {
            Subscribe subscribe = vas.getSubscribe();
            if (subscribe != null) {
                summary = subscribe.summaryChargeInfo;
                disclaimerText = subscribe.disclaimerAfterSummary;
            }
        } else {
            Unsubscribe unsubscribe = vas.getUnsubscribe();
            if (unsubscribe != null) {
                summary = unsubscribe.summaryChargeInfo;
                disclaimerText = unsubscribe.disclaimerAfterSummary;
            }
        }
        chargesDetails.setText(CommonUtil.fromHtmlSafe(summary));
        disclaimer.setText(CommonUtil.fromHtmlSafe(disclaimerText));
        // Groups whose vasType is "Roaming" (any case) are titled by the group name, and all other
        // groups by their first vas's name.
        if (vasGroup.vasType.equalsIgnoreCase("Roaming")) {
            itemTitle.setText(vasGroup.groupName);
        } else {
            itemTitle.setText(vasGroup.vases.get(0).vasName); // Header Text
        }
    }


    /**
     * The order matters. bindDescription calls bindTncRow, which reads isSubscribe and sets the
     * button's enabled state. bindOptions then fixes selectedVas. updateSummary relies on neither,
     * and the button label is set last.
     */
    private void refreshViews() {
        bindDescription();
        bindOptions();
        updateSummary();

        String tip = isSubscribe ? getResources().getString(R.string.subscribe) : getResources().getString(R.string.unsubscribe);
        subscribeButton.setText(tip);
    }


    private void bindDescription() {
        Logger.debug("--------Child vas size: " + vasGroup.vases.size());
        // With several vases no single description applies, so the header toggle and text are
        // hidden. The subscribe button stays disabled until an option is chosen.
        if (vasGroup.vases.size() > 1) {
            headerLayout.setEnabled(false);
            descImage.setVisibility(View.GONE);
            descText.setVisibility(View.GONE);
            subscribeButton.setEnabled(false);
        } else {
            // A null long description becomes empty text, so fromHtmlSafe always receives a string
            // here.
            String desc = vasGroup.vases.get(0).longDesc;
            Logger.error("DESC...:" + desc);
            if (desc == null) {
                desc = "";
            }
            descText.setText(CommonUtil.fromHtmlSafe(desc));

            bindTncRow(vasGroup.vases.get(0));
            // Non-expandable groups always show the text with no toggle icon. Expandable ones
            // start in the state given by showDescByDefault.
            if (!vasGroup.expandable) {
                headerLayout.setEnabled(false);
                descImage.setVisibility(View.GONE);
                descText.setVisibility(View.VISIBLE);
            } else {
                setDescExpanded(vasGroup.showDescByDefault);
            }
        }
    }


    private void bindOptions() {
        // The option list appears only when subscribing in a multi-vas group. Its adapter is built
        // on the unsubscribed copy, so only the entries in that copy can be picked.
        if (isSubscribe && vasGroup.vases.size() > 1) {
            optionContainer.setVisibility(View.VISIBLE);
            optionTitle.setText(getResources().getString(R.string.activate_country));
            optionList.setVisibility(View.VISIBLE);
            VasGroup copy = CommonUtil.getUnsubscribedCopy(vasGroup);
            optionAdapter = new VasListAdapter2(copy, optionListener);
            optionList.setAdapter(optionAdapter);
        } else {
            // Single groups, and unsubscribe mode of any size, preselect the first vas.
            selectedVas = vasGroup.vases.get(0);
            optionContainer.setVisibility(View.GONE);
        }
    }


    private void showConfirmPopup() {
        // Inflation, view lookups and listener binding happen once. The fourth PopupWindow
        // argument makes the popup focusable.
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.popup_dp_roam_srv_subs_confirmation, null, false);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

            /*Bind button*/
            popupHeader = (TextView) popupView.findViewById(R.id.popup_dp_roam_srv_subs_header);
            popupMsg = (TextView) popupView.findViewById(R.id.popup_dp_roam_srv_subs_msg);
            popupName = (TextView) popupView.findViewById(R.id.popup_dp_roam_srv_subs_name);
            popupNameChild = (TextView) popupView.findViewById(R.id.popup_dp_roam_srv_subs_name_child);
            popupConfirmMsg = (TextView) popupView.findViewById(R.id.popup_dp_roam_srv_subs_confirm_msg);
            popupCancelButton = (Button) popupView.findViewById(R.id.popup_cancel);
            popupConfirmButton = (Button) popupView.findViewById(R.id.popup_confirm);
            emailField = (EditText) popupView.findViewById(R.id.popup_dp_roam_srv_subs_edittext);
            emailError = (TextView) popupView.findViewById(R.id.popup_dp_roam_srv_subs_error);
            popupRadioGroup = (RadioGroup) popupView.findViewById(R.id.popup_dp_roam_srv_subs_radiogroup);

            popupCancelButton.setOnClickListener(new DialogDismissListener4(this));
            popupConfirmButton.setOnClickListener(new DismissClickListener(this));
            popupRadioGroup.setOnCheckedChangeListener(new VasOptionCheckListener(this));
        }

        popupName.setText(vasGroup.groupName);
        if (selectedVas == null) {
            selectedVas = vasGroup.vases.get(0);
        }

        // The child line is hidden when the vas name equals the group name, ignoring case, to
        // avoid repeating it.
        if (selectedVas.vasName.equalsIgnoreCase(vasGroup.groupName)) {
            popupNameChild.setVisibility(View.GONE);
        } else {
            popupNameChild.setText(String.format("%s", selectedVas.vasName));
        }

        // If the selected vas has no Subscribe object, the confirm message, flags, ackMsg and
        // altVasOptions keep whatever an earlier popup set.
        if (isSubscribe) {
            Subscribe submissionObject = selectedVas.getSubscribe();
            popupHeader.setText(getResources().getString(R.string.confirm_subs));
            popupMsg.setText(getResources().getString(R.string.subscribe_to));
            if (submissionObject != null) {
                popupConfirmMsg.setText(submissionObject.confirmMsg);
                // This also records reqEmail, which decides whether submitRequest checks the email
                // field.
                setEmailFieldVisible(emailField, submissionObject.reqEmail);
                reqDob = submissionObject.reqDOB;
                reqSms = submissionObject.reqSms;
                ackMsg = submissionObject.ackMsg;
                altVasOptions = submissionObject.altVas;
                if (altVasOptions != null) {
                    popupRadioGroup.setVisibility(View.VISIBLE);
                    // The popup is reused, so buttons from a previous showing are cleared before
                    // the current options are added.
                    popupRadioGroup.clearCheck();
                    popupRadioGroup.removeAllViews();
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    int i = 0;
                    int selectedId = -1;
                    for (Subscribe.AltVasOption option : altVasOptions) {
                        RadioButton item = (RadioButton) inflater.inflate(R.layout.view_dp_onetime_radiobutton, popupRadioGroup, false);
                        item.setText(option.text);
                        item.setEnabled(!option.disabled);
                        item.setId(i);
                        // The confirm button follows each option in turn, so after the loop it
                        // reflects the last option. For example, [A enabled and selected, B
                        // disabled] leaves confirm disabled with A (id 0) checked.
                        popupConfirmButton.setEnabled(!option.disabled);
                        if (option.selected)
                            selectedId = item.getId();

                        // An option that is both disabled and selected is drawn with a tick, turns
                        // confirm off and clears selectedId. A later selected option can still set
                        // selectedId, and a later enabled one turns confirm back on.
                        if (option.disabled && option.selected) {
                            item.setButtonDrawable(R.drawable.icon_subscribed_tick);
                            item.setPadding(getResources().getDimensionPixelSize(R.dimen.paddingsmall), 0, 0, 0);
                            popupConfirmButton.setEnabled(false);
                            selectedId = -1;
                        }
                        popupRadioGroup.addView(item);
                        i++;
                    }
                    // A value of -1 means nothing should be pre-checked, so check is skipped.
                    if (selectedId >= 0) {
                        popupRadioGroup.check(selectedId);
                    }
                } else {
                    popupRadioGroup.setVisibility(View.GONE);
                }
            }
        } else {
            popupHeader.setText(getResources().getString(R.string.confirm_unsubs));
            popupMsg.setText(getResources().getString(R.string.unsubscribe_to));

            if (selectedVas.getUnsubscribe() != null) {
                // The roaming usage of the selected service supplies the vas groups scanned below.
                DataRoaming roamingUsage = uiController.getRoamingUsage(uiController.getSelectedServiceId());
                boolean networkLocked = false;


                // Only for this one vas id, every roaming vas group is searched for one other vas
                // id that is not subscribed. The break exits only the inner loop, but the flag
                // stays true.
                if (selectedVas.vasId.equals("20036")) {
                    for (VasGroup group : roamingUsage.roamingVasList) {
                        for (Vas item : group.vases) {

                            if (item.vasId.equals("19390") && item.isSubscribed == false) {
                                networkLocked = true;
                                break;
                            }
                        }
                    }


                }

                // When that condition holds, the usual "unsubscribe from" wording is blanked and
                // the name line is replaced by the configured unsub.network.lock.msg text.
                if (networkLocked) {
                    popupMsg.setText("");
                    popupName.setText(CommonUtil.fromHtmlSafe(ConfigProperties.getInstance().getProperty("unsub.network.lock.msg")));
                }

                popupConfirmMsg.setText(selectedVas.getUnsubscribe().confirmMsg);
                // Unsubscribing never asks for an email, so reqEmail is forced to false.
                setEmailFieldVisible(emailField, false);
                reqDob = selectedVas.getUnsubscribe().reqDOB;
                reqSms = selectedVas.getUnsubscribe().reqSms;
                ackMsg = selectedVas.getUnsubscribe().ackMsg;
            }
        }
        // The popup is shown centred over the fragment's root view.
        popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        if (isSubscribe) {
            AnalyticsManager.logEvent("Confirm Roaming Sub popup", RoamingSubscriptionFragment.class.getName());
        } else {
            AnalyticsManager.logEvent("Confirm Roaming Unsub popup", RoamingSubscriptionFragment.class.getName());
        }
    }


    /*------------------------------------------- Section Listeners(common)----------------------------------------------*/


    public void bindClickListeners() {
        // All three views share onClick, which tells them apart by view id.
        tncArea.setOnClickListener(this);
        subscribeButton.setOnClickListener(this);
        headerLayout.setOnClickListener(this);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.error("onActvityCreated...");
        // Refresh the page
        if (vasGroup != null) {
            refreshViews();
            accountVas = new AccountVAS(uiController.getSelectedServiceId(), uiController.getServiceTypeOfSelected());
        }
    }


    @Override
    public void onClick(View v) {
        // Tapping the header inverts the current expansion.
        if (v.getId() == headerLayout.getId()) {
            setDescExpanded(!descExpanded);
        } else if (v.getId() == tncArea.getId()) {
            // Tapping a checked T&C row unchecks it and disables the button. Tapping an unchecked
            // row opens the T&C page instead, and the box is ticked only by a later
            // VasTnCCisEvent.
            if (tncCheckBox.isChecked()) {
                tncCheckBox.setChecked(false);
                subscribeButton.setEnabled(false);
            } else {
                showTncPage();
            }
        } else if (v.getId() == subscribeButton.getId()) {
            if(isSubscribe){
                if (!vasGroup.groupName.equalsIgnoreCase(selectedVas.vasName)) {
                    String actionId = String.format("Choose Option - %s - %s", vasGroup.groupName, selectedVas.vasName);
                }
            }
            showConfirmPopup();

        }
    }



    /*----------------------------------- Section Lifecycles --------------------------------------------*/
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dp_roam_srv_subscription, container, false);
        bindViews(rootView);
        bindClickListeners();
        // The mode must be decided here, before onActivityCreated refreshes the views, because
        // every binding step reads isSubscribe. With no group, isSubscribe keeps its previous
        // value.
        vasGroup = uiController.takeVasGroup();
        if (vasGroup != null) {
            ((ToolbarActivity) getActivity()).updateSubToolbarLeft(true, vasGroup.groupName);
            isSubscribe = hasChildVases();
        }
        return rootView;
    }

    public void onEventMainThread(VasTnCCisEvent event) {
        // The agreement result from the T&C page drives both the checkbox and whether the user may
        // submit.
        tncCheckBox.setChecked(event.isAgree);
        subscribeButton.setEnabled(event.isAgree);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logs a different screen name for each mode, which onCreateView has already decided.
        if (isSubscribe) {
            AnalyticsManager.logEvent("Roaming Service Subscription screen", RoamingSubscriptionFragment.class.getName());
        } else {
            AnalyticsManager.logEvent("Roaming Service Unsubscription screen", RoamingSubscriptionFragment.class.getName());

        }
    }



    /*---------------------------------------Section ViewDataBinder-------------------------------------------*/
    final void showSubscribeSummary(Vas vas) {
        // Restores the "charges" header and the T&C row that updateSummary hid for multi-vas
        // groups. The disclaimer is overwritten only when the chosen vas has one.
        chargesHeader.setText(getResources().getString(R.string.charges));
        tncArea.setVisibility(View.VISIBLE);
        itemTitle.setText(vas.vasName); // Header Text
        Subscribe subscription = vas.getSubscribe();
        if (subscription != null) {
            chargesDetails.setText(CommonUtil.fromHtmlSafe(subscription.summaryChargeInfo));
            String disclaimerText = subscription.disclaimerAfterSummary;
            if (disclaimerText != null)
                disclaimer.setText(CommonUtil.fromHtmlSafe(disclaimerText));
        }
    }

    final void onVasSelected(Vas item) {
        Logger.debug("Selected VAS " + item);
        descText.setText(CommonUtil.fromHtmlSafe(item.longDesc));
        // In a multi-vas group, bindDescription disabled the header and hid the icon. Expandable
        // groups re-enable both here once a vas is chosen.
        if (!vasGroup.expandable) {
            headerLayout.setEnabled(false);
            descImage.setVisibility(View.GONE);
            descText.setVisibility(View.VISIBLE);
        } else {
            headerLayout.setEnabled(true);
            descImage.setVisibility(View.VISIBLE);
            setDescExpanded(vasGroup.showDescByDefault);
        }
    }

    /**
     * Expanded shows the up icon and the text, and collapsed shows the down icon and hides it. The
     * stored flag is what the header click inverts.
     */
    private void setDescExpanded(boolean expanded0) {
        if (expanded0) {
            descImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_up));
            descText.setVisibility(View.VISIBLE);
        } else {
            descImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_down));
            descText.setVisibility(View.GONE);
        }
        descExpanded = expanded0;
    }


    /*-----------------------------------------------------------------------------------------------*/

    public void bindViews(View v) {
        headerLayout = (RelativeLayout) v.findViewById(R.id.subscription_desc_header);
        descImage = (ImageView) v.findViewById(R.id.subscription_desc_img);
        descText = (TextView) v.findViewById(R.id.subscription_desc_text);
        optionTitle = (TextView) v.findViewById(R.id.subscription_option_title);
        optionContainer = (LinearLayout) v.findViewById(R.id.subscription_option_container);
        optionList = (RecyclerView) v.findViewById(R.id.subscription_option_list);
        // Sizing the list as fixed lets the RecyclerView skip re-measuring itself when adapter
        // contents change.
        optionList.setHasFixedSize(true);
        optionList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        //For making the recycle view not draggable
        optionList.setNestedScrollingEnabled(false);
        itemTitle = (TextView) v.findViewById(R.id.subscription_item_title);
        chargesDetails = (TextView) v.findViewById(R.id.subscription_charges_details);
        disclaimer = (TextView) v.findViewById(R.id.subscription_disclaimer);
        tncArea = (LinearLayout) v.findViewById(R.id.subscription_tnc_area);
        tncCheckBox = (CheckBox) v.findViewById(R.id.subscription_checkbox);
        subscribeButton = (Button) v.findViewById(R.id.subscription_btn);
        chargesHeader = (TextView) v.findViewById(R.id.subscription_charges_header);
        tncText = (TextView) v.findViewById(R.id.tncText);
    }


    public void bindTncRow(Vas vas) {
        // These defaults mean a vas missing its Subscribe or Unsubscribe object gets no T&C row
        // and an enabled button.
        boolean includeTnc = false;
        boolean hasCheckBox = false;
        int tncType = -1;
        String tncLabel = "";
        if (isSubscribe) {
            Subscribe subscription = vas.getSubscribe();
            if (subscription != null) {
                includeTnc = subscription.includeTnc;
                hasCheckBox = subscription.agreeTnc;
                tncType = subscription.tncType;
                tncLabel = subscription.tncLabel;
            } else Logger.info(RoamingSubscriptionFragment.class.getName() + ":subscribe is null...");
        } else {
            Unsubscribe unsubscribe = vas.getUnsubscribe();
            if (unsubscribe != null) {
                includeTnc = unsubscribe.includeTnc;
                hasCheckBox = unsubscribe.agreeTnc;
                tncType = unsubscribe.tncType;
                tncLabel = unsubscribe.tncLabel;
            } else Logger.info(RoamingSubscriptionFragment.class.getName() + ":unsubscribe is null...");
        }
        Logger.error("SETTING TC ROW VALUE");
        Logger.error("Has Checkbox:"+hasCheckBox);
        Logger.error("include tnc:"+includeTnc);
        if (includeTnc) {
            tncArea.setVisibility(View.VISIBLE);
            // A tncType of 2 shows the label as plain text. Any other value lets
            // CommonUtil.setClickableTerms render it.
            if (tncType == 2) {

                tncText.setText(tncLabel);
            } else {
                CommonUtil.setClickableTerms(getActivity(), tncText, tncLabel, null);
            }
            // A required agreement keeps the button disabled until the checkbox is ticked through
            // VasTnCCisEvent.
            if (hasCheckBox) {
                subscribeButton.setEnabled(false);
                tncCheckBox.setVisibility(View.VISIBLE);
            } else {
                // TNc Row Available, but Edit is not required.
                // Submit button is enabled by default.
                subscribeButton.setEnabled(true);
                tncCheckBox.setVisibility(View.GONE);
            }
        } else {
            // No Tnc Row.
            tncArea.setVisibility(View.GONE);
            subscribeButton.setEnabled(true);
            Logger.error("Button set Eenabled");
        }

    }
    /*----------------------------------Section Events Receive---------------------------------------*/

    /* SubVasEvent */
    public void onEventMainThread(SubVasEvent event) {
        Logger.error("Received SubVasEvent in DPSubscriptionFragment " + event);

        // The loading indicator is dismissed before either outcome is shown.
        dismissLoading();

        // On success the dialog shows the ackMsg stored when the popup was built. On failure,
        // ErrorHandler receives the event's error type and the response status description.
        if (event.isSuccessful) {
            showSubmittedDialog(ackMsg, true);
        } else {
            ErrorHandler.handleError(getActivity(), getView(), event.errorType, event.responseStatus.description, null, true);
        }
    }



    private void showSubmittedDialog(String message, final boolean isPurge) {
        submitDialog = new MessageDialog(getContext());
        submitDialog.setTitle(getResources().getString(R.string.requestsubmitted));
        submitDialog.setConfirmButtonText(getString(R.string.ok));
        submitDialog.setMessage(message);

        // The confirm listener receives this fragment and the isPurge flag, so dismissal behaviour
        // is decided there.
        submitDialog.setConfirmListener(new BackOnDismiss(this, isPurge));

        // Show dialog
        submitDialog.showAt(getView(), Gravity.CENTER, 0, 0);
        AnalyticsManager.logEvent("Request Submission popup", RoamingSubscriptionFragment.class.getName());
    }


    /**
     * Shows or hides the field and stores the flag in reqEmail, so the visible field and the email
     * check in submitRequest always agree.
     */
    private void setEmailFieldVisible(EditText editText, boolean closedEmail) {
        if(closedEmail){
            editText.setVisibility(View.VISIBLE);
        } else {
            editText.setVisibility(View.GONE);
        }
        reqEmail = closedEmail;
    }

}

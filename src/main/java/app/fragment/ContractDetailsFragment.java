/*
 * Shows contract details for the selected service: the plan name, the contract end date, and
 * either recontract eligibility or auto-renewal controls. onActivityCreated reads the cached plan
 * and auto-renewal beans, then queues jobs on a JobRunner. The expiry-date job is always queued;
 * the eligibility job is queued only when the service has no auto-renewal contract. The expiry and
 * eligibility handlers update their views and report back to the runner, and jobComplete dismisses
 * the loading HUD. The auto-renewal flags, checked as cancelContractEnabled first and then
 * autoRenewalEnabled, choose which buttons show and, in both dialogs, the wording and the confirm
 * action.
 */
package app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m1.mym1.R;
import com.m1.mym1.activity.M1Application;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.bean.AccountVAS;
import com.m1.mym1.bean.ContractAutoRenewal;
import com.m1.mym1.bean.ContractExpiry;
import com.m1.mym1.bean.M1Service;
import com.m1.mym1.bean.PlanName;
import com.m1.mym1.bean.RecontractEligibility;
import com.m1.mym1.bean.event.ContractAutoRenewalEvent;
import com.m1.mym1.bean.event.ContractExpiryEvent;
import com.m1.mym1.bean.event.PlanNameEvent;
import com.m1.mym1.bean.event.RecontractEligibilityEvent;
import com.m1.mym1.bean.event.SubVasEvent;
import com.m1.mym1.bean.event.VASEvent;
import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.restclient.response.ContractAutoRenewalResponse;
import com.m1.mym1.ui.DisclaimerContainer;
import com.m1.mym1.ui.MessageDialog;
import com.m1.mym1.util.AnalyticsManager;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.ConfigProperties;
import com.m1.mym1.util.JobRunner;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.ProgressHud;
import de.greenrobot.event.EventBus;

/**
 * Registered with the default EventBus from onCreateView until onDestroy; EventBus delivers to the
 * onEventMainThread methods on the UI thread.
 */
public class ContractDetailsFragment extends BaseFragment implements View.OnClickListener, JobRunner.JobListener {
    private DisclaimerContainer disclaimer;
    private TextView recontractEarlyDateValue;
    private RelativeLayout autoRenewalRow;
    private RelativeLayout eligibilityRow;
    private RelativeLayout earlyDateRow;
    private RelativeLayout withFeesRow;
    private TextView autoRenewalValue;
    private Button recontractButton, enableDisableButton, cancelButton;
    /**
     * Runs the load jobs queued in onActivityCreated; the expiry and eligibility handlers report
     * each finished job back through onJobFinished.
     */
    private JobRunner loader;
    private PlanName planName;
    private AccountVAS accountVas;
    private TextView planTitle;
    private TextView recontractWithFeeValue;
    private TextView recontractEligibilityValue;
    private TextView recontractEndDateValue;
    /**
     * Cached auto-renewal bean. Its details flags decide the layout and both dialogs, and
     * showConfirmDialog, showResultDialog, toggleAutoRenewal and unsubscribeVas dereference it;
     * the buttons that reach them are only made visible when it is non-null.
     */
    private ContractAutoRenewal autoRenewal;
    /**
     * Both are set before their jobs start and are replaced by the bean from the matching event
     * only when that event succeeds.
     */
    RecontractEligibility recontractEligibility;
    ContractExpiry contractExpiry;

    /**
     * Must run before registerListeners and onActivityCreated, which use these views.
     */
    public void bindViews(View container) {
        recontractWithFeeValue = container.findViewById(R.id.recontract_with_fee_value);
        recontractEligibilityValue = container.findViewById(R.id.recontract_eligibility_value);
        recontractEndDateValue = container.findViewById(R.id.recontract_enddate_date);
        planTitle = container.findViewById(R.id.plan_title);
        disclaimer = container.findViewById(R.id.disclaimer_container);
        recontractEarlyDateValue = container.findViewById(R.id.recontract_early_date_value);
        autoRenewalRow = container.findViewById(R.id.recontract_auto_renewal_row);
        eligibilityRow = container.findViewById(R.id.recontract_eligibility_row);
        earlyDateRow = container.findViewById(R.id.recontract_early_date_row);
        withFeesRow = container.findViewById(R.id.recontract_with_fees_row);
        autoRenewalValue = container.findViewById(R.id.recontract_auto_renewal_value);
        recontractButton = container.findViewById(R.id.recontract_button);
        enableDisableButton = container.findViewById(R.id.enable_disable_button);
        cancelButton = container.findViewById(R.id.cancel_button);
    }

    /**
     * The isRegistered check stops a repeat call from registering twice, which EventBus rejects
     * with an exception.
     */
    public void registerListeners() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        recontractButton.setOnClickListener(this);
        enableDisableButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Loading HUD kept while the jobs run; jobComplete and the change handlers close it
        // through dismissLoading.
        progressHelper = ProgressHud.showWithTextAndListener(context
                , null, new DialogBackCancelListener(this));
        View rootView = inflater.inflate(R.layout.fragment_contract_details, container, false);
        bindViews(rootView);

        registerListeners();
        ((MainActivity) activity).updateSubToolbarLeft(true, getString(R.string.contract_details));
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This one service id keys every cached bean lookup and the new ContractExpiry.
        String serviceId = uiController.getSelectedServiceId();
        //load plan name
        planName = (PlanName) uiController.getEventBean(serviceId, PlanNameEvent.class);
        if (planName != null) {
            planTitle.setText(planName.planname);
        }

        //load expiry date, on success or not, continue to next step
        loader = new JobRunner();
        loader.setListener(this);
        // Created before its job is queued, and replaced in the expiry event handler when the
        // request succeeds.
        contractExpiry = new ContractExpiry(serviceId);
        loader.addJob(new ExpiryDateExecutor(this));
        // Auto-renewal state comes from the application-wide UI state rather than uiController,
        // and it is not reloaded on this screen.
        autoRenewal = (ContractAutoRenewal) M1Application.getMainUiState().getEventBean(serviceId, ContractAutoRenewalEvent.class);
        // A null bean, or hasAutoRenewalContract false, takes the recontract path in the else
        // branch. Only a present bean with an auto-renewal contract shows the toggle or cancel
        // controls.
        if (autoRenewal != null && autoRenewal.details.hasAutoRenewalContract) {
            //hide non-autorenewal matters
            eligibilityRow.setVisibility(View.GONE);
            earlyDateRow.setVisibility(View.GONE);
            withFeesRow.setVisibility(View.GONE);
            recontractButton.setVisibility(View.GONE);
            //load auto renewal status
            if (autoRenewal.details.autoRenewalEnabled) {
                // The button offers the opposite of the current state: when renewal is enabled,
                // the value reads Yes and the button offers to disable it.
                autoRenewalValue.setText(getText(R.string.yes));
                enableDisableButton.setText(getText(R.string.contract_auto_renewal_disable));
            } else {
                autoRenewalValue.setText(getText(R.string.no));
                enableDisableButton.setText(getText(R.string.contract_auto_renewal_enable));
            }
            // Cancellation takes precedence over the toggle. With cancelContractEnabled true, the
            // row and the toggle are hidden whatever autoRenewalEnabled says, and the texts set
            // above stay on the hidden views.
            if (autoRenewal.details.cancelContractEnabled) {
                //hide both the auto renewal row and button
                autoRenewalRow.setVisibility(View.GONE);
                enableDisableButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);

                // The disclaimer is loaded from a key pattern plus planName.id, so it is skipped
                // when no plan name was cached.
                if (planName != null)
                    disclaimer.loadContent(ContractDetailsFragment.class.getName(), getString(R.string.manage_your_contract), "account.contract.cancel.%s", planName.id);
            } else {
                //enable Both AutoRenewal row and button
                autoRenewalRow.setVisibility(View.VISIBLE);
                enableDisableButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                if (planName != null)
                    disclaimer.loadContent(ContractDetailsFragment.class.getName(), getString(R.string.manage_your_contract), "account.contract.renewal.%s", planName.id);
            }

        } else {
            // Recontract path: every auto-renewal control is hidden, and the recontract button
            // stays hidden until showEligibility reveals it.
            autoRenewalRow.setVisibility(View.GONE);
            recontractButton.setVisibility(View.GONE);
            enableDisableButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            //load eligibility
            recontractEligibility = new RecontractEligibility();
            loader.addJob(new EligibilityExecutor(this));
        }
        // Started only after all jobs are queued, so the eligibility job is included whenever this
        // path needs it.
        loader.start();
    }

    @Override
    public void onStart() {
        super.onStart();

        AnalyticsManager.logEvent("Contract Details screen", ContractDetailsFragment.class.getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreateView; disclaimer.reset clears the content loaded
        // into the disclaimer.
        EventBus.getDefault().unregister(this);
        disclaimer.reset();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            // Opens the recontract web address through a system app chooser rather than inside the
            // app.
            case R.id.recontract_button:
                Intent recontractIntent = new Intent(Intent.ACTION_VIEW);
                recontractIntent.setData(Uri.parse("https://www.carrier.example/recontractapp"));
                Intent chooser = Intent.createChooser(recontractIntent, "Opens with");
                activity.startActivity(chooser);
                AnalyticsManager.logEvent("Recontract webview", ContractDetailsFragment.class.getName());
                break;
            // Both buttons open the same dialog, and showConfirmDialog picks the action from
            // autoRenewal.details.
            case R.id.enable_disable_button:
            case R.id.cancel_button:
                showConfirmDialog();
                break;
        }

    }

    /**
     * JobRunner listener callback; the initial loading HUD is dismissed only here, not in the
     * individual load handlers.
     */
    @Override
    public void jobComplete() {
        dismissLoading();
    }

    /**
     * Eligibility load result. A failure or a null bean leaves the rows untouched, but
     * onJobFinished is still called so the runner can move on.
     */
    public void onEventMainThread(RecontractEligibilityEvent event) {
        if (event.isSuccessful) {
            recontractEligibility = (RecontractEligibility) event.bean;
            if (recontractEligibility != null)
                showEligibility(recontractEligibility);
        }
        loader.onJobFinished();
    }

    public void onEventMainThread(ContractExpiryEvent event) {
        if (event.isSuccessful) {
            contractExpiry = (ContractExpiry) event.bean;
            if (contractExpiry != null) {
                // expiryDate is a nullable Long, and null keeps the end-date field's existing
                // text. Otherwise toDate converts it and formatFutureDate renders it with the
                // acc_date_format pattern.
                Long date = contractExpiry.expiryDate;
                if (null != date) {
                    recontractEndDateValue.setText(
                            CommonUtil.formatFutureDate(
                                    CommonUtil.toDate(date),
                                    M1Application.getAppContext().getString(R.string.acc_date_format)));
                }
            }
        }
        loader.onJobFinished();
    }

    /**
     * Result of a toggle request. Unlike the load handlers, it does not touch the JobRunner. It
     * dismisses the processing HUD first, then shows the acknowledgement dialog or the server's
     * error description.
     */
    public void onEventMainThread(ContractAutoRenewalEvent event) {
        Logger.debug("Contract Auto Renewal Event: " + event);
        dismissLoading();

        if (event.isSuccessful) {
            //show popup, explaining sms of ack of cos
            showResultDialog();
        } else {
            CommonUtil.showToast(context, event.responseStatus.description);
        }
    }

    /**
     * Result of a VAS unsubscribe request, handled like a toggle result except that the HUD is
     * dismissed after the dialog or toast.
     */
    public void onEventMainThread(SubVasEvent event) {
        Logger.error("SubVas Event:" + event);
        if (event.isSuccessful) {
            showResultDialog();
        } else {
            CommonUtil.showToast(context, event.responseStatus.description);
        }
        dismissLoading();
    }

    /**
     * Fills the recontract rows from an eligibility response. The flag text decides the early-date
     * and fee values, and the service type decides which rows and which disclaimer key show. The
     * button is always made visible, but it is enabled only when the flag is not the not-eligible
     * text.
     */
    public void showEligibility(RecontractEligibility recontractEligibility) {
        String recontractEligibilityFlag = CommonUtil.getEligibilityText(recontractEligibility.response.eligible);
        // Formatted up front but shown only in the not-eligible branch, as the earliest recontract
        // date.
        String endDate = CommonUtil.formatDate(
                CommonUtil.toDate(recontractEligibility.response.contractenddate),
                M1Application.getAppContext().getString(R.string.acc_date_format));
        String infoKey;

        eligibilityRow.setVisibility(View.VISIBLE);
        recontractEligibilityValue.setText(recontractEligibilityFlag);

        // The branches compare the display text with localized strings, so a flag matching none of
        // them falls through to default values in both fields.
        if (recontractEligibilityFlag.equals(M1Application.getAppContext().getString(R.string.eligible))) {
            recontractEarlyDateValue.setText(getString(R.string.default_value));
            recontractWithFeeValue.setText(getString(R.string.default_value));

        } else if (recontractEligibilityFlag.equals(M1Application.getAppContext().getString(R.string.eligible_with_fee))) {
            recontractEarlyDateValue.setText(getString(R.string.default_value));
            // Eligible with fee: MBB services show a configured fee text. Other services show the
            // surcharge, so surchargeAmount 50 gives "$50", or the configured ERF text when the
            // surcharge is null.
            if (uiController.getServiceTypeOfSelected().equals(M1Service.ServiceType.MBB.getValue())) {
                recontractWithFeeValue.setText(ConfigProperties.getInstance().getStyledProperty("account.contract.erf.mbb"));
            } else {
                String amount;
                if (recontractEligibility.response.surchargeAmount != null) {
                    amount = "$" + recontractEligibility.response.surchargeAmount;

                } else {
                    amount = ConfigProperties.getInstance().getStyledProperty("account.contract.erf");
                }
                recontractWithFeeValue.setText(amount);
            }
        } else if (recontractEligibilityFlag.equals(M1Application.getAppContext().getString(R.string.not_eligible))) {
            recontractEarlyDateValue.setText(endDate);

            String amount;
            // Unlike the fee branch above, a missing surcharge here shows the default placeholder
            // instead of a configured fee.
            if (recontractEligibility.response.surchargeAmount != null) {
                amount = "$" + recontractEligibility.response.surchargeAmount;

            } else {
                amount = getString(R.string.default_value);
            }
            recontractWithFeeValue.setText(amount);
        } else {
            recontractEarlyDateValue.setText(getString(R.string.default_value));
            recontractWithFeeValue.setText(getString(R.string.default_value));
        }

        // Disclaimer key by service type: HBB and MBB have their own keys, and any other type uses
        // the general contract-details key.
        if (uiController.getServiceTypeOfSelected().equals(M1Service.ServiceType.HBB.getValue()))
            infoKey = "account.recontract.hbb";
        else if (uiController.getServiceTypeOfSelected().equals(M1Service.ServiceType.MBB.getValue()))
            infoKey = "account.recontract.mbb";
        else
            infoKey = "account.contract.details";

        // The fee row shows only for GSM and MBB, and the early-date row also needs the
        // not-eligible flag. Example: a GSM line flagged not eligible shows both rows, while an
        // HBB line shows neither.
        if (uiController.getServiceTypeOfSelected().equals(M1Service.ServiceType.GSM.getValue()) ||
                uiController.getServiceTypeOfSelected().equals(M1Service.ServiceType.MBB.getValue())) {
            if (recontractEligibilityFlag.equals(M1Application.getAppContext().getString(R.string.not_eligible))) {
                earlyDateRow.setVisibility(View.VISIBLE);
            } else {
                earlyDateRow.setVisibility(View.GONE);
            }
            withFeesRow.setVisibility(View.VISIBLE);
        } else {
            earlyDateRow.setVisibility(View.GONE);
            withFeesRow.setVisibility(View.GONE);
        }

        disclaimer.loadContent(ContractDetailsFragment.class.getName(), getString(R.string.additional_information), new String[]{infoKey});

        recontractButton.setVisibility(View.VISIBLE);

        // A not-eligible service keeps the button visible but disabled.
        if (recontractEligibilityFlag.equals(M1Application.getAppContext().getString(R.string.not_eligible))) {
            recontractButton.setEnabled(false);
        } else {
            recontractButton.setEnabled(true);
        }
    }

    /**
     * Builds the confirmation from autoRenewal.details, checked in order: cancelContractEnabled
     * first, then autoRenewalEnabled. Each branch sets its own title, body, confirm listener and
     * analytics label.
     */
    private void showConfirmDialog() {
        MessageDialog dialog = new MessageDialog(context);

        String title;
        String content;
        String event;
        ContractAutoRenewalResponse.Response response = autoRenewal.details;

        if (response.cancelContractEnabled) {
            //cancel
            title = getString(R.string.contract_cancel);
            // The cancel text comes from an HTML config key formatted with planName.id; without a
            // cached plan name the body is empty.
            content = planName != null ? ConfigProperties.getInstance().formatHtml("account.contract.cancel.confirm.%s", planName.id) : "";
            dialog.setConfirmListener(new DismissAndShowListener(this));

            event = "Confirm Cancel Contract popup";
        } else if (response.autoRenewalEnabled) {
            title = getString(R.string.confirmation);
            content = getString(R.string.contract_auto_renewal_disable_confirm);
            dialog.setConfirmListener(new DismissAndHideListener(this));

            event = "Confirm Enable Auto Renewal popup";
        } else {
            title = getString(R.string.confirmation);
            content = getString(R.string.contract_auto_renewal_enable_confirm);
            dialog.setConfirmListener(new DismissAndReloadListener(this));

            event = "Confirm Disable Auto Renewal popup";
        }

        dialog.setTitle(title);
        dialog.setIdText(content);
        // Every variant shares the same dismiss listener; only the confirm listener differs.
        dialog.setDismissListener(new SimpleDismissListener(this));
        dialog.show();
        AnalyticsManager.logEvent(event, ContractDetailsFragment.class.getName());

    }

    /**
     * Acknowledgement after a successful change. The title is picked by the same order of checks
     * as showConfirmDialog, followed by a fixed SMS acknowledgement message and an OK button whose
     * listener is a BackPressCallback.
     */
    private void showResultDialog() {
        MessageDialog dialog = new MessageDialog(getContext());
        ContractAutoRenewalResponse.Response response = autoRenewal.details;

        String title;
        if (response.cancelContractEnabled) {
            title = getString(R.string.contract_cancel);
        } else if (response.autoRenewalEnabled) {
            title = getString(R.string.contract_auto_renewal_disable);
        } else {
            title = getString(R.string.contract_auto_renewal_enable);
        }

        dialog.setTitle(title);
        dialog.setMessage(getString(R.string.contract_auto_renewal_sms_ack));
        dialog.setConfirmButtonText(getString(R.string.ok));
        dialog.setConfirmListener(new BackPressCallback(this));
        dialog.show();
    }

    /**
     * Replaces progressHelper with a processing HUD, then asks the auto-renewal bean to set
     * renewal for productComponentRefId to the given state.
     */
    final void toggleAutoRenewal(boolean enable) {
        progressHelper = ProgressHud.showMessage(context, getString(R.string.processing));
        autoRenewal.toggleAutoRenewal(autoRenewal.details.productComponentRefId, enable);
    }

    /**
     * Builds an unsubscribe request for the VAS package named in autoRenewal.details, and sends it
     * through the cached AccountVAS bean of the selected service.
     */
    final void unsubscribeVas() {
        progressHelper = ProgressHud.showMessage(context, getString(R.string.processing));
        String serviceId = uiController.getSelectedServiceId();
        accountVas = (AccountVAS) uiController.getEventBean(serviceId, VASEvent.class);
        // PayLoad is a non-static inner class, so a throwaway AccountVAS instance is created only
        // to construct it.
        AccountVAS.PayLoad payload = new AccountVAS().new PayLoad();
        payload.serviceid = serviceId;
        payload.vasid = autoRenewal.details.vasPackageId;
        payload.type = uiController.getServiceTypeOfSelected();
        payload.reqsms = true;
        accountVas.unSubscribeVas(MyM1Request.getInstance(context), payload);
    }
}

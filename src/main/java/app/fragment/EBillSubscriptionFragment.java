/*
 * Lets the user subscribe to e-bills by email, or change the subscription email when already
 * subscribed. onCreate reads the mode from the arguments and, when a stored account id exists,
 * runs a status job whose EBillStatusEvent switches the screen into update mode if the account is
 * already subscribed. The terms checkbox and the subscribe button follow a stored agreement flag,
 * which onResume re-reads after the disclaimer screen. Subscribing first checks for a stored id
 * (otherwise a step-up login is posted on EventBus), then validates the input, then shows a
 * confirm dialog. The EBillEvent result opens a submitted dialog or an error with retry.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.m1.mym1.R;
import com.m1.mym1.activity.ToolbarActivity;
import com.m1.mym1.bean.EBill;
import com.m1.mym1.bean.EBillStatus;
import com.m1.mym1.bean.event.AbstractBeanEvent;
import com.m1.mym1.bean.event.EBillEvent;
import com.m1.mym1.bean.event.EBillStatusEvent;
import com.m1.mym1.bean.event.ReloginEvent;
import com.m1.mym1.restclient.response.EBillStatusResponse;
import com.m1.mym1.restclient.response.EBillSummaryResponse;
import com.m1.mym1.ui.MessageDialog;
import com.m1.mym1.util.AnalyticsManager;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.ErrorHandler;
import com.m1.mym1.util.JobRunner;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.ProgressHud;

/**
 * Acts as its own click, checked-change and job listener, so the status job calls back into
 * jobComplete.
 */
public class EBillSubscriptionFragment extends BaseFragment implements View.OnClickListener, JobRunner.JobListener,
        CompoundButton.OnCheckedChangeListener {
    private TextView termsLink;
    private CheckBox termsCheckBox;
    private Button subscribeButton;
    private JobRunner jobRunner;

    EditText emailField;
    EBill ebill;
    ProgressHud loadingDialog;
    EBillStatus ebillStatus;
    private int titleRes;
    private Bundle arguments;
    /**
     * True when the screen changes an existing subscription's email rather than creating one. It
     * is set from the arguments in onCreate and also by a subscribed status result.
     */
    private boolean isUpdate = false;
    private TextView requestEmailText;

    /**
     * The update label is applied here only if onCreate already chose update mode; a later status
     * result relabels the button itself.
     */
    public void bindViews(View view) {
        emailField = (EditText) view.findViewById(R.id.ebill_sub_email);
        termsCheckBox = (CheckBox) view.findViewById(R.id.termsCheckBox);
        termsLink = (TextView) view.findViewById(R.id.terms);
        subscribeButton = (Button) view.findViewById(R.id.btn_subscribe);
        requestEmailText = (TextView) view.findViewById(R.id.message_request_email);
        if (isUpdate) {
            subscribeButton.setText(R.string.ebill_update_email);
        }
    }

    public void bindListeners() {
        emailField.setOnClickListener(this);
        termsLink.setOnClickListener(this);
        termsCheckBox.setOnCheckedChangeListener(this);
        // The checkbox has both listeners: checked-change handles unticking, and click opens the
        // disclaimer when the box becomes ticked.
        termsCheckBox.setOnClickListener(this);
        subscribeButton.setOnClickListener(this);
    }

    /**
     * Terms are checked before the email. Without agreement the disclaimer screen is opened and a
     * toast shown, so the email is not checked in that case.
     */
    public boolean validateInput() {
        if (!termsCheckBox.isChecked()) {
            startFragmentByClass(DisclaimerFragment.class, arguments, null);
            CommonUtil.showToastWithDuration(getActivity(),
                    getResources().getString(R.string.agree_our_terms), 8L);
            return false;
        }
        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(emailField.getText()).matches()) {
            CommonUtil.showToastWithDuration(getActivity(),
                    getResources().getString(R.string.error_email_validation), 8L);
            return false;
        }
        return true;
    }

    @Override
    public void jobComplete() {
        dismissLoading();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Creates the e-bill request bean for the selected service and prefills the email with the
        // stored account id.
        ebill = new EBill(uiController.getSelectedServiceId());
        emailField.setText(appSettings.getM1Id());

        // appSettings.getM1Id() must not be null. An empty stored email asks for step-up login
        // instead of leaving the form to be submitted.
        if (appSettings.getM1Id().isEmpty()) {
            requestReLogin();
        }
    }

    /**
     * Unticking disables subscribe and clears the stored agreement. Ticking does not enable the
     * button here; onResume enables it once the stored flag has been set.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            subscribeButton.setEnabled(false);
            appSettings.setEbillTermsAgreed(false);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onClick(View v) {
        switch (v.getId()) {

            // The touch listener on the email field is only attached when the field is first
            // clicked, not in bindListeners.
            case R.id.ebill_sub_email: {
                emailField.setOnTouchListener(new ClearTextTouchListener(this));
                break;
            }

            case R.id.terms: {
                startFragmentByClass(DisclaimerFragment.class, arguments, null);
                break;
            }

            case R.id.termsCheckBox: {
                if (termsCheckBox.isChecked()) {
                    startFragmentByClass(DisclaimerFragment.class, arguments, null);
                }
                break;
            }

            // A missing stored id triggers step-up login before any validation. A valid form then
            // opens the update or subscribe confirmation, depending on isUpdate.
            case R.id.btn_subscribe:
                if (appSettings.getM1Id().isEmpty()) {
                    requestReLogin();
                } else if (validateInput()) {
                    {
                        if (isUpdate) {
                            showConfirmUpdateDialog();
                        } else {
                            showConfirmSubscribeDialog();
                        }
                    }
                    break;
                }
            default: {
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Get from bundle what is the string res Id.
        Bundle b = getArguments();
        if (b != null) {
            // The arguments carry a string resource id; only the update string selects update
            // mode.
            int resId = b.getInt("ebill_manage");
            isUpdate = (resId == R.string.ebill_update);
        }

        // The status lookup runs only when an account id is stored, since an empty id is handled
        // by requesting a login instead.
        if (!appSettings.getM1Id().isEmpty()) {
            fetchStatus();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ebill_sub, container, false);
        // Extra arguments for every opening of DisclaimerFragment from this screen, marking the
        // e-bill flow as the origin.
        arguments = new Bundle();
        arguments.putString("origin", "eBill");
        bindViews(rootView);
        bindListeners();

        if (isUpdate) {
            titleRes = R.string.ebill_update;
        } else {
            titleRes = R.string.ebill_subscribe;
        }
        ((ToolbarActivity) activity).updateSubToolbarLeft(true, getString(titleRes));
        return rootView;
    }

    /**
     * Result of the subscribe or update request. Success shows the submitted dialog, and failure
     * shows an error whose retry listener holds this fragment.
     */
    public void onEventMainThread(EBillEvent event) {
        dismissLoading();
        if (event.isSuccessful) {
            showSubscribedDialog();
        } else {
            ErrorHandler.handleError(activity, event.errorType,
                    event.responseStatus.description, new RetryRequestListener(this));
        }
    }

    public void onEventMainThread(EBillSummaryResponse response) {
        dismissLoading();
        loadingDialog.dismiss();
    }

    /**
     * Closes both the base loading display and the processing dialog shown by fetchStatus.
     */
    public void onEventMainThread(EBillStatusEvent event) {
        Logger.debug("eBill Status Event: " + event);
        dismissLoading();
        loadingDialog.dismiss();

        if (event.isSuccessful) {
            ebillStatus = (EBillStatus) event.bean;
            EBillStatusResponse.Response status = ebillStatus.response;
            // An existing subscription fills in its email, marks the terms agreed, enables the
            // button and switches the labels, title and isUpdate to update mode. An unsubscribed
            // result leaves the form as it was.
            if (status.subscribed) {
                emailField.setText(status.email);
                termsCheckBox.setChecked(true);
                subscribeButton.setText(R.string.ebill_update_email);
                subscribeButton.setEnabled(true);
                appSettings.setEbillTermsAgreed(true);
                requestEmailText.setText(R.string.ebill_update_email);
                titleRes = R.string.ebill_update;
                ((ToolbarActivity) activity).updateSubToolbarLeft(true, getString(titleRes));
                isUpdate = true;

            }
        } else {
            // A failed status lookup asks for step-up login and shows the server's description in
            // a toast.
            requestReLogin();
            CommonUtil.showToastWithDuration(getActivity(),
                    event.responseStatus.description, 8L);
        }
        dismissLoading();

    }

    @Override
    public void onResume() {
        // Syncs the checkbox and the button with the stored agreement flag every time the screen
        // resumes, including on return from the disclaimer screen.
        super.onResume();
        if (appSettings.isEbillTermsAgreed()) {
            termsCheckBox.setChecked(true);
            subscribeButton.setEnabled(true);
        } else {
            termsCheckBox.setChecked(false);
            subscribeButton.setEnabled(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsManager.logEvent("EBill Update screen", EBillSubscriptionFragment.class.getName());
    }

    /**
     * Posts a ReloginEvent with the step-up error type on the default EventBus. The attached
     * handler holds this fragment to resume once the login is done.
     */
    private void requestReLogin() {
        ReloginEvent event = new ReloginEvent();
        event.errorType = AbstractBeanEvent.GeneralErrorType.STEPUP_LOGIN_REQUIRED;
        event.iStepUpLoginHandler = new SubscriptionStepUpListener(this);
        de.greenrobot.event.EventBus.getDefault().post(event);
    }

    /**
     * Shows a processing dialog and runs one status task on a JobRunner that reports back to this
     * fragment. The result itself arrives as an EBillStatusEvent.
     */
    final void fetchStatus() {

        loadingDialog = ProgressHud.showMessage(getContext(), getResources().getString(
                R.string.processing));

        jobRunner = new JobRunner();
        jobRunner.setListener(this);


        String userId = uiController.getSelectedServiceId();
        ebillStatus = new EBillStatus(userId);
        jobRunner.addJob(new EBillStatusType3Task(this));
        jobRunner.start();
    }

    private void showSubscribedDialog() {
        String title = getString(R.string.ebill_subscribe);
        MessageDialog dialog = new MessageDialog(getContext());
        dialog.setTitle(getString(R.string.requestsubmitted));
        dialog.setMessage(getString(R.string.ebill_subscribe_submitted));
        dialog.setConfirmButtonText(getString(R.string.ok));
        // Confirming closes the dialog through a listener holding this fragment.
        dialog.setConfirmListener(new DismissAndBackListener(this));
        dialog.show();
        AnalyticsManager.logEvent("Request Submission popup", EBillSubscriptionFragment.class.getName());
    }

    /**
     * The confirm button reads as the subscribe label, and the message is formatted from the
     * notice and the subscribe wording.
     */
    private void showConfirmSubscribeDialog() {
        String title = getString(R.string.confirm_subs);
        String message = getString(R.string.ebill_description_popup, getString(R.string.ebill_notice),
                getString(R.string.subscribe_to));
        String email = getString(R.string.ebill_subscribe);
        MessageDialog dialog = new MessageDialog(getContext());
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setConfirmText(email);
        dialog.setConfirmListener(new SubscribeDialogListener(this));
        dialog.setDismissListener(new DialogDismissListener2(this));
        dialog.show();
        AnalyticsManager.logEvent("Confirm EBill Sub popup", EBillSubscriptionFragment.class.getName());
    }

    /**
     * Unlike the subscribe dialog, the confirm button shows the email typed in the field, so the
     * user sees the new address before confirming.
     */
    private void showConfirmUpdateDialog() {
        String title = getString(R.string.ebill_update);
        String message = getString(R.string.ebill_description_popup, getString(R.string.ebill_notice),
                getString(R.string.change_email_to));
        String email = emailField.getText().toString();
        MessageDialog dialog = new MessageDialog(getContext());
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setConfirmText(email);
        dialog.setConfirmListener(new EBillEmailConfirmListener(this));
        dialog.setDismissListener(new DismissDialogListener(this));
        dialog.show();
        AnalyticsManager.logEvent("Confirm EBill Sub popup", EBillSubscriptionFragment.class.getName());
    }
}

/*
 * Shows the outcome of a bill payment and decides where the complete button leads.
 * onActivityCreated opens a cancellable loading dialog and loads the cached Bills for the selected
 * service. Based on the arguments, it then requests the normal or the elastic payment status, or
 * it renders a result built from the arguments at once. Status replies arrive as BillsEvent on the
 * main thread, are cached, and are drawn by showResult, which also closes the dialog. Failures go
 * to ErrorHandler with a step-up listener that asks for the status again. onCreateView must bind
 * the views before readArguments runs, because its last branch renders immediately.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.m1.mym1.R;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.activity.ToolbarActivity;
import com.m1.mym1.bean.Bills;
import com.m1.mym1.bean.event.BillsEvent;
import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.ui.StepUpLoginDialog;
import com.m1.mym1.util.AnalyticsManager;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.ErrorHandler;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.ProgressHud;

import java.util.Date;

public class BillResultFragment extends BaseFragment implements View.OnClickListener {

    private Button completeButton;
    private TextView mainDescription;
    private TextView subDescription;
    private TextView transIdView;
    private TextView transIdLabel;
    private TextView dateView;
    private TextView totalAmountView;
    private TextView totalAmountLabel;
    /**
     * Only written in onClick, where it holds the selected service id that is used to clear the
     * cached bills.
     */
    private String txnId;
    private boolean isPayNow = false;
    /**
     * Set by an elastic status reply, and true only when txnStatus equals "successful" ignoring
     * case. It chooses between opening the save card screen and calling CommonUtil.restartTheme.
     */
    private boolean elasticSuccess = false;
    /**
     * Chosen by readArguments: only "elastic" gives ELASTIC, and every other payment type name
     * gives NORMAL.
     */
    private PaymentType resultType = null;

    /**
     * Package-private, like transactionRef, so BillStatusCallback can request the status again for
     * the same bills and reference.
     */
    Bills bills;
    String transactionRef;
    private String paymentTypeName;



    public void setupClickListener() {
        completeButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Cancelling this dialog runs the activity's back press through DialogBackListener;
        // otherwise it is closed through dismissLoading.
        progressHelper = ProgressHud.showProgress(getContext(), getResources().getString(R.string.loading), true, true,
                new DialogBackListener(this));

        String serviceId = this.uiController.getSelectedServiceId();
        this.bills = this.uiController.getBills(serviceId);
        // A fresh Bills for the service is used when nothing is cached, so readArguments always
        // has an object to send the status request from.
        if (bills == null) bills = new Bills(serviceId);

        // Without arguments no status request is sent, and resultType keeps its initial value.
        if (getArguments() != null) {
            readArguments(getArguments());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bill_payment_complete_btn) {
            switch (resultType) {
                // Normal flow: drops the cached bills for the selected service, then sends a
                // MainActivity host to login and finishes any other host activity.
                case NORMAL:
                    bills = null;
                    txnId = this.uiController.getSelectedServiceId();
                    this.uiController.putBills(txnId, (Bills) null);

                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).redirectToLogin();
                    } else {
                        activity.finish();
                    }
                    break;

                // Elastic flow: the card, transaction and account details come from the bills set
                // by the last status reply. After success the save card screen opens, flagged as a
                // saved, managed card unless the payment was pay-now.
                case ELASTIC:
                    this.uiController.setSelectedIndex(3);
                    Bundle endBundle = new Bundle();
                    endBundle.putString("cardNumber", this.bills.cardNumber);
                    endBundle.putString("cardType", this.bills.cardType);
                    endBundle.putString("txId", this.bills.payTransact.txnref);
                    endBundle.putString("accountNo", this.bills.accountNo);
                    endBundle.putString("origin", "BillResults");
                    if (elasticSuccess) {
                        if (!isPayNow) {
                            endBundle.putBoolean("isSaved", true);
                            endBundle.putBoolean("isManageCard", true);
                        }

                        startFragmentByClass(SaveCardFragment.class, endBundle, null);
                    } else {
                        CommonUtil.restartTheme(activity);

                    }
                    break;
            }

        }
    }

    /**
     * The host must be a ToolbarActivity for the cast that sets the sub-toolbar title.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bill_result, container, false);
        bindViews(rootView);
        setupClickListener();
        ((ToolbarActivity) activity).updateSubToolbarLeft(true, getResources().getString(R.string.bill_payment_title));
        return rootView;
    }

    /**
     * The reply's bean replaces both the fragment's bills and the cache entry for the selected
     * service before its type or success is checked.
     */
    public void onEventMainThread(BillsEvent response) {
        Logger.debug("Received BillsEvent: " + response);
        bills = (Bills) response.bean;
        uiController.putBills(uiController.getSelectedServiceId(), bills);

        if (response.type == BillsEvent.RequestType.BILL_PAYMENT_STATUS) {

            if (response.isSuccessful) {
                showResult(bills);
            } else {
                dismissLoading();
                ErrorHandler.handleError(getActivity(), getView(),
                        response.errorType, response.responseStatus.description, errorListener);
            }
        } else if (response.type == BillsEvent.RequestType.ELASTIC_PAYMENT_STATUS) {

            if (response.isSuccessful) {
                showResult(bills);
                if ("successful".equalsIgnoreCase(bills.txnStatus)) {
                    elasticSuccess = true;
                } else {
                    completeButton.setText("Try Again");
                    elasticSuccess = false;
                }
            } else {
                dismissLoading();
                ErrorHandler.handleError(getActivity(), getView(),
                        response.errorType, response.responseStatus.description, errorListener);
            }

        }
    }

    /**
     * Created with the fragment; after a successful step-up login it sends the normal bill payment
     * status request again.
     */
    StepUpLoginDialog.StepUpListener errorListener = new BillStatusCallback(this);

    /**
     * Missing keys read as empty or false. An absent paymenttype gives NORMAL plus a status
     * request, and "elastic" gives ELASTIC plus an elastic request. Any other name, such as "axs",
     * gives NORMAL and shows a result from axsstatus and axsamt stamped with the current time,
     * with no request.
     */
    public void readArguments(Bundle args) {
        transactionRef = args.getString("transactionRef", "");
        paymentTypeName = args.getString("paymenttype", "");
        isPayNow = args.getBoolean("isPayNow", false);
        if (paymentTypeName.equals("")) {
            resultType = PaymentType.NORMAL;
            bills.getBillPaymentStatus(MyM1Request.getInstance(getContext()), transactionRef);
        } else if (paymentTypeName.equals("elastic")) {
            resultType = PaymentType.ELASTIC;
            bills.getElasticBillPaymentStatus(MyM1Request.getInstance(getContext()), transactionRef, "elastic");
        } else {
            resultType = PaymentType.NORMAL;
            Bills _bills = new Bills(uiController.getSelectedServiceId());
            _bills.txnStatus = args.getString("axsstatus", "");
            _bills.txnAmt = args.getString("axsamt", "");
            _bills.txnTime = new Date().getTime();
            showResult(_bills);
        }

    }

    public void bindViews(View view) {
        completeButton = (Button) view.findViewById(R.id.bill_payment_complete_btn);
        mainDescription = (TextView) view.findViewById(R.id.bill_result_maindescription);
        subDescription = (TextView) view.findViewById(R.id.bill_result_subdescription);
        transIdView = (TextView) view.findViewById(R.id.bill_result_transid_output);
        transIdLabel = (TextView) view.findViewById(R.id.bill_result_transid_text);
        dateView = (TextView) view.findViewById(R.id.bill_result_date_output);
        totalAmountView = (TextView) view.findViewById(R.id.bill_result_totalamt_output);
        totalAmountLabel = (TextView) view.findViewById(R.id.bill_result_totalamt_text);
    }

    /**
     * Any status other than "successful" (case ignored), including blank, takes the failure layout
     * and hides the amount row. The sub-description changes only for blank or "unsuccessful", so a
     * status like "pending" keeps the layout's text. Both layouts show transactionRef from the
     * arguments and format txnTime with the bill date format.
     */
    private void showResult(Bills bills) {
        if (CommonUtil.isBlank(bills.txnStatus)
                || !bills.txnStatus.equalsIgnoreCase("successful")) {
            if (CommonUtil.isBlank(bills.txnStatus)) {
                subDescription.setText(getResources().getString(R.string.bill_status_unknown_desc));
            } else if (bills.txnStatus.equalsIgnoreCase("unsuccessful")) {
                subDescription.setText(getResources().getString(R.string.bill_status_unsuccess_desc));
            }

            transIdLabel.setText(getResources().getString(R.string.bill_ref_no));
            mainDescription.setText(getResources().getString(R.string.bill_status_oops));
            mainDescription.setTextColor(ContextCompat.getColor(getContext(), R.color.alertRed));
            transIdView.setText(transactionRef);
            dateView.setText(CommonUtil.formatDate(CommonUtil.toDate(bills.txnTime), getString(R.string.bill_date_format)));
            totalAmountView.setVisibility(View.GONE);
            totalAmountLabel.setVisibility(View.GONE);
            completeButton.setText(getResources().getString(R.string.bill_button_back));
        } else {
            mainDescription.setText(getResources().getString(R.string.bill_status_success));
            mainDescription.setTextColor(ContextCompat.getColor(getContext(), R.color.successGreen));
            subDescription.setText(getResources().getString(R.string.bill_process));
            transIdLabel.setText(getResources().getString(R.string.bill_receipt_no));
            transIdView.setText(transactionRef);
            dateView.setText(CommonUtil.formatDate(CommonUtil.toDate(bills.txnTime), getString(R.string.bill_date_format)));
            // Example: a txnAmt of "45.60" shows as "$45.60"; the value is used as given, with no
            // formatting.
            totalAmountView.setText("$" + bills.txnAmt);
            completeButton.setText(getResources().getString(R.string.bill_button_done));
        }

        // Closes the loading dialog from onActivityCreated once the views are filled.
        dismissLoading();

        // analytics logging
        if (CommonUtil.isBlank(bills.txnStatus)) {
            // A blank status is logged as in progress, "successful" as success, and any other
            // status as failure.
            AnalyticsManager.logEvent("Bill Payment In Progress screen", BillResultFragment.class.getName());
        } else if (bills.txnStatus.equalsIgnoreCase("successful")) {
            AnalyticsManager.logEvent("Bill Payment Success screen", BillResultFragment.class.getName());
        } else {
            AnalyticsManager.logEvent("Bill Payment Fail screen", BillResultFragment.class.getName());
        }
    }

    /**
     * NORMAL also covers results drawn directly from arguments; onClick selects the complete
     * button's behaviour on this value.
     */
    public enum PaymentType {
        NORMAL,
        ELASTIC
    }

}

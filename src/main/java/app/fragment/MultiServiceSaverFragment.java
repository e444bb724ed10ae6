/*
 * Shows the multi-service saver screen. A load through nominateData.getMssNominate answers with a
 * MssNominateEvent, which either renders the native layout of nominated lines or nominee, or shows
 * a web page when the account is not eligible or the load fails. On an eligible first load with no
 * nominee, a JobRunner runs VoucherCallback to fetch fee waiver vouchers; the ERCWaiverEvent
 * renders them and reports the job finished, and jobComplete posts DeferredRefreshTask to the UI
 * thread. Primary, remove and nominee-removal actions share the dialog fields, which fill a
 * confirm dialog first and later pick the text of the result dialog.
 */
package app.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.MssLineAdapter;
import app.adapters.VoucherAdapter;
import app.listeners.ItemChildClickListener;

import com.m1.mym1.R;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.bean.ErcVoucher;
import com.m1.mym1.bean.ErcWaiver;
import com.m1.mym1.bean.MssNominate;
import com.m1.mym1.bean.Payload;
import com.m1.mym1.bean.event.AbstractBeanEvent;
import com.m1.mym1.bean.event.ERCWaiverEvent;
import com.m1.mym1.bean.event.MssNominateEvent;
import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.ui.CustomWebView;
import com.m1.mym1.ui.MessageDialog;
import com.m1.mym1.ui.StepUpLoginDialog;
import com.m1.mym1.ui.TextLoadTask;
import com.m1.mym1.util.AnalyticsManager;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.ConfigProperties;
import com.m1.mym1.util.ErrorHandler;
import com.m1.mym1.util.JobRunner;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.ProgressHud;

import java.util.List;

public class MultiServiceSaverFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        ItemChildClickListener, StepUpLoginDialog.StepUpListener, JobRunner.JobListener {

    private RecyclerView mssListView;
    private RecyclerView ercListView;
    MssLineAdapter mssAdapter;
    private RelativeLayout addLineRow;
    private TextView mssCountText;
    private RelativeLayout feeWaiverRow;
    private CustomWebView webView;
    private RelativeLayout mssContainer;

    private TextView addressText;
    private MssNominate nominateData;
    ErcWaiver waiverData;
    private ERCWaiverEvent ercEvent;
    private JobRunner waiverTracker;
    /**
     * Kept so onDestroy can cancel the fee text load if it is still running.
     */
    private AsyncTask<String, Void, String> feeTask;
    private RelativeLayout mainContainer;
    private TextView nominatedByText;
    private TextView nomineeMobileText;
    private CardView nomineeCard;
    //constants for dialogs
    private final int removeAction = 0, primaryAction = 2, nomineeAction = 4;
    /**
     * Holds removeAction, primaryAction or nomineeAction from the last confirm dialog.
     * showResultDialog reads it after the server answers, so it must not change between confirm
     * and result.
     */
    int dialogAction;
    private String dialogTitle = "";
    private String dialogMessage = "";
    private SpannableString dialogDetail;
    private ImageView closeButton;

    /**
     * hasNominee is set by renderNominate. forceRefresh is passed to every getMssNominate call; a
     * swipe or opening the add-line screen sets it true, and nothing here resets it.
     */
    boolean hasNominee, forceRefresh;

    /**
     * Read only in the eligible branch of the load result. It decides whether a result with no
     * nominee also starts the voucher loader.
     */
    boolean firstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_multi_service_saver, container, false);
        bindViews(view);
        bindListeners();

        ((MainActivity) activity).updateSubToolbarLeft(true, getString(R.string.multi_service_saver));

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (nominateData.eligible) {
            AnalyticsManager.logEvent("Multi-Service-Saver screen", MultiServiceSaverFragment.class.getName());
        } else {
            AnalyticsManager.logEvent("MSS webview", MultiServiceSaverFragment.class.getName());
        }
    }

    public void bindViews(View view) {
        mssListView = view.findViewById(R.id.content_mss_list);
        ercListView = view.findViewById(R.id.erc_recyclerview);
        swipeRefresh = view.findViewById(R.id.swiperefreshcontainer);
        addLineRow = view.findViewById(R.id.add_new_lines_row);
        mssCountText = view.findViewById(R.id.mssRecords);
        addressText = view.findViewById(R.id.tvRegisteredAddressValue);
        feeWaiverRow = view.findViewById(R.id.early_recontract_fee_waiver_row);

        mssListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mssListView.setNestedScrollingEnabled(false);
        ercListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        ercListView.setNestedScrollingEnabled(false);

        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(context, R.color.m1_orange_dark));

        nomineeCard = view.findViewById(R.id.nominee_row);
        nominatedByText = view.findViewById(R.id.line_nominated_by);
        nomineeMobileText = view.findViewById(R.id.nominee_mobile_no);

        mainContainer = view.findViewById(R.id.main_container);
        closeButton = view.findViewById(R.id.nominee_line_close);

        //webview related layout container
        mssContainer = view.findViewById(R.id.mss_nominate_container);
        webView = view.findViewById(R.id.mss_nominate_webview);
        webView.setWebViewClient(new WebViewClient());
        // The page is loaded up front so it is ready whenever an ineligible or failed result makes
        // the web view visible. Initial scale 1 with overview mode and a wide viewport fits the
        // page to the screen width.
        String website = "https://www.telco.example/mss";
        webView.loadUrl(website);
        webView.setInitialScale(1);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);

        TextView recontractFees = view.findViewById(R.id.recontract_fees);
        // Fills the recontract fee text from the config key on the thread pool executor, so it
        // does not wait behind other tasks on the serial executor.
        feeTask = new TextLoadTask(recontractFees)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "account.contract.erf");


        // The null checks keep the runner and beans already held by this fragment instance when
        // its view is recreated, so loaded state is reused rather than rebuilt.
        if (waiverTracker == null) {
            waiverTracker = new JobRunner();
        }
        if (waiverData == null) {
            waiverData = new ErcWaiver(uiController.getSelectedServiceId(), uiController.getStoredUserId(), uiController.getStoredCustIdType());
        }
        if (nominateData == null) {
            nominateData = new MssNominate(uiController.getSelectedServiceId(), uiController.getStoredUserId());
        }
    }

    public void bindListeners() {
        swipeRefresh.setOnRefreshListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // Stops pending voucher work and the fee text task so neither writes to the screen after
        // the fragment is gone.
        super.onDestroy();
        if (waiverTracker != null) {
            waiverTracker.cancel();
        }
        if (feeTask != null) {
            feeTask.cancel(true);
        }
    }

    @Override
    public void onShown() {
        loadData(true);
    }

    /**
     * The progress HUD appears only on full loads; swipe refreshes use the swipe spinner instead.
     * The answer arrives later as a MssNominateEvent.
     */
    private void loadData(boolean showProgress) {
        if (showProgress) {
            progressHelper = ProgressHud.showWithTextAndListener(context,
                    getString(R.string.loading), new BackOnCancelListener(this));
        }
        nominateData.getMssNominate(forceRefresh);
    }

    final void showProcessingDialog() {
        progressHelper = ProgressHud.showMessage(context, getString(R.string.processing));
    }

    @Override
    public void onRefresh() {
        // The add-line click listener is removed so the row cannot open the add screen while data
        // reloads. renderNominate sets it again only for an eligible result.
        swipeRefresh.setRefreshing(true);
        addLineRow.setOnClickListener(null);
        forceRefresh = true;
        loadData(false);
    }

    private void setupWaiverLoader() {
        VoucherCallback voucherJob = new VoucherCallback(this);
        // Old jobs are cleared before adding the new one, so a repeated load runs a single voucher
        // job.
        waiverTracker.clearJobs();
        waiverTracker.addJob(voucherJob);
        waiverTracker.setListener(this);
        waiverTracker.start();
    }

    @Override
    public void jobComplete() {
        Logger.error("on job complete");
        // The listener may be called off the main thread, so the follow-up task is posted with
        // runOnUiThread.
        activity.runOnUiThread(new DeferredRefreshTask(this));
    }

    /**
     * Ends both loading indicators, the progress HUD and the swipe spinner, whichever one started
     * the load.
     */
    final void finishLoading() {
        dismissProgress();
        swipeRefresh.setRefreshing(false);
    }

    private void dismissProgress() {
        if (progressHelper != null && progressHelper.isShowing()) {
            progressHelper.dismiss();
        }
    }

    /**
     * Action type 0 is the screen load, and types 1 and 3 are the answers to primary and remove
     * requests. The event's bean replaces nominateData in every case, including failures.
     */
    public synchronized void onEventMainThread(MssNominateEvent event) {
        nominateData = (MssNominate) event.bean;
        if (event.isSuccessful) {
            if (event.actionType == 0) {
                if (nominateData.eligible) {
                    // For an eligible first load with no nominee, the progress stays up while
                    // setupWaiverLoader fetches vouchers; every other case finishes loading at
                    // once.
                    if (firstLoad) {
                        if (nominateData.nominee == null) {
                            setupWaiverLoader();
                        } else {
                            finishLoading();
                        }
                    } else {
                        firstLoad = true;
                        finishLoading();
                    }
                } else {
                    finishLoading();
                }
                renderNominate(nominateData);
            } else if (event.actionType == 1 || event.actionType == 3) {
                //handle response for primary and remove actions
                if (nominateData.result) {
                    // Only the HUD is closed here; the result dialog then takes over the screen.
                    dismissProgress();
                    showResultDialog();
                } else {
                    finishLoading();
                    // Each failed action gets its own code in the toast: A1103 for type 1 and
                    // A1102 for type 3.
                    if (event.actionType == 1) {
                        CommonUtil.showToast(context,
                                String.format(getString(R.string.error_msg_params), "A1103"));
                    }
                    if (event.actionType == 3) {
                        CommonUtil.showToast(context,
                                String.format(getString(R.string.error_msg_params), "A1102"));
                    }
                }
            }
        } else {
            // The error is handed to ErrorHandler with this fragment as listener, so a step-up
            // login can lead to onSuccess or onCancel.
            ErrorHandler.handleError(activity, event.errorType, event.responseStatus.description, this);
            finishLoading();
            if (event.actionType == 0) {
                // A failed load switches to the web view, except when a step-up login is required,
                // because the reload after login will render the screen.
                if (!event.errorType.equals(AbstractBeanEvent.GeneralErrorType.STEPUP_LOGIN_REQUIRED)) {
                    //add line row should be disable and webview should be shown when error (only get mss nominate)
                    addLineRow.setOnClickListener(null);
                    webView.setVisibility(View.VISIBLE);
                    mssContainer.setVisibility(View.GONE);
                }
            } else {
                // After a failed action the list is redrawn so rows show the current data again.
                if (mssAdapter != null) {
                    mssAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onSuccess() {
        // After a step-up login, both beans are rebuilt with the current service and user ids and
        // the screen reloads with progress.
        waiverData = new ErcWaiver(uiController.getSelectedServiceId(), uiController.getStoredUserId(), uiController.getStoredCustIdType());
        nominateData = new MssNominate(uiController.getSelectedServiceId(), uiController.getStoredUserId());
        loadData(true);
    }

    @Override
    public void onCancel() {
        //go back to previous
        activity.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nominee_line_close:
                showNomineeRemoveDialog();
                break;
            case R.id.add_new_lines_row:
                //trigger add new nomi fragment for user's input
                int nextChild = 1;
                if (nominateData.mssNominateDetails != null) {
                    nextChild = nominateData.mssNominateDetails.size() + 1;
                }
                Bundle extras = new Bundle();
                extras.putInt("mss_key", nextChild);
                startFragmentByClass(MssNominateFragment.class, extras, MssNominateFragment.class.getName());
                // Set so the load run when this screen is shown again passes true to
                // getMssNominate.
                forceRefresh = true;
                break;
        }
    }

    /**
     * Eligible accounts get the native layout and ineligible ones the web view. Inside the native
     * layout, either the list of nominated lines or the single nominee card is shown, never both.
     */
    private void renderNominate(MssNominate nominateData) {
        //render UI view of current fragment display based on information passed by getMssNominate
        if (nominateData.eligible) {
            //if eligible, nativeApp should render based on data
            mainContainer.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            mssContainer.setVisibility(View.VISIBLE);
            addLineRow.setOnClickListener(this);

            addressText.setText(nominateData.address);
            if (nominateData.nominee == null) {
                //no nominee, show mss
                mssCountText.setVisibility(View.VISIBLE);
                nomineeCard.setVisibility(View.GONE);
                mssListView.setVisibility(View.VISIBLE);
                hasNominee = false;

                //list of nominee rendered
                if (nominateData.mssNominateDetails != null && nominateData.mssNominateDetails.size() > 0) {
                    // The count is shown out of six; for example, three lines show "(3/6)".
                    mssCountText.setText("(" + nominateData.mssNominateDetails.size() + "/6)");
                    mssAdapter = new MssLineAdapter(uiController.getStoredUserId(), nominateData.mssNominateDetails, mssListView);
                    mssAdapter.setPrimaryListener(this);
                    mssAdapter.setCloseListener(this);
                    mssListView.setAdapter(mssAdapter);
                } else {
                    mssCountText.setText("(0/6)");
                    // With no lines left, any rows still held by the old adapter are cleared so
                    // removed lines do not stay on screen.
                    if (mssAdapter != null && mssAdapter.lines != null) {
                        mssAdapter.lines.clear();
                        mssAdapter.notifyDataSetChanged();
                    }
                }
                addLineRow.setVisibility(View.VISIBLE);
            } else {
                //has nominee, dont show mss
                hasNominee = true;
                mssCountText.setVisibility(View.GONE);
                nomineeCard.setVisibility(View.VISIBLE);
                mssListView.setVisibility(View.GONE);
                nomineeMobileText.setText(nominateData.nominee.serviceid);
                nominatedByText.setText(getString(R.string.nominee_nominated_under).replace("%s", nominateData.nominee.nominator));

                addLineRow.setVisibility(View.GONE);
            }
            // This step overrides the visibility set above. With no nominee, the add row is hidden
            // when the list is null or full at 6 lines, and shown for any other size, including an
            // empty list.
            if (!hasNominee) {
                //hide add row item when 6 lines are nominated
                if (nominateData.mssNominateDetails != null) {
                    if (nominateData.mssNominateDetails.size() == 6) {
                        addLineRow.setVisibility(View.GONE);
                    } else {
                        addLineRow.setVisibility(View.VISIBLE);
                    }
                } else {
                    addLineRow.setVisibility(View.GONE);
                }
            } else {
                addLineRow.setVisibility(View.GONE);
            }
        } else {
            //not eligible, show webview
            webView.setVisibility(View.VISIBLE);
            mssContainer.setVisibility(View.GONE);
        }
    }

    private void renderVouchers(List<ErcVoucher> vouchers) {
        // The fee waiver row is shown only when there is at least one voucher; a null or empty
        // list hides it.
        if (vouchers != null
                && vouchers.size() > 0) {
            VoucherAdapter voucherAdapter = new VoucherAdapter(vouchers);
            ercListView.setAdapter(voucherAdapter);
            feeWaiverRow.setVisibility(View.VISIBLE);

        } else {
            feeWaiverRow.setVisibility(View.GONE);
        }
    }

    final void showEventError() {
        // Nothing is shown unless a voucher event has arrived and it failed.
        if (ercEvent != null && !ercEvent.isSuccessful) {
            showError(ercEvent);
        }
    }

    private void showError(AbstractBeanEvent eventResult) {
        ErrorHandler.handleError(activity, eventResult.errorType, eventResult.responseStatus.description, this);
    }

    public synchronized void onEventMainThread(ERCWaiverEvent event) {
        // The event is stored so showEventError can report a failure later.
        ercEvent = event;
        ErcWaiver payloadBean = (ErcWaiver) event.bean;
        if (event.isSuccessful) {
            renderVouchers(payloadBean.voucherList);
        } else {
            feeWaiverRow.setVisibility(View.GONE);
        }

        // Called on success and on failure alike, so the runner always learns that the voucher job
        // ended.
        waiverTracker.onJobFinished();
    }

    @Override
    public void onItemChildClick(int childPos, RecyclerView.Adapter adapter, int stateAction) {
        if (adapter instanceof MssLineAdapter) {
            //actions for select and close
            if (stateAction == R.id.line_primary) {
                onPrimaryClicked(childPos);
            } else if(stateAction == R.id.line_close){
                onRemoveClicked(childPos);
            }
        }
    }

    public void onPrimaryClicked(int rowPos) {
        // rowPos indexes mssAdapter.lines, which setPrimaryLine and removeLine read again after
        // the user confirms.
        dialogAction = primaryAction;
        dialogTitle = getString(R.string.primary_mss_msg_title);
        dialogMessage = ConfigProperties.getInstance().getStyledProperty("account.mss.primary.number1");
        dialogDetail = new SpannableString(mssAdapter.lines.get(rowPos).serviceid);

        showConfirmDialog(rowPos);
    }

    public void onRemoveClicked(int rowPos) {
        dialogAction = removeAction;
        dialogTitle = getString(R.string.remove_mss_msg_title);
        dialogMessage = ConfigProperties.getInstance().getStyledProperty("account.mss.remove");
        dialogDetail = new SpannableString(mssAdapter.lines.get(rowPos).serviceid);

        //make phone number smaller
        RelativeSizeSpan span = new RelativeSizeSpan(0.8f);
        // The smaller text size applies from index 8 to the end of the detail text.
        dialogDetail.setSpan(span, 8, dialogDetail.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        showConfirmDialog(rowPos);
    }

    public void showNomineeRemoveDialog() {
        dialogAction = nomineeAction;
        dialogTitle = getString(R.string.remove_mss_msg_title);
        dialogMessage = ConfigProperties.getInstance().getStyledProperty("account.mss.nominatee.remove");
        // this needs to change based on the nominator
        if (dialogMessage != null) {

            // The nominator's name is placed into the configured text. A missing config value
            // becomes an empty message instead of null.
            dialogMessage = dialogMessage.replace("$NominatorName", nominateData.nominee.nominator);
        } else {
            dialogMessage = "";
        }
        // No adapter row applies to the nominee, so the confirm dialog below gets row -1.
        dialogDetail = new SpannableString(nominateData.nominee.serviceid);

        //dialog to ask user
        showConfirmDialog(-1);
    }

    private void showConfirmDialog(int rowPos) {
        //display dialog to ask for confirmation of nomination setting
        MessageDialog dialog = new MessageDialog(getContext());
        dialog.setTitle(dialogTitle);
        dialog.setMessage(dialogMessage);
        dialog.setIdText(dialogDetail);
        // The dialog cannot be dismissed directly. DialogActionHandler receives the row with the
        // confirm button, and ErrorDialogListener runs when the dialog is dismissed.
        dialog.setDismissible(false);
        dialog.setConfirmListener(new DialogActionHandler(this, rowPos));
        dialog.setDismissListener(new ErrorDialogListener(this));
        dialog.show();
    }

    final void setPrimaryLine(int rowPos) {
        // MssPrimaryKeyPayload is an inner class of Payload, so it needs a Payload instance to be
        // created. The ids come from the confirmed row, and the answer arrives as a
        // MssNominateEvent.
        Payload.MssPrimaryKeyPayload payload = new Payload().new MssPrimaryKeyPayload();
        payload.custid = mssAdapter.lines.get(rowPos).custid;
        payload.mobileno = mssAdapter.lines.get(rowPos).serviceid;

        nominateData.setPrimaryNominationLine(MyM1Request.getInstance(getContext()), payload);
    }

    final void removeLine(int rowPos) {
        Payload.MssDeletePayload payload = new Payload().new MssDeletePayload();

        payload.custid = mssAdapter.lines.get(rowPos).custid;
        payload.mobileno = mssAdapter.lines.get(rowPos).serviceid;
        // The deleted line comes from the adapter row, and the nominator id comes from the loaded
        // nomination data.
        payload.createdby = "Android";
        payload.nominatorcustid = nominateData.nominatorCustId;

        nominateData.removeNominationLine(MyM1Request.getInstance(getContext()), payload);
    }

    /**
     * Uses the same removal request as removeLine, but takes the ids from the nominee instead of a
     * list row.
     */
    final void removeNomination() {
        //new payload for remove nominee
        Payload.MssDeletePayload payload = new Payload().new MssDeletePayload();

        payload.custid = nominateData.nominee.custid;
        payload.mobileno = nominateData.nominee.serviceid;
        payload.createdby = "Android";
        payload.nominatorcustid = nominateData.nominatorCustId;

        nominateData.removeNominationLine(MyM1Request.getInstance(getContext()), payload);
    }

    private void showResultDialog() {
        String messageTitle;
        String message;
        // The text follows the action last confirmed. Any value other than primary or remove is
        // treated as nominee removal.
        if (dialogAction == primaryAction) {
            messageTitle = getString(R.string.requestsubmitted);
            message = configs.getStyledProperty("account.mss.primary.number2");
        } else if(dialogAction == removeAction) {
            messageTitle = getString(R.string.remove_mss_msg_title);
            message = configs.getStyledProperty("account.mss.remove.ack");
        } else{
            //remove nominee
            messageTitle = getString(R.string.remove_mss_msg_title);
            message = configs.getStyledProperty("account.mss.nominatee.remove.ack");
        }

        MessageDialog dialog = new MessageDialog(getContext());
        dialog.setTitle(messageTitle);
        dialog.setMessage(message);
        dialog.setDismissible(false);
        dialog.setConfirmButtonText(getString(R.string.ok));
        // ResumeDialogListener is attached to the OK button, so the follow-up step runs only after
        // the user acknowledges the result.
        dialog.setConfirmListener(new ResumeDialogListener(this));
        dialog.show();
        AnalyticsManager.logEvent("Request Submission popup", MultiServiceSaverFragment.class.getName());
    }
}

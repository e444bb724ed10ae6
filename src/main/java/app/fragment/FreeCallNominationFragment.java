/*
 * Shows the free-call nomination list for the selected service and lets the user enter numbers
 * into empty slots. The screen starts from a cached NominateLines bean; addBlankDetails prepends
 * lineCount blank rows, and a label shows how many slots are filled. Loading, validating and
 * adding all go through a NominateLines object whose event string (ADD_VIEW, VALIDATE or ADD) is
 * set before each request. onEventMainThread reads that string back to decide what a reply means.
 * A successful VALIDATE reply with every line valid leads to a confirmation dialog listing the new
 * numbers, and a successful ADD reply shows the acknowledgement.
 */
package app.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.NominateLinesAdapter;
import app.listeners.ItemChildClickListener;
import com.m1.mym1.R;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.bean.NominateLines;
import com.m1.mym1.bean.NominateLinesDetail;
import com.m1.mym1.bean.Payload;
import com.m1.mym1.bean.event.NominateLinesEvent;
import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.ui.DisclaimerContainer;
import com.m1.mym1.ui.MessageDialog;
import com.m1.mym1.ui.StepUpLoginDialog;
import com.m1.mym1.util.AnalyticsManager;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.ConfigProperties;
import com.m1.mym1.util.ErrorHandler;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.ProgressHud;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Also serves as the item-child listener for the adapter rows and as the step-up login listener.
 */
public class FreeCallNominationFragment extends BaseFragment implements View.OnClickListener, ItemChildClickListener, StepUpLoginDialog.StepUpListener {
    RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Built by validateLineNumbers and sent unchanged by addNominateLine, so the lines added are
     * exactly the ones that were validated.
     */
    private Payload.NominatedLinePayload nominatedLinePayload;
    private String serviceId;
    /**
     * Current request bean. Its event string is set before each request and read back when the
     * reply arrives, and each reply replaces it with the event's bean.
     */
    private NominateLines nominateLines;
    NominateLinesAdapter linesAdapter;
    /**
     * Number of nomination slots, read from the numofcall argument. It sets how many blank rows
     * are prepended and how many rows are validated and submitted.
     */
    int lineCount = 0;
    /**
     * Count of rows with a non-empty lineseq, shown as the numerator of the count label.
     */
    int submittedCount = 0;
    private TextView editCallLink, nominatorIndicator;
    /**
     * Adapter positions of the numbers accepted by validateAndAddLines; resetNewLines turns those
     * rows back into blanks.
     */
    private List<Integer> blankLinePositions;
    private DisclaimerContainer disclaimer;

    public FreeCallNominationFragment() {

    }

    public void bindViews(View container) {
        recyclerView = container.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Nested scrolling is off so the enclosing scroll container handles scrolling instead of
        // the list.
        recyclerView.setNestedScrollingEnabled(false);

        editCallLink = container.findViewById(R.id.edit_call);
        editCallLink.setOnClickListener(this);
        nominatorIndicator = container.findViewById(R.id.nominator_indicator);
        swipeRefresh = container.findViewById(R.id.swiperefreshcontainer);
        // A disabled SwipeRefreshLayout ignores the pull gesture; the spinner is still stopped
        // through setRefreshing in dismissLoading.
        swipeRefresh.setEnabled(false);
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(context, R.color.m1_orange_dark));
        disclaimer = container.findViewById(R.id.disclaimer_container);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_free_call, container, false);
        bindViews(rootView);

        // Must follow bindViews, which assigns swipeRefresh.
        setupRefresh();
        // Bundle.getInt returns 0 when the key is absent, which leaves no blank rows and a label
        // of "(n/0)".
        lineCount = getArguments().getInt("numofcall");
        ((MainActivity) activity).updateSubToolbarLeft(true, getString(R.string.free_call_title));
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        serviceId = uiController.getSelectedServiceId();
        // Reset until a new adapter is installed for the current lines.
        linesAdapter = null;
        // Loading HUD for the initial list; the overridden dismissLoading also stops the refresh
        // spinner.
        progressHelper = ProgressHud.showWithTextAndListener(activity,
                getString(R.string.loading), new BackOnCancelListener2(this));
        nominateLines = (NominateLines) uiController.getEventBean(serviceId, NominateLinesEvent.class);
        // Without a cached list the screen cannot be built, so it navigates back once the
        // transaction showing it has finished.
        if (nominateLines == null) {
            recyclerView.post(activity::onBackPressed);
            return;
        }

        showLines(nominateLines);
        // The roaming talk-time disclaimer property is wrapped as HTML before being shown in the
        // disclaimer container.
        String wrapHtml = ConfigProperties.getInstance().getProperty("roaming.talktime.disclaimer");
        String html = ConfigProperties.getInstance().wrapHtml(wrapHtml);
        disclaimer.showHtml(FreeCallNominationFragment.class.getName(), getString(R.string.additional_information), html);
    }

    public void setupRefresh() {
        swipeRefresh.setOnRefreshListener(new RefreshCallback(this));
    }

    @Override
    public void onStart() {
        super.onStart();

        AnalyticsManager.logEvent("Nomination For Free Calls screen", FreeCallNominationFragment.class.getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        disclaimer.reset();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.edit_call) {
            startFragmentByClass(FreeCallEditFragment.class, null, FreeCallEditFragment.class.getName());
        }
    }

    /**
     * Reply to whichever request nominateLines.event named; the bean is taken from the event
     * before success is checked. On success, ADD_VIEW rebuilds the list, VALIDATE checks every
     * returned line, and ADD shows the acknowledgement. On failure, a failed list load also
     * removes the edit link's click listener.
     */
    public void onEventMainThread(NominateLinesEvent event) {
        nominateLines = (NominateLines) event.bean;
        Logger.error("nominate lines event received:" + nominateLines.event);
        //submit request sucessful,receive the ACK
        if (event.isSuccessful) {
            switch (nominateLines.event) {
                case "ADD_VIEW"://load list
                    showLines(nominateLines);
                    break;
                // validate phone numbers
                case "VALIDATE":
                    // The HUD is dismissed in both outcomes; only an all-valid reply opens the add
                    // confirmation.
                    if (checkValidNumbers(nominateLines.validateNominateLinesDetail)) {
                        dismissLoading();
                        validateAndAddLines();
                    } else {
                        dismissLoading();
                    }
                    break;
                case "ADD":
                    showSubmittedDialog();
                    dismissLoading();
                    break;
            }
        } else {//submit request not success
            if (nominateLines.event.equals("ADD_VIEW")) {
                editCallLink.setOnClickListener(null);
            }
            if (nominateLines.event.equals("ADD_VIEW")) {
                //load not success, details will be fill with the blank rows
                showLines(nominateLines);
            } else {
                // This fragment, which implements StepUpLoginDialog.StepUpListener, is passed
                // along with the error type and server description.
                ErrorHandler.handleError(activity, event.errorType, event.responseStatus.description, this);
            }
            dismissLoading();
            Logger.info("NorminateLineEvent not success, error message: " + event.responseStatus.description);
        }
    }

    /**
     * Starts a fresh list load tagged ADD_VIEW, passing checkSession through, so the reply is
     * handled by the ADD_VIEW branch above.
     */
    public void loadNominateLines(boolean checkSession) {
        nominateLines = new NominateLines(serviceId);
        nominateLines.event = "ADD_VIEW";
        nominateLines.getNorminateLine(MyM1Request.getInstance(getContext()), checkSession);
    }

    @Override
    public void dismissLoading() {
        super.dismissLoading();
        swipeRefresh.setRefreshing(false);
    }

    /**
     * fill the blank rows and show in the recyclerview
     */
    public void showLines(NominateLines lines) {
        // The edit link shows only when the fetched lines contain at least one entry; a null list
        // hides it.
        if (lines.nominateLinesDetail != null && lines.nominateLinesDetail.size() > 0)
            editCallLink.setVisibility(View.VISIBLE);
        else
            editCallLink.setVisibility(View.GONE);

        // executeOnExecutor with THREAD_POOL_EXECUTOR runs the task on AsyncTask's shared pool
        // instead of the default serial executor.
        new app.fragment.LinesSortTask(this, lines).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    static class LinesSortTask extends AsyncTask<Void, Void, List<NominateLinesDetail>> {
        final FreeCallNominationFragment fragment;
        final NominateLines lines;

        LinesSortTask(FreeCallNominationFragment fragment, NominateLines lines) {
            this.fragment = fragment;
            this.lines = lines;
        }

        @Override
        protected List<NominateLinesDetail> doInBackground(Void... v) {
            return CommonUtil.sortList(lines.nominateLinesDetail, false);
        }

        @Override
        protected void onPostExecute(final List<NominateLinesDetail> sorted) {
            // Add blank rows at the top of the list
            fragment.addBlankDetails(sorted);

            // count the nominate Lines have numbers
            fragment.submittedCount = 0;
            for (NominateLinesDetail detail : sorted) {
                if (!detail.lineseq.equals("")) {
                    fragment.submittedCount += 1;
                }
            }
            fragment.updateCountLabel();
            fragment.linesAdapter = new NominateLinesAdapter(sorted);
            fragment.linesAdapter.setListener(fragment);
            fragment.recyclerView.setAdapter(fragment.linesAdapter);
            fragment.dismissLoading();
        }
    }

    /**
     * Inserts lineCount blank rows at indices 0 to lineCount-1 of the given list, which must be
     * mutable. Example: two fetched lines and lineCount 3 give five rows, the first three blank,
     * so adapter positions below lineCount are the editable slots.
     */
    void addBlankDetails(List<NominateLinesDetail> details) {
        for (int i = 0; i < lineCount; i++) {
            NominateLinesDetail detail = new NominateLinesDetail();
            detail.lineseq = "";
            detail.linenumber = "";
            details.add(i, detail);
        }
    }

    /**
     * replace the newly entered lines with blank rows
     */
    public void resetNewLines() {
        // For each saved position, a new blank row is inserted and the shifted old row at
        // position+1 is removed, which replaces the row in place. The positions come from
        // validateAndAddLines and must still be valid adapter indices.
        for (int i = 0; i < blankLinePositions.size(); i++) {
            NominateLinesDetail detail = new NominateLinesDetail();
            detail.lineseq = "";
            detail.linenumber = "";
            linesAdapter.lines.add(blankLinePositions.get(i).intValue(), detail);
            linesAdapter.lines.remove(blankLinePositions.get(i).intValue() + 1);
            // refresh the row
            linesAdapter.notifyItemChanged(blankLinePositions.get(i).intValue());
        }
    }

    /**
     * Example: submittedCount 2 and lineCount 3 give "(2/3)".
     */
    final void updateCountLabel() {
        nominatorIndicator
                .setText(String.format(Locale.getDefault(), "(%d/%d)", submittedCount, lineCount));
    }

    /**
     * Checks only the clicked row's input before asking the server to validate all slots. Empty
     * text, or anything other than 8 characters starting with 6, 8 or 9, shows a format toast and
     * refocuses the field. Example: 81234567 passes, 5123456 fails.
     */
    @Override
    public void onItemChildClick(int position, RecyclerView.Adapter holder,
                                 int viewId) {
        View lineView = recyclerView.findViewHolderForAdapterPosition(position).itemView;
        EditText lineInput = lineView.findViewById(R.id.line_input);
        if (lineInput.getText().toString().equals("")) {
            CommonUtil.showToast(context, getString(R.string.error_phone_validation_format));
            lineInput.requestFocus();
            return;
        }
        if (lineInput.getText().toString().length() == 8 && (lineInput.getText().toString().charAt(0) == '8'
                || lineInput.getText().toString().charAt(0) == '9'
                || lineInput.getText().toString().charAt(0) == '6')) {
            validateLineNumbers();
        } else {
            CommonUtil.showToast(context, getString(R.string.error_phone_validation_format));
            lineInput.requestFocus();
            return;
        }
    }

    final void showProgress() {
        progressHelper = ProgressHud.showMessage(context, getString(R.string.processing));
    }
//validate inputs
    //return true if all the numbers are m1 numbers
    public boolean checkValidNumbers(List<NominateLinesDetail> detail) {
        // An empty list counts as valid. Any line with isvalid false makes the result false and
        // shows a single toast.
        StringBuilder nonM1Numbers = new StringBuilder("");
        boolean isValid = true;
        for (NominateLinesDetail addedLine : detail) {
            if (!addedLine.isvalid) {
                isValid = false;
                nonM1Numbers.append(addedLine.linenumber + " ");
            }
        }
        if (!isValid) {
            CommonUtil.showToast(context, getString(R.string.error_non_m1_number));
        }
        return isValid;
    }

    /**
     * Scans the first lineCount rows for new entries, meaning slots without a lineseq whose input
     * is not empty. Each new number must be 8 characters starting with 6, 8 or 9, and the first
     * bad one shows a toast and stops without a dialog. Otherwise a dialog lists the new numbers
     * and their positions are saved for resetNewLines.
     */
    public void validateAndAddLines() {
        StringBuilder addedLines = new StringBuilder(""); //Add phone number to show on the popup
        boolean isValid = true;
        // Positions are rebuilt on every call, so resetNewLines only touches rows from the latest
        // attempt.
        if (blankLinePositions == null) {
            blankLinePositions = new ArrayList<Integer>();
        } else {
            blankLinePositions.clear();
        }
        //put the nominate line positions into a list
        for (int i = 0; i < lineCount; i++) {
            // Reads each EditText directly, so every one of these rows needs a bound view holder.
            View lineView = recyclerView.findViewHolderForAdapterPosition(i).itemView;
            EditText lineInput = lineView.findViewById(R.id.line_input);
            String phoneNumber = lineInput.getText().toString();
            if (linesAdapter.lines.get(i).lineseq.equals("") &&
                    !phoneNumber.equals("")) {
// a nominated number must have 8 digits and start with 6, 8 or 9
                if (lineInput.getText().toString().length() == 8 &&
                        (lineInput.getText().toString().charAt(0) == '6'
                                || lineInput.getText().toString().charAt(0) == '8'
                                || lineInput.getText().toString().charAt(0) == '9')) {
                    blankLinePositions.add(i);
                    addedLines.append(phoneNumber + "\n\n");
                } else {
                    isValid = false;
                    CommonUtil.showToast(context, getString(R.string.error_phone_validation_format));
                    break;
                }
            }
        }

        if (isValid) {
            // The dialog opens even when no new numbers were found, with an empty number list.
            MessageDialog dialog = new MessageDialog(context);
            dialog.setTitle(getString(R.string.nominated_add_title));

            String content = ConfigProperties.getInstance().getStyledProperty("account.freecall.add");
            dialog.setMessage(CommonUtil.fromHtmlSafe(content).toString());
            dialog.setIdText(addedLines.toString());
            dialog.setDismissible(true);
            dialog.setConfirmListener(new DismissAndRebuildListener(this));
            dialog.setDismissListener(new DismissListener(this));
            dialog.show();
        }
    }

    /**
     * Sends every one of the lineCount slots for validation, numbered FFNBR1, FFNBR2 and so on by
     * position. Each linenumber is taken from the adapter's row data, not from the input field.
     * Setting event to VALIDATE routes the reply to the validation branch.
     */
    public void validateLineNumbers() {
        Logger.error("ValidateLineNumberRequest");
        List<NominateLinesDetail> nominatedLines = new ArrayList<NominateLinesDetail>();
        // Reuses the HUD already held in progressHelper instead of creating a new one.
        progressHelper.show();
        for (int j = 0; j < lineCount; j++) {
            String lineseq = "FFNBR" + (j + 1);
            String lineNumber = linesAdapter.lines.get(j).linenumber;
            NominateLinesDetail detail = new NominateLinesDetail();
            detail.linenumber = lineNumber;
            detail.lineseq = lineseq;
            nominatedLines.add(detail);
        }
        nominatedLinePayload = new Payload().new NominatedLinePayload();
        nominatedLinePayload.nominatelines = nominatedLines;
        nominatedLinePayload.vasid = nominateLines.vasid;
        nominatedLinePayload.serviceid = serviceId;
        nominateLines.event = "VALIDATE";
        nominateLines.validateNominateLine(MyM1Request.getInstance(getContext()), nominatedLinePayload);
    }

    /**
     * Non-dismissible acknowledgement after a successful ADD; the OK button's listener is a
     * HideLoadingCallback.
     */
    public void showSubmittedDialog() {
        MessageDialog dialog = new MessageDialog(getContext());
        dialog.setTitle(getString(R.string.requestsubmitted));

        String content = ConfigProperties.getInstance().getStyledProperty("account.freecall.add.ack");
        dialog.setMessage(CommonUtil.fromHtmlSafe(content).toString());
        dialog.setConfirmButtonText(getString(R.string.ok));
        dialog.setDismissible(false);
        dialog.setConfirmListener(new HideLoadingCallback(this));
        dialog.show();

        AnalyticsManager.logEvent("Request Submission popup", FreeCallNominationFragment.class.getName());
    }

    /**
     * sends the add request for the validated nominated lines
     */
    final void addNominateLine() {
        // ADD routes the reply to showSubmittedDialog. This sends the payload from the last
        // validateLineNumbers call, so that call must have run first; the Gson serialisation only
        // feeds the log line.
        nominateLines.event = "ADD";
        com.google.gson.Gson gson1 = new com.google.gson.Gson();
        String payloadStr1 = gson1.toJson(nominatedLinePayload);
        Logger.error("add Item payload:" + payloadStr1);
        nominateLines.addNorminateLine(MyM1Request.getInstance(context), nominatedLinePayload);
    }

    /**
     * A successful step-up reloads the list for the currently selected service with the session
     * check on.
     */
    @Override
    public void onSuccess() {
        nominateLines = new NominateLines(uiController.getSelectedServiceId());
        nominateLines.event = "ADD_VIEW";
        nominateLines.getNorminateLine(MyM1Request.getInstance(context), true);
    }

    /**
     * Nothing happens when the step-up dialog is shown or cancelled.
     */
    @Override
    public void onShown() {

    }

    @Override
    public void onCancel() {

    }

}

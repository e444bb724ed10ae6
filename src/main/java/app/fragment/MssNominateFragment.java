/*
 * Lets the user enter lines to nominate, validates them and asks for confirmation in a popup. It
 * then sends the nomination and shows the server's result in the same popup. onCreateView binds
 * the list and submit button, and onActivityCreated builds the popup and seeds the adapter with
 * one empty row offset by the mss_key argument. Submit runs collectValidLines, and only a
 * non-empty valid set opens the confirm popup. Confirm shows the progress HUD and sends the
 * request, and an MssNominateEvent of action type 2 reopens the popup with the result.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.MssAddLinesAdapter;
import app.adapters.MssConfirmationAdapter;

import com.m1.mym1.R;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.bean.MssLineInfo;
import com.m1.mym1.bean.MssNominate;
import com.m1.mym1.bean.Payload;
import com.m1.mym1.bean.event.MssNominateEvent;
import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.ui.StepUpLoginDialog.StepUpListener;
import com.m1.mym1.util.AnalyticsManager;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.ConfigProperties;
import com.m1.mym1.util.ErrorHandler;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.ProgressHud;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to add nominated lines for Multi-Service-Saver(MSS).
 */
public class MssNominateFragment extends BaseFragment implements View.OnClickListener, StepUpListener {

    private RecyclerView lineList;
    private LinearLayoutManager lineLayoutManager;
    private Button submitButton;
    /**
     * Line offset read from the mss_key argument and passed to the adapter; it stays 0 until
     * onActivityCreated.
     */
    private int mssKey = 0;
    /**
     * Lines that passed the last submit validation; they are sent as the payload's nominated
     * lines.
     */
    private List<MssLineInfo> selectedLines;
    private MssAddLinesAdapter lineAdapter;
    private PopupWindow confirmPopup;
    private TextView popupTitle;
    private TextView popupMessage;
    private TextView popupAckMessage;
    private RecyclerView popupList;
    private MssConfirmationAdapter confirmAdapter;
    private Button confirmButton;
    private Button dismissButton;
    private Button okButton;
    private List<MssLineInfo> defaultLines;
    /**
     * Result of the last collectValidLines run. False means a toast was already shown, so onClick
     * adds none.
     */
    private boolean inputValid = true;
    private MssNominate mssNominate;

    /**
     * Switches the shared popup to result mode: only OK is visible and the message shows the
     * acknowledgement text. The adapter is built once and later reused by replacing its list.
     */
    private void showConfirmResult(List<MssLineInfo> lines) {
        dismissButton.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
        okButton.setVisibility(View.VISIBLE);
        popupMessage.setText(CommonUtil.fromHtmlSafe(ConfigProperties.getInstance()
                                             .getStyledProperty("account.mss.nomination.ack")));
        if (confirmAdapter == null) {
            confirmAdapter = new MssConfirmationAdapter(getActivity(), lines);
            popupList.setAdapter(confirmAdapter);
        } else {
            confirmAdapter.lines = lines;
            confirmAdapter.notifyDataSetChanged();
        }
        // lineList only supplies a window for the popup; Gravity.CENTER with zero offsets centres
        // it on screen.
        confirmPopup.showAtLocation(lineList, Gravity.CENTER, 0, 0);
    }

    private void dismissPopup() {
        if (confirmPopup != null && confirmPopup.isShowing()) {
            confirmPopup.dismiss();
        }
    }

    private void dismissProgress() {
        // progressHelper is set by showProgress. Both checks let this run safely when no HUD was
        // ever shown or it is already gone.
        if (progressHelper != null) {
            if (progressHelper.isShowing()) {
                progressHelper.dismiss();
            }
        }
    }

    private void setupPopup() {
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_confirmation_mss, null, false);
        // Full-screen and focusable (the last argument), so while it is open the popup receives
        // touches and back presses.
        confirmPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupTitle = (TextView) view.findViewById(R.id.mss_popup_title);
        popupMessage = (TextView) view.findViewById(R.id.mss_popup_msg);
        popupAckMessage = (TextView) view.findViewById(R.id.mss_popup_ack_msg);
        popupList = (RecyclerView) view.findViewById(R.id.recyclerView);
        popupList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        confirmButton = (Button) view.findViewById(R.id.popup_confirm);
        dismissButton = (Button) view.findViewById(R.id.popup_dismiss);
        okButton = (Button) view.findViewById(R.id.popup_ok);
        // All three popup buttons route to this fragment's onClick, which tells them apart by view
        // id.
        dismissButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        CommonUtil.setTransparentBackground(confirmPopup);
    }

    private void sendNominationRequest(){
        // MssNominatePayload is an inner class of Payload, so an outer Payload instance is needed
        // to create it.
        Payload.MssNominatePayload payload = new Payload().new MssNominatePayload();
        payload.mssnominatedlines = selectedLines;
        payload.createdby = "Android";
        payload.nominatorcustid = appSettings.getCustId();
        // The selected lines are sent as they are, together with the nominator's customer id from
        // appSettings.
        mssNominate.addNominationLine(MyM1Request.getInstance(getContext()),payload);
    }
    /*********************************************************************************
     * All private main logic
     *******************************************************************************/

    public void bindViews(View view) {
        lineList = (RecyclerView) view.findViewById(R.id.mss_nominate_list);
        submitButton = (Button) view.findViewById(R.id.submit);
        // Setup layout manager
        lineLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
                                                    false);
        lineList.setLayoutManager(lineLayoutManager);
        lineList.setNestedScrollingEnabled(false);
    }

    public void setupListeners() {
        submitButton.setOnClickListener(this);
    }

    public void showProgress() {
        // Closes the confirmation popup first, so only the progress HUD is on screen while the
        // request runs.
        dismissPopup();
        progressHelper = ProgressHud.showMessage(getContext(),
                                                           getResources().getString(R.string.processing));
    }

    /**
     * Walks the adapter rows in order. A row with both fields empty is skipped, and a row with
     * exactly one empty field fails. A filled row passes only if its number has 8 characters and
     * starts with 8 or 9. The first failure shows a toast, clears inputValid and stops the walk,
     * but rows accepted before it stay in the returned list. Example: rows ("91234567","C1"),
     * ("",""), ("61234567","C2") give a list holding only the first row, with inputValid false.
     * Both fields must be non-null.
     */
    public List<MssLineInfo> collectValidLines() {
        List<MssLineInfo> selectedLinesList = new ArrayList<>();
        inputValid = true;
        for (int i = 0; i < lineAdapter.lines.size(); i++) {
            MssLineInfo currentLine = (MssLineInfo) lineAdapter.lines.get(i);
            String number = currentLine.mobileno;
            String id = currentLine.custid;
            // Reached when at least one field is empty; the inner test leaves fully empty rows
            // alone.
            if (number.equals("") || id.equals("")) {
                if (!number.equals("") || !id.equals("")) {
                    if (number.equals("")) {
                        CommonUtil.showToastWithDuration(getActivity(),
                                                         getString(R.string.error_mssg_fieldvalidation),
                                                         8);
                        inputValid = false;
                        break;
                    } else if (id.equals("")) {
                        CommonUtil.showToastWithDuration(getActivity(),
                                                         getString(R.string.error_mssg_fieldvalidation),
                                                         8);
                        inputValid = false;
                        break;
                    }
                }
            } else {
                if (number.length() == 8 && (number.charAt(0) == '8' || number.charAt(0) == '9')) {
                    selectedLinesList.add(currentLine);
                } else {
                    CommonUtil.showToastWithDuration(getActivity(),
                                                     getString(R.string.error_mssg_fieldvalidation),
                                                     8);
                    inputValid = false;
                    break;
                }
            }
        }
        return selectedLinesList;
    }

    /*********************************************************************************
     * All lifecycle event callback
     *******************************************************************************/

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The popup views must exist before any click or event can reach showConfirmPopup or
        // showConfirmResult.
        setupPopup();

        mssNominate = new MssNominate();
        defaultLines = new ArrayList<>();
        // One blank row, so the list starts with a single empty entry; collectValidLines skips it
        // if it is left blank.
        MssLineInfo newLine = new MssLineInfo();
        newLine.mobileno = "";
        newLine.custid = "";
        newLine.serviceid = "";
        defaultLines.add(newLine);

        lineAdapter = new MssAddLinesAdapter<MssLineInfo>(defaultLines);

        // getArguments must be non-null. A missing mss_key reads as 0.
        mssKey = getArguments().getInt("mss_key");
        lineAdapter.setLineOffset(mssKey);
        lineList.setAdapter(lineAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                selectedLines = collectValidLines();
                // An empty list with inputValid still true means every row was blank, so the toast
                // is shown here. With inputValid false a toast was already shown.
                if(selectedLines.size() == 0) {
                    if (inputValid) {
                        CommonUtil.showToastWithDuration(getActivity(),
                                                         getString(R.string.error_mssg_fieldvalidation),
                                                         8);
                    }
                }else if(selectedLines.size() > 0 && inputValid){
                    showConfirmPopup(selectedLines);
                }
                break;
            case R.id.popup_dismiss:
                confirmPopup.dismiss();
                break;
            case R.id.popup_confirm:
                showProgress();
                sendNominationRequest();
                break;
            case R.id.popup_ok:
                confirmPopup.dismiss();

                uiController.setEnabled(true);
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Pan mode keeps the focused input visible above the keyboard without resizing the window.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        View view = inflater.inflate(R.layout.fragment_mss_add_new_lines, container, false);

        // Include view
        bindViews(view);

        // Setup listeners
        setupListeners();

        // Update toolbar
        ((MainActivity) getActivity()).updateSubToolbarLeft(true ,
           getString(R.string.nominated_add_title));

        return view;
    }

    @Override
    public void onDestroy() {
        if (confirmAdapter != null) {
            // Clearing the adapter's context drops its reference to the activity before the
            // fragment goes away.
            confirmAdapter.context = null;
            confirmAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (lineAdapter != null) {
            lineAdapter = null;
        }
    }

    /**
     * Handle event back from BUS
     * @param event The event we created and post.
     */
    public void onEventMainThread(MssNominateEvent event) {
        // Only action type 2 is handled. Other MssNominateEvents are ignored and leave any HUD
        // showing.
        if(event.actionType == 2) {
            MssNominate nominateLines = (MssNominate) event.bean;
            if (event.isSuccessful) {
            	// On success the popup reopens in result mode, listing the lines the server
            	// returned.
            	showConfirmResult(nominateLines.mssNominateDetails);
            } else {
                ErrorHandler.handleError(getActivity(), lineList, event.errorType, event.responseStatus.description, this);
                Logger.info("Add New Lines Event not success, error message: "
                                    + event.responseStatus.description);
            }
            // The HUD is dismissed on both outcomes.
            dismissProgress();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        AnalyticsManager.logEvent("Multi-Service-Saver Line Adder screen", MssNominateFragment.class.getName());
    }


    @Override
    public void onSuccess() {
        // Reached through the StepUpListener passed to ErrorHandler. The confirm popup then opens
        // with every adapter row, not the validated selectedLines.
        showConfirmPopup(lineAdapter.lines);
    }

    /**
     * Puts the shared popup in confirm mode: dismiss and confirm are shown, OK and the
     * acknowledgement are hidden, and the message returns to the confirm text. This undoes any
     * result mode left from an earlier round.
     */
    private void showConfirmPopup(List<MssLineInfo> lines){
        dismissPopup();
        dismissButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.GONE);
        popupAckMessage.setVisibility(View.GONE);
        popupMessage.setVisibility(View.VISIBLE);
        popupTitle.setText(getContext().getString(R.string.nominated_add_title));
        popupMessage.setText(CommonUtil.fromHtmlSafe(ConfigProperties.getInstance()
                                             .getStyledProperty("account.mss.nomination.confirm1")));
        if (confirmAdapter == null) {
            confirmAdapter = new MssConfirmationAdapter(getActivity(), lines);
            popupList.setAdapter(confirmAdapter);
        } else {
            confirmAdapter.lines = lines;
            confirmAdapter.notifyDataSetChanged();
        }
        confirmPopup.showAtLocation(lineList, Gravity.CENTER, 0, 0);
        AnalyticsManager.logEvent("Confirm MSS Nomination popup", MssNominateFragment.class.getName());
    }

    @Override
    public void onCancel() {
        // Do nothing
    }
}

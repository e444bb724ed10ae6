/*
 * Screen for removing nominated free-call lines. It takes the cached lines bean for the selected
 * service from the UI controller and lists its rows in a RecyclerView, with a disclaimer below. A
 * tap on a row's remove icon opens a dialog, and removeLine builds and sends the removal request
 * for a row. Results come back through onEventMainThread, where the bean's event tag decides the
 * reaction. After a step-up login, onSuccess requests the lines again under the "REMOVE_VIEW" tag
 * so the list can be redrawn.
 */
package app.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.NominateEditAdapter;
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

public class FreeCallEditFragment extends BaseFragment implements ItemChildClickListener, StepUpLoginDialog.StepUpListener {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Package-visible and created lazily by showLines; it is reset to null in onActivityCreated so
     * a recreated view gets a fresh adapter bound to its own RecyclerView.
     */
    NominateEditAdapter adapter;
    /**
     * Latest lines bean for the selected service; removeLine reads vasid from it and tags it, and
     * showEditDialog reads row numbers from it.
     */
    private NominateLines lines;
    /**
     * Captured once in onActivityCreated and reused by onSuccess to build the reload request for
     * the same service.
     */
    private String serviceId;

    private DisclaimerContainer disclaimerContainer;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any exception during setup is only logged at info level, so the list or disclaimer may
        // stay empty instead of the screen failing.
        try {
            serviceId = uiController.getSelectedServiceId();
            adapter = null;
            lines = (NominateLines) uiController.getEventBean(serviceId, NominateLinesEvent.class);
            // With no cached bean the list stays empty until a successful "REMOVE_VIEW" event, the
            // only event that calls showLines.
            if (lines != null) {
                showLines(lines);
            }

            String disclaimer = ConfigProperties.getInstance().getProperty("account.freecall.changeapply");

            // The raw property is wrapped as HTML before the container shows it under this class's
            // name with the charges title.
            disclaimer = ConfigProperties.getInstance().wrapHtml(disclaimer);
            disclaimerContainer.showHtml(getClass().getName(),getString(R.string.charges_apply),disclaimer);
        } catch (Exception e) {
            Logger.info("Free call edit Fragment:"+e);
        }

    }

    /**
     * Called from onCreateView after bindViews; it has no body, and row clicks are wired in
     * showLines instead.
     */
    public void setupListeners() {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_edit_freecall, container, false);
        // Fills recyclerView and disclaimerContainer, which onActivityCreated, showLines and
        // onDestroy rely on; onCreateView runs before onActivityCreated in the fragment lifecycle.
        bindViews(v);
        setupListeners();

        ((MainActivity)getActivity()).updateSubToolbarLeft(true, getString(R.string.nominated_edit_title));

        return v;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        disclaimerContainer.reset();
    }

    /**
     * Only events tagged "REMOVE" get a result dialog. The "REMOVE_VIEW" reload after a step-up
     * shows the reloaded lines; other tags only replace lines.
     */
    public void onEventMainThread(NominateLinesEvent event) {
        // The cast expects every NominateLinesEvent to carry a NominateLines bean.
        NominateLines bean = (NominateLines) event.bean;
        // A "REMOVE_VIEW" reload that fails or returns no rows keeps lines matching the shown rows.
        if (bean.event.equals("REMOVE_VIEW") && (!event.isSuccessful || bean.nominateLinesDetail == null || bean.nominateLinesDetail.isEmpty())) {
            return;
        }
        // Otherwise lines is replaced by the event's bean, whatever its tag, before the tag is checked.
        lines = bean;

        if (lines.event.equals("REMOVE_VIEW") && event.isSuccessful) {
            showLines(lines);
        }
        if (lines.event.equals("REMOVE")) {
            if (event.isSuccessful) {
                showRequestSubmitted();
            } else {
                // This fragment is passed as the last argument; it implements the step-up listener
                // whose onSuccess reloads the lines.
                ErrorHandler.handleError(getActivity(), recyclerView, event.errorType, event.responseStatus.description,this);
                Logger.info("NorminateLineEvent not success, error message: " + event.responseStatus.description);
            }
            // The progress overlay is closed only for the removal result, and on both success and
            // failure.
            dismissProgress();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds the full replacement list from the adapter's rows. For example, rows A, B and C with
     * position 1 send A, C, then a "-" entry carrying B's lineseq. Working on a copy leaves
     * adapter.lines unchanged until a reload replaces them.
     */
    final void removeLine(int position) {
        // NominatedLinePayload is an inner class, so a Payload instance is needed to create it.
        Payload.NominatedLinePayload pay = (new Payload()).new NominatedLinePayload();

        List<NominateLinesDetail> nominateLines = new ArrayList<>(adapter.lines);
        NominateLinesDetail newLines = new NominateLinesDetail();
        newLines.linenumber = "-";
        newLines.lineseq = nominateLines.get(position).lineseq;
        nominateLines.remove(nominateLines.get(position));
        // The removed slot is sent as a "-" entry at the end of the list
        nominateLines.add(newLines);

        pay.nominatelines = nominateLines;
        pay.vasid = lines.vasid;

        pay.serviceid = uiController.getSelectedServiceId();
        // The tag is set before the request so that, when the resulting event carries this bean,
        // onEventMainThread treats it as a removal result.
        lines.event = "REMOVE";
        lines.removeNominateLine(MyM1Request.getInstance(getContext()),pay);
    }

    /**
     * progressHelper is an inherited field replaced by each showProgress; the checks skip
     * dismissal when none exists or it is already hidden.
     */
    private void dismissProgress(){
        if(progressHelper != null && progressHelper.isShowing()) {
            progressHelper.dismiss();
        }
    }

    /**
     * Overwrites progressHelper without dismissing any overlay it already held.
     */
    final void showProgress() {
        progressHelper = ProgressHud.showMessage(getContext(), getResources().getString(R.string.processing));
    }

    /**
     * Not dismissible, so the user has to press OK; the confirm listener receives both this
     * fragment and the dialog.
     */
    public void showRequestSubmitted() {

        MessageDialog dialog = new MessageDialog(getContext());
        dialog.setTitle(context.getString(R.string.requestsubmitted));
        String theMessage = CommonUtil.fromHtmlSafe(ConfigProperties.getInstance().getStyledProperty("account.freecall.add.ack")).toString();
        dialog.setMessage(theMessage);
        dialog.setConfirmButtonText(getResources().getString(R.string.ok));
        dialog.setDismissible(false);
        dialog.setConfirmListener(new DialogConfirmCallback(this,dialog));
        dialog.showAt(recyclerView, Gravity.CENTER,0,0);
        AnalyticsManager.logEvent("Request Submission popup", FreeCallEditFragment.class.getName());
    }

    /**
     * Step-up success: builds a fresh bean for the stored service id, tagged "REMOVE_VIEW", whose
     * event redraws the list unless it fails or has no rows.
     */
    @Override
    public void onSuccess() {
        NominateLines reload = new NominateLines(serviceId);
        reload.event = "REMOVE_VIEW";
        reload.getNorminateLine(MyM1Request.getInstance(getContext()), true);
    }

    @Override
    public void onCancel() {

    }

    /**
     * Reads the number from lines.nominateLinesDetail while removeLine reads adapter.lines, so
     * position is expected to index both lists the same way.
     */
    public void showEditDialog(final int position) {
        MessageDialog dialog = new MessageDialog(getContext());
        dialog.setTitle(getResources().getString(R.string.nominated_edit_title));
        String theMessage = CommonUtil.fromHtmlSafe(ConfigProperties.getInstance().getStyledProperty("account.freecall.edit1")).toString();
        dialog.setMessage(theMessage);
        dialog.setIdText(lines.nominateLinesDetail.get(position).linenumber);
        String reminderMessage = CommonUtil.fromHtmlSafe(ConfigProperties.getInstance().getStyledProperty("account.freecall.edit2")).toString();
        dialog.setReminderText(reminderMessage);
        dialog.setDismissible(true);
        dialog.setConfirmListener(new DialogDismissAndSelect(this,position));
        dialog.setDismissListener(new DialogDismissCallback(this));
        dialog.showAt(recyclerView,Gravity.CENTER,0,0);
    }

    public void bindViews(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        layoutManager =new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        disclaimerContainer = (DisclaimerContainer) v.findViewById(R.id.disclaimer_container);
    }

    public void showLines(NominateLines lines) {
        List<NominateLinesDetail> linesList = lines.nominateLinesDetail;
        // A null or empty list leaves the current adapter and rows as they are.
        if (linesList != null && linesList.size() > 0) {
            // The first call creates the adapter and registers this fragment for row clicks; later
            // calls swap in the new list and redraw every row.
            if (adapter == null) {
                adapter = new NominateEditAdapter(lines.nominateLinesDetail);
                adapter.setListener(this);
                recyclerView.setAdapter(adapter);

            }else {
                adapter.lines = lines.nominateLinesDetail;
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemChildClick(int position, RecyclerView.Adapter vh, int id) {

        // Only the remove icon in edit adapter rows reacts; other ids and other adapters are
        // ignored.
        if (vh instanceof NominateEditAdapter) {
            switch (id) {
                case R.id.phone_remove_icon:
                    showEditDialog(position);
                    break;
            }
        }
    }
}

/*
 * Screen showing the SunPerks point balance, the vouchers that have not expired yet and the
 * redemption history. Point details arrive as a SunperksEvent and are drawn by showSunPerks.
 * History is loaded by a JobRunner holding RedemptionHistoryTask; the RedemptionEvent handler
 * stores the result in redemptionHistoryEvent and marks the job finished. jobComplete then posts a
 * RedemptionHistoryUpdater to draw it. Views must be bound in onCreateView before any drawing
 * method runs, and onActivityCreated seeds the cached beans that onShown relies on.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ExpiringPointsAdapter;
import app.adapters.RedemptionHistoryAdapter;
import app.client.core.task.Command;

import com.m1.mym1.R;
import com.m1.mym1.activity.ToolbarActivity;
import com.m1.mym1.bean.Redemption;
import com.m1.mym1.bean.RedemptionHistoryItem;
import com.m1.mym1.bean.SunPerks;
import com.m1.mym1.bean.SunPerksItem;
import com.m1.mym1.bean.event.RedemptionEvent;
import com.m1.mym1.bean.event.SunperksEvent;
import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.util.AnalyticsManager;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.ErrorHandler;
import com.m1.mym1.util.JobRunner;
import com.m1.mym1.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SunPerksPointsFragment extends BaseFragment implements JobRunner.JobListener,
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {

    /**
     * Package-visible so RedemptionHistoryUpdater can hide it once the history job completes.
     */
    ProgressBar redemptionSpinner;
    /**
     * Outcome of the history load that RedemptionHistoryUpdater reads; replaced only while it is
     * null or successful, so a stored failure stays in place.
     */
    RedemptionEvent redemptionHistoryEvent;
    /**
     * A non-null bean makes onShown skip creating and requesting a fresh one.
     */
    SunPerks sunPerks;
    /**
     * Source of the history items shown by RedemptionHistoryUpdater; taken from uiController in
     * onActivityCreated and created empty in startJob when still null.
     */
    Redemption redemption;

    private RecyclerView expiringPointsList;
    private RecyclerView redemptionHistoryList;

    private ProgressBar expiringSpinner;

    private TextView currentPointsText;

    private TextView noExpiringText;
    private TextView noRedemptionText;
    private RelativeLayout noExpiringContainer;
    private RelativeLayout noRedemptionContainer;

    // adapters for recycler view
    private ExpiringPointsAdapter voucherAdapter;
    /**
     * Created on the first history shown, then updated in place by showRedemptionHistory.
     */
    private RedemptionHistoryAdapter historyAdapter;

    // for background tasks
    private RedemptionEvent boxOfficeEvent;
    /**
     * Replaced by a new runner in startJob and onRefresh; the event handler always calls
     * onJobFinished on the current one.
     */
    private JobRunner jobRunner;
    /**
     * One command instance reused by every runner this fragment creates.
     */
    Command historyTask = new RedemptionHistoryTask(this);

    /**
     * Builds a new runner holding only the history command, with this fragment as listener. The
     * redemption bean is created first, because RedemptionHistoryTask calls getRedemptionHistory
     * on it.
     */
    final void startJob() {
        jobRunner = new JobRunner();
        if (redemption == null) {
            redemption = new Redemption();
        }
        jobRunner.addJob(historyTask);
        jobRunner.setListener(this);
        jobRunner.start();
    }

    @Override
    public void onShown() {
        // A new bean is created and its details requested only when onActivityCreated found none
        // cached, but the history job starts on every showing.
        if (sunPerks == null) {
            sunPerks = new SunPerks(uiController.getSelectedServiceId(), appSettings.getLoginId());
            sunPerks.getDetails(MyM1Request.getInstance(getContext()), false);
        }
        startJob();
    }

    // use this to set the content view as well as create the components
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        getActivity().getWindow().setBackgroundDrawable(null);

        View view = inflater.inflate(R.layout.fragment_sunperks_points, container, false);
        // bindViews has to run before setupRefresh, because it assigns swipeRefresh, which
        // setupRefresh uses.
        bindViews(view);
        setupRefresh();
        ((ToolbarActivity) activity).updateSubToolbarLeft(true,  getResources().getString(R.string.sunperks_points));
        return view;
    }

    // set it up to refresh the data loaded in the recycler view
    public void setupRefresh() {
        swipeRefresh.setOnRefreshListener(this);
    }

    // Refreshes data shown on fragment
    @Override
    public void onRefresh() {
        // Requests the details again with the flag true and drops any box office event held from
        // an earlier load before starting a fresh history runner.
        sunPerks.getDetails(MyM1Request.getInstance(getContext()), true);
        boxOfficeEvent = null;

        jobRunner = new JobRunner();
        jobRunner.addJob(historyTask);

        jobRunner.setListener(this);
        jobRunner.start();
    }

    // use this to get data or hook up with other information sources
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cache key is the selected service id followed by the detail type name; for a service
        // id of "S1" the key is "S1GET_SUNPERKS_DETAIL".
        sunPerks = (SunPerks) uiController.getEventBean(uiController.getSelectedServiceId() + SunperksEvent
                .Type.GET_SUNPERKS_DETAIL.name(), SunperksEvent.class);

        if (sunPerks != null) {
            showSunPerks(sunPerks);
        }

        // This may leave redemption null; startJob then creates an empty one.
        redemption = uiController.getRedemption();
    }

    // log the screen view
    @Override
    public void onStart() {
        super.onStart();
        AnalyticsManager.logEvent("SunPerks Point Summary screen", SunPerksPointsFragment.class.getName());
    }
    
    /**
     * The first call creates the adapter and attaches it to the list; later calls swap the new
     * list into that adapter and notify it, so the list keeps one adapter across refreshes.
     */
    void showRedemptionHistory(List<RedemptionHistoryItem> list) {
    	if (historyAdapter == null) {
		    historyAdapter = new RedemptionHistoryAdapter(list, getContext());
		    redemptionHistoryList.setAdapter(historyAdapter);
		} else {
            historyAdapter.items = list;
            historyAdapter.notifyDataSetChanged();
		}
    }

    // binds the list view needed as well as their corresponding layout manager
    public void bindViews(View view) {
        currentPointsText = view.findViewById(R.id.sunperks_current_pts);
        noExpiringText = view.findViewById(R.id.sunperks_no_expiring_text);
        noRedemptionText = view.findViewById(R.id.sunperks_no_redemption_text);

        //expiring voucher points
        expiringPointsList = view.findViewById(R.id.sunperks_expiring_pts_list);
        expiringPointsList.setHasFixedSize(true);

		LinearLayoutManager expiringPointsLayoutMgr = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
		expiringPointsList.setLayoutManager(expiringPointsLayoutMgr);
		expiringPointsList.setNestedScrollingEnabled(false);

        // redemption history
		redemptionHistoryList = view.findViewById(R.id.sunperks_redemption_history_list);
        redemptionHistoryList.setHasFixedSize(false);
        redemptionHistoryList.setNestedScrollingEnabled(false);
		LinearLayoutManager redemptionHistoryLayoutMgr = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
		redemptionHistoryList.setLayoutManager(redemptionHistoryLayoutMgr);

        expiringSpinner = view.findViewById(R.id.sunperks_expiring_spinner);
        redemptionSpinner = view.findViewById(R.id.sunperks_redemption_history_spinner);

        noExpiringContainer = view.findViewById(R.id.sunperks_no_expiring_container);
        noRedemptionContainer = view.findViewById(R.id.sunperks_no_redemption_container);

        swipeRefresh = view.findViewById(R.id.swiperefreshcontainer);
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.m1_orange_dark));
        swipeRefresh.setEnabled(true);
    }

    // all jobs have finished; show the results on the UI thread
    @Override
    public void jobComplete() {
        Logger.debug("-------------Job Completed");
        // A new updater is built for each completion and reads whatever redemptionHistoryEvent
        // holds when it runs.
        activity.runOnUiThread(new RedemptionHistoryUpdater(this));
    }
    
    // will store each information fetched from the server for proper checking
    // on server errors
    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(RedemptionEvent event) {

        // History and reward item events both count as the history job's result, and each calls
        // onJobFinished on the current runner.
        if (event.type == RedemptionEvent.Type.GET_REDEMPTION_HISTORY || event.type == RedemptionEvent.Type.GET_REWARD_ITEMS) {
            Logger.debug("Received RedemptionEvent in SunPerksPointsFragment " + event);

            // consider the first error
            if (redemptionHistoryEvent == null || redemptionHistoryEvent.isSuccessful) {
                // Example: a success followed by a failure stores the failure, while a failure
                // followed by a success keeps the failure.
                this.redemptionHistoryEvent = event;
            }

            jobRunner.onJobFinished();
        } else if (event.type == RedemptionEvent.Type.GET_M1_BOX_OFFICE) {
            Logger.error("ACME BOX OFFICE EVENT RECEIVED........");
            // hold on to this
            this.boxOfficeEvent = event;
            // The box office result becomes the shared Redemption in uiController, which
            // onActivityCreated reads back the next time the fragment is created.
            uiController.setRedemption((Redemption) this.boxOfficeEvent.bean);
            jobRunner.onJobFinished();
        }
    }

    // deals with event calls specific to sunperks
    public void onEventMainThread(SunperksEvent event) {
        Logger.debug("Received SunPerksEvent in SunPerksPointsFragment " + event);
        // Only detail events are handled; any other SunperksEvent type is logged and ignored.
        if (event.type == SunperksEvent.Type.GET_SUNPERKS_DETAIL) {
            if (event.isSuccessful) {
                this.showSunPerks((SunPerks) event.bean);
            } else {
                // On failure the expiring section shows its placeholder, and the listener given to
                // the error handler requests the points again after step-up login succeeds.
                this.setExpiringEmpty(true);
                ErrorHandler.handleError(getActivity(), getView(), event.errorType,
                        event.responseStatus.description, new SunPointsRefreshListener(this));
            }
        }
    }

    // set the page to empty and informs the user the list they be viewing is empty from
    // their end and not some system error as well as telling them a reason
    private void setExpiringEmpty(boolean isEmpty) {
        // The spinner is hidden in both cases; the non-empty branch leaves the placeholder text's
        // visibility unchanged.
        expiringSpinner.setVisibility(View.GONE);

        if (isEmpty) {
            expiringPointsList.setVisibility(View.GONE);
            noExpiringContainer.setVisibility(View.VISIBLE);
            noExpiringText.setVisibility(View.VISIBLE);

        } else {
            expiringPointsList.setVisibility(View.VISIBLE);
            noExpiringContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike setExpiringEmpty, this leaves the spinner alone, because RedemptionHistoryUpdater
     * hides it before calling here.
     */
    final void setRedemptionEmpty(boolean isEmpty) {
        if (isEmpty) {
            redemptionHistoryList.setVisibility(View.GONE);
            noRedemptionContainer.setVisibility(View.VISIBLE);
            noRedemptionText.setVisibility(View.VISIBLE);

        }  else {
            redemptionHistoryList.setVisibility(View.VISIBLE);
            noRedemptionContainer.setVisibility(View.GONE);
        }
    }

    // trims the list coming from the server for items that have already expired
    private List<SunPerksItem> filterUnexpired(List<SunPerksItem> originalList) {

        // Collects the items whose expiry date is later than now; null or empty input returns this
        // new empty list.
        List<SunPerksItem> expiredList = new ArrayList<>();

        if (CommonUtil.isCollectionEmpty(originalList)) {
            return expiredList;
        }

        Date presentDate = new Date();

        for (SunPerksItem item : originalList) {
            // The after check is strict, so with items expiring yesterday, at this exact instant
            // and next week, only the next-week item is kept.
            if (item.expdate.after(presentDate)) {
                expiredList.add(item);
            }
        }

        return expiredList;
    }

    @SuppressWarnings("ConstantConditions")
    private void showSunPerks(SunPerks sunPerks) {
        if (sunPerks != null) {
            // The points value is formatted by formatIntegerOrDash before display.
            currentPointsText.setText(CommonUtil.formatIntegerOrDash(sunPerks.points));

            // A null or empty voucher list shows the placeholder; otherwise the unexpired vouchers
            // go to the adapter, which is created on first use and updated in place after that.
            if (sunPerks.sunperksVoucher != null && sunPerks.sunperksVoucher.size() > 0) {

                List<SunPerksItem> expiredList = filterUnexpired(sunPerks.sunperksVoucher);
                if (voucherAdapter == null) {
                    voucherAdapter = new ExpiringPointsAdapter(expiredList);
                    expiringPointsList.setAdapter(voucherAdapter);
                } else {
                    voucherAdapter.points = expiredList;
                    voucherAdapter.notifyDataSetChanged();
                }

                setExpiringEmpty(false);
            } else {
                setExpiringEmpty(true);
            }
        } else {
            // A null bean is shown the same way as a bean with no vouchers.
            setExpiringEmpty(true);
        }
    }
}

/*
 * Shows the selected service's roaming usage for one category chosen by the roamingUsageDetails
 * argument: data, talk time or messages. onCreateView reads that type, binds views and sets
 * labels, units and the matching disclaimer; onActivityCreated then shows usage already held by
 * uiController, or creates a DataRoaming and requests it while a progress HUD is shown. Results
 * arrive in onEventMainThread, which stores successful data back in uiController before showing
 * it, and pull-to-refresh uses the same request path. showUsage sums item usage into totals,
 * converts units per category and reuses the two list adapters across refreshes.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.m1.mym1.R;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.bean.DataRoaming;
import com.m1.mym1.bean.RoamingSmsVoice;
import com.m1.mym1.bean.RoamingUsageItem;
import com.m1.mym1.bean.event.DataRoamingEvent;
import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.ui.DisclaimerContainer;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.ConfigProperties;
import com.m1.mym1.util.CustomizedSwipeRefreshLayout;
import com.m1.mym1.util.AnalyticsManager;
import com.m1.mym1.util.ErrorHandler;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.ProgressHud;

import app.adapters.RoamingUsageAdapter;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

public class RoamingUsageDetailFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    // 0 = data, 1 = talk time, 2 = messages
    private int usageType = -1;
    private String serviceId;
    private TextView outgoingTitle, outgoingValue, outgoingParam;
    private TextView incomingTitle, incomingValue, incomingParam;
    private RecyclerView outgoingList, incomingList;
    private LinearLayout incomingContainer;
    private DisclaimerContainer disclaimerContainer;

    private String outgoingLabel, outgoingUnit;
    private String incomingLabel, incomingUnit;
    private RoamingUsageAdapter outgoingAdapter, incomingAdapter;

    /**
     * Shared with the refresh path: onRefresh requests on this same instance, so it must be set by
     * onActivityCreated before a swipe refresh can run.
     */
    DataRoaming roamingData;

    /**
     * A usageType other than 0, 1 or 2, including the default -1 when there are no arguments,
     * leaves labels and units null and shows no disclaimer, yet still writes those nulls into the
     * header views.
     */
    private void bindHeaders() {
        if (usageType == 0) {
            ((MainActivity)getActivity()).updateSubToolbarLeft(true, getString(R.string.data));
            outgoingLabel = getResources().getString(R.string.data_used);
            // Gigabyte is only the initial unit; showUsage switches it to megabyte for a small
            // total or an empty list.
            outgoingUnit = getResources().getString(R.string.gigabyte);
            incomingLabel = "";
            incomingUnit = "";
            // The data view has no incoming figures, so the incoming labels are blanked and the
            // whole incoming container is hidden.
            incomingContainer.setVisibility(View.GONE);

            // Each category reads its own configuration property, which is wrapped as HTML before
            // the disclaimer container shows it.
            String disclaimerText = ConfigProperties.getInstance()
                                                    .getProperty("roaming.data.disclaimer");
            String disclaimerHTML = ConfigProperties.getInstance().wrapHtml(disclaimerText);
            disclaimerContainer.showHtml(RoamingUsageDetailFragment.class.getName(),
                                         getContext().getString(R.string.additional_information),
                                         disclaimerHTML);
        } else if (usageType == 2) {
            ((MainActivity)getActivity()).updateSubToolbarLeft(true,
                                                               getResources().getString(R.string.title_messages));
            outgoingLabel = getResources().getString(R.string.roaming_usage_sms_outgoing);
            outgoingUnit = getResources().getString(R.string.sms_unit);
            incomingLabel = getResources().getString(R.string.roaming_usage_sms_incoming);
            incomingUnit = getResources().getString(R.string.sms_unit);

            String disclaimerText = ConfigProperties.getInstance()
                                                    .getProperty("roaming.message.disclaimer");
            String disclaimerHTML = ConfigProperties.getInstance().wrapHtml(disclaimerText);
            disclaimerContainer.showHtml(RoamingUsageDetailFragment.class.getName(),
                                         getContext().getString(R.string.additional_information),
                                         disclaimerHTML);
        } else if (usageType == 1) {
            ((MainActivity)getActivity()).updateSubToolbarLeft(true,
                                                               getResources().getString(R.string.title_talktime));
            outgoingLabel = getResources().getString(R.string.outgoing_calls);
            outgoingUnit = getResources().getString(R.string.minute);
            incomingLabel = getResources().getString(R.string.incoming_calls);
            incomingUnit = getResources().getString(R.string.minute);

            String disclaimerText = ConfigProperties.getInstance()
                                                    .getProperty("roaming.talktime.disclaimer");
            String disclaimerHTML = ConfigProperties.getInstance().wrapHtml(disclaimerText);
            disclaimerContainer.showHtml(RoamingUsageDetailFragment.class.getName(),
                                         getContext().getString(R.string.additional_information),
                                         disclaimerHTML);
        }

        outgoingTitle.setText(outgoingLabel);
        outgoingParam.setText(outgoingUnit);
        incomingTitle.setText(incomingLabel);
        incomingParam.setText(incomingUnit);
    }

    @Override
    public void onRefresh() {
        // The spinner is turned on here and turned off by the dismissLoading override once the
        // DataRoamingEvent is handled, through showUsage on success or directly on failure.
        swipeRefresh.setRefreshing(true);
        roamingData.getRoamingUsage(MyM1Request.getInstance(getContext()));
    }

    /**
     * Ending any load also stops the swipe-refresh spinner, whether the load began from a swipe or
     * from the first request.
     */
    @Override
    public void dismissLoading() {
        super.dismissLoading();
        swipeRefresh.setRefreshing(false);
    }

    public void setRefreshListener(){
        swipeRefresh.setOnRefreshListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept so a later successful event stores its data under the same service id.
        serviceId = uiController.getSelectedServiceId();
        roamingData = uiController.getRoamingUsage(serviceId);

        // Held usage is shown at once without a request; otherwise a new DataRoaming for this
        // service starts a request whose result is handled in onEventMainThread.
        if (roamingData != null){
            showUsage(roamingData);
        } else {
            roamingData = new DataRoaming(serviceId);
            roamingData.getRoamingUsage(MyM1Request.getInstance(getContext()));
            progressHelper = ProgressHud.showMessage(getContext(),
                                                     getResources().getString(R.string.loading));
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_roaming_usage_detail, container, false);

        if(getArguments() != null) {
            // getInt returns 0 when the key is missing, so such arguments select the data view;
            // with no arguments at all usageType stays -1.
            usageType = getArguments().getInt("roamingUsageDetails");
        }

        // Views must be bound before bindHeaders, which writes into the header text views and the
        // disclaimer container.
        bindViews(rootView);
        setRefreshListener();
        bindHeaders();

        return rootView;
    }

    /**
     * A successful event replaces the stored usage for serviceId so later visits show it without a
     * request; a failure stops the loading indicators and gives the error handler a
     * RoamingRetryListener.
     */
    public void onEventMainThread(DataRoamingEvent event){

        Logger.debug("Received RoamingUsageEvent in Detail Screen: " + event);

        if (event.isSuccessful){
            DataRoaming data = (DataRoaming)event.bean;
            uiController.putRoamingUsage(serviceId, data);
            showUsage(data);
        } else {
            dismissLoading();
            ErrorHandler.handleError(getActivity(), getView(), event.errorType, event.responseStatus.description, new RoamingRetryListener(this));
        }
    }

    @Override
    public void onStart(){
        super.onStart();
        // Any usageType other than 0 or 2, including -1, is logged as the talk time screen.
        if (usageType == 0) {
            AnalyticsManager.logEvent("Roaming Data Details screen",
                                    RoamingUsageDetailFragment.class.getName());
        } else if (usageType == 2) {
            AnalyticsManager.logEvent("Roaming Messages Details screen",
                                    RoamingUsageDetailFragment.class.getName());
        } else {
            AnalyticsManager.logEvent("Roaming Talktime Details screen",
                                    RoamingUsageDetailFragment.class.getName());
        }
    }

    public void bindViews(View rootView) {
        outgoingTitle = (TextView)rootView.findViewById(R.id.roaming_usage_outgoing_title);
        outgoingValue = (TextView)rootView.findViewById(R.id.roaming_usage_outgoing);
        outgoingParam = (TextView)rootView.findViewById(R.id.roaming_usage_outgoing_param);
        outgoingList = (RecyclerView)rootView.findViewById(R.id.roaming_usage_outgoing_recyclerview);
        incomingTitle = (TextView)rootView.findViewById(R.id.roaming_usage_incoming_title);
        incomingValue = (TextView)rootView.findViewById(R.id.roaming_usage_incoming);
        incomingParam = (TextView)rootView.findViewById(R.id.roaming_usage_incoming_param);
        incomingList = (RecyclerView)rootView.findViewById(R.id.roaming_usage_incoming_recyclerview);

        incomingContainer = (LinearLayout)rootView.findViewById(R.id.roaming_usage_incoming_container);

        // Fixed size and a vertical linear layout are set once here; adapters are attached later
        // by showUsage.
        outgoingList.setHasFixedSize(true);
        outgoingList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        outgoingList.setNestedScrollingEnabled(false);
        incomingList.setHasFixedSize(true);
        incomingList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        incomingList.setNestedScrollingEnabled(false);

        // swipeRefresh is not declared in this class, so it comes from the superclass;
        // setRefreshListener and dismissLoading rely on it being assigned here first.
        swipeRefresh = (CustomizedSwipeRefreshLayout)rootView.findViewById(R.id.swiperefreshcontainer);
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.m1_orange_dark));

        disclaimerContainer = (DisclaimerContainer)rootView.findViewById(R.id.disclaimer_container);
    }

    /**
     * A total stays null when its list is missing or empty and is then shown as 0, while a null
     * roaming or roamingUsage shows the default value and an error toast instead; dismissLoading
     * runs at the end on every path.
     */
    private void showUsage(DataRoaming roaming) {
        RoamingSmsVoice smsVoice;
        List<RoamingUsageItem> outgoing = null;
        List<RoamingUsageItem> incoming = null;
        BigDecimal outgoingTotal = null, incomingTotal = null;
        int temp;


        if (roaming != null && roaming.roamingUsage != null){
            if (usageType == 0) {
                incomingContainer.setVisibility(View.GONE);
                // Data items are summed as doubles and converted by CommonUtil; unlike the other
                // two categories the data list is not sorted.
                outgoing = roaming.roamingUsage.roamingdata;
                if (outgoing != null && outgoing.size() > 0) {
                    double usedTotal = 0.0;
                    for (RoamingUsageItem item : outgoing) {
                        usedTotal += item.used;
                    }
                    outgoingTotal = CommonUtil.toGigabytesTwoDecimals(usedTotal);
                    // When the two-decimal gigabyte total is below 1, for example 0.45, the total
                    // is recomputed with toGigabytesRounded and labelled in megabytes; otherwise
                    // it stays in gigabytes.
                    if (outgoingTotal.doubleValue() < 1) {
                        outgoingTotal = CommonUtil.toGigabytesRounded(usedTotal);
                        outgoingParam.setText(getResources().getString(R.string.megabyte));
                    } else {
                        outgoingParam.setText(getResources().getString(R.string.gigabyte));
                    }
                } else {
                    // A missing or empty data list shows 0 with the megabyte unit.
                    outgoingParam.setText(getResources().getString(R.string.megabyte));
                }
            } else if (usageType == 2) {
                smsVoice = roaming.roamingUsage.roamingsms;
                // roamingsms is dereferenced directly, so this branch needs it non-null whenever
                // roamingUsage is present.
                outgoing = smsVoice.outgoing;
                incoming = smsVoice.incoming;

                if (outgoing != null && outgoing.size() > 0) {
                    // Sorted in place by RoamingUsageItem's natural order, and this sorted list is
                    // the one later given to the adapter.
                    Collections.sort(outgoing);
                    // The message total is the plain sum of used values, for example 2 and 3 give
                    // 5.
                    temp = 0;
                    for (RoamingUsageItem item : outgoing) {
                        temp += item.used;
                    }
                    outgoingTotal = BigDecimal.valueOf(temp);
                }
                if (incoming != null && incoming.size() > 0) {
                    Collections.sort(incoming);
                    temp = 0;
                    for (RoamingUsageItem item : incoming) {
                        temp += item.used;
                    }
                    incomingTotal = BigDecimal.valueOf(temp);
                }
            } else if (usageType == 1) {
                smsVoice = roaming.roamingUsage.roamingvoice;
                outgoing = smsVoice.outgoing;
                incoming = smsVoice.incoming;

                if (outgoing != null && outgoing.size() > 0) {
                    Collections.sort(outgoing);
                    temp = 0;
                    for (RoamingUsageItem item : outgoing) {
                        temp += item.used;
                    }
                    // Talk time is summed in an int and converted with secondsToMinutesInt,
                    // matching the minute unit set in bindHeaders.
                    outgoingTotal = CommonUtil.secondsToMinutesInt(temp);
                }
                if (incoming != null && incoming.size() > 0) {
                    Collections.sort(incoming);
                    temp = 0;
                    for (RoamingUsageItem item : incoming) {
                        temp += item.used;
                    }
                    incomingTotal = CommonUtil.secondsToMinutesInt(temp);
                }
            }

            // A null total, from a missing or empty list, is displayed as 0.
            outgoingValue.setText(outgoingTotal == null? "0" : outgoingTotal.toString());
            incomingValue.setText(incomingTotal == null? "0" : incomingTotal.toString());

            if (outgoing != null && outgoing.size() > 0) {
                outgoingList.setVisibility(View.VISIBLE);
                // The adapter is created on the first non-empty result with that call's usageType;
                // later refreshes swap its items and notify it, so the RecyclerView keeps one
                // adapter.
                if (outgoingAdapter == null) {
                    outgoingAdapter = new RoamingUsageAdapter(usageType, outgoing);
                    outgoingList.setAdapter(outgoingAdapter);
                } else {
                    outgoingAdapter.items = outgoing;
                    outgoingAdapter.notifyDataSetChanged();
                }
            } else {
                // A list without items is hidden; it is shown again when a later refresh returns
                // items.
                outgoingList.setVisibility(View.GONE);
            }
            if (incoming != null && incoming.size() > 0) {
                incomingList.setVisibility(View.VISIBLE);
                if (incomingAdapter == null) {
                    incomingAdapter = new RoamingUsageAdapter(usageType, incoming);
                    incomingList.setAdapter(incomingAdapter);
                } else {
                    incomingAdapter.items = incoming;
                    incomingAdapter.notifyDataSetChanged();
                }
            } else {
                incomingList.setVisibility(View.GONE);
            }
        } else {
            // Missing usage shows the default value in both totals and a toast with the code A1104
            // inserted into the message format.
            outgoingValue.setText(getContext().getString(R.string.default_value));
            incomingValue.setText(getContext().getString(R.string.default_value));

            CommonUtil.showToastWithDuration(getActivity(), String.format(getString(R.string.error_msg_params), "A1104"), 8L);
        }

        dismissLoading();
    }
}

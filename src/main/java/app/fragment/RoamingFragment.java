/*
 * Shows roaming details for the selected service. These are a usage summary, a Data Passport
 * section and a roaming services section, or a disabled card for home broadband and fixed voice
 * services. refresh() decides the path: corporate token types first make a whitelist call whose
 * callback rewrites the token type, and then populate() runs. populate() renders whatever
 * DataRoaming the uiController has cached for serviceId and reloads all three parts when any is
 * missing. Each result comes back as a DataRoamingEvent, which is cached and rendered; once no
 * request is outstanding, a pending deep link is resolved against the static routes table.
 */
package app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.VasGroupAdapter;
import app.listener.ClickListener;

import com.m1.mym1.R;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.bean.DataRoaming;
import com.m1.mym1.bean.M1Service;
import com.m1.mym1.bean.RoamingSummary;
import com.m1.mym1.bean.Vas;
import com.m1.mym1.bean.VasGroup;
import com.m1.mym1.bean.event.DataRoamingEvent;
import com.m1.mym1.restclient.request.GenericRequest;
import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.restclient.response.CorpWhiteListResponse;
import com.m1.mym1.restclient.response.RoamingUsageResponse;
import com.m1.mym1.ui.StepUpLoginDialog.StepUpListener;
import com.m1.mym1.util.AnalyticsManager;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.ConfigProperties;
import com.m1.mym1.util.CustomizedSwipeRefreshLayout;
import com.m1.mym1.util.ErrorHandler;
import com.m1.mym1.util.ErrorMessages;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.deeplink.DeeplinkManager;
import com.m1.mym1.util.deeplink.DeeplinkRouter;
import com.m1.mym1.util.deeplink.Destination;
import com.m1.mym1.util.deeplink.PathPattern;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click, pull-to-refresh and list-click listener, and as the Retrofit callback for
 * the corporate whitelist request. bindViews() and setListeners() run from onCreateView(), so
 * every view field is set before onActivityCreated() calls refresh().
 */
public class RoamingFragment extends BaseFragment implements View.OnClickListener, androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener, ClickListener, Callback<CorpWhiteListResponse> {

    /**
     * Deep link table built once in the static block below and consulted only by routePending(),
     * which resolves it with DeeplinkManager.resolveRoute(routes, 2).
     */
    private static final DeeplinkRouter routes;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // By this point onCreateView() has bound the views, so refresh() can touch them.
        super.onActivityCreated(savedInstanceState);

        // refresh clears both adapters again for mobile services, so each refresh rebuilds
        // the lists from fresh data.
        datapassportAdapter = null;
        servicesAdapter = null;

        refresh();
    }

    /**
     * Exactly one of disabledCard and enabledScroll is visible; refresh() swaps them by service
     * type.
     */
    private CardView disabledCard;
    private NestedScrollView enabledScroll;

    private ProgressBar usageSpinner;
    private ViewGroup usageDataLayout;
    private ViewGroup usageMsgLayout;
    private ViewGroup usageTalktimeLayout;

    private TextView usageDataText;
    private TextView usageDataParamText;
    private TextView usageMsgText;
    private TextView usageTalktimeText;

    private ViewGroup datapassportLayout;
    private CardView datapassportEmptyCard;
    private ImageView datapassportImage;

    private ViewGroup datapassportSubscribedLayout;
    private ProgressBar datapassportSpinner;
    private TextView datapassportViewAll;
    private TextView datapassportErrText;
    private RecyclerView datapassportList;
    private ViewGroup datapassportErrLayout;
    private ViewGroup datapassportMoreLayout;

    private ViewGroup servicesMoreLayout;
    private ViewGroup ratesLayout;
    private ViewGroup unlimitedLayout;

    private TextView servicesViewAll;
    private ViewGroup servicesErrLayout;
    private TextView servicesErrText;
    private RecyclerView servicesList;
    private ProgressBar servicesSpinner;

    /**
     * Adapters are built anew by each showDatapassport()/bindServices() call rather than updated
     * in place.
     */
    private VasGroupAdapter datapassportAdapter;
    private VasGroupAdapter servicesAdapter;
    /**
     * Holds the data for serviceId only. populate() sets it from the cache or creates it, and each
     * matching DataRoamingEvent replaces it with the event's bean.
     */
    private DataRoaming roaming = null;

    /**
     * Choosing proceed on an error dialog calls onRefresh(), which re-issues every roaming request, not
     * only the one that failed.
     */
    private StepUpListener errorDialogListener =
            new StepUpListener() {
                @Override
                public void onSuccess() {
                    onRefresh();
                }

                @Override
                public void onCancel() {
                }
            };

    /**
     * Ignores which group was tapped; any Data Passport row opens the same Data Passport entry
     * point as the section's links.
     */
    private VasGroupAdapter.VasGroupListener datapassportItemListener =
            new VasGroupAdapter.VasGroupListener() {
                @Override
                public void onVasGroupSelected(VasGroup vasGroup) {
                    openScreen(ReactNativeFragment.EntryPoint.DATA_PASSPORT, null);
                }
            };

    /**
     * Hands the tapped group over through uiController.setVasGroup() before starting
     * RoamingSubscriptionFragment; the bundle it passes carries no extras.
     */
    private VasGroupAdapter.VasGroupListener servicesItemListener =
            new VasGroupAdapter.VasGroupListener() {
                @Override
                public void onVasGroupSelected(VasGroup vasGroup) {
                    Bundle bundle = new Bundle();
                    uiController.setVasGroup(vasGroup);
                    startFragmentByClass(RoamingSubscriptionFragment.class, bundle, RoamingSubscriptionFragment.class.getName());
                }
            };

    /**
     * Set in refresh() for mobile services; onEventMainThread() drops events whose bean carries
     * any other service id.
     */
    private String serviceId;

    /**
     * Must run before setListeners() and refresh(), since both dereference these fields. It also
     * sets the initial state: usage rows disabled and the "view all"/"more" links hidden until
     * data arrives.
     */
    public void bindViews(View view) {

        swipeRefresh = (CustomizedSwipeRefreshLayout) view.findViewById(R.id.swiperefreshcontainer);
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(context, R.color.m1_orange_dark));

        disabledCard = (CardView) view.findViewById(R.id.roaming_disabled_cardview);
        enabledScroll = (NestedScrollView) view.findViewById(R.id.roaming_enabled_scrollview);

        usageSpinner = (ProgressBar) view.findViewById(R.id.roaming_usage_spinner);
        usageDataLayout = (ViewGroup) view.findViewById(R.id.roaming_usage_data_layout);
        usageMsgLayout = (ViewGroup) view.findViewById(R.id.roaming_usage_msg_layout);
        usageTalktimeLayout = (ViewGroup) view.findViewById(R.id.roaming_usage_talktime_layout);

        usageDataText = (TextView) view.findViewById(R.id.roaming_usage_data);
        usageDataParamText = (TextView) view.findViewById(R.id.roaming_usage_data_param);
        usageMsgText = (TextView) view.findViewById(R.id.roaming_usage_msg);
        usageTalktimeText = (TextView) view.findViewById(R.id.roaming_usage_talktime);

        datapassportLayout = (ViewGroup) view.findViewById(R.id.datapassport_layout);
        datapassportEmptyCard = (CardView) view.findViewById(R.id.datapassport_empty_cardview);
        datapassportImage = (ImageView) view.findViewById(R.id.datapassport_empty_image);
        datapassportSubscribedLayout = (ViewGroup) view.findViewById(R.id.datapassport_subscribed_layout);
        datapassportSpinner = (ProgressBar) view.findViewById(R.id.datapassport_subscribed_spinner);
        datapassportViewAll = (TextView) view.findViewById(R.id.datapassport_subscribed_view_all);
        datapassportList = (RecyclerView) view.findViewById(R.id.datapassport_recyclerview);
        // Both lists use a vertical LinearLayoutManager with fixed size, and each holds at most
        // three rows.
        datapassportList.setHasFixedSize(true);
        LinearLayoutManager datapassportLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        datapassportList.setLayoutManager(datapassportLayoutManager);

        datapassportErrLayout = (ViewGroup) view.findViewById(R.id.datapassport_err_msg_layout);
        datapassportErrText = (TextView) view.findViewById(R.id.datapassport_err_msg);
        datapassportMoreLayout = (ViewGroup) view.findViewById(R.id.datapassport_subscribed_more_layout);


        servicesList = (RecyclerView) view.findViewById(R.id.roaming_services_recyclerview);
        servicesList.setHasFixedSize(true);
        LinearLayoutManager servicesLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        servicesList.setLayoutManager(servicesLayoutManager);

        servicesViewAll = (TextView) view.findViewById(R.id.roaming_services_view_all);
        servicesMoreLayout = (ViewGroup) view.findViewById(R.id.roaming_services_more_layout);
        servicesSpinner = (ProgressBar) view.findViewById(R.id.roaming_services_spinner);
        servicesErrLayout = (ViewGroup) view.findViewById(R.id.roaming_service_err_msg_layout);
        servicesErrText = (TextView) view.findViewById(R.id.roaming_service_err_msg);

        ratesLayout = (ViewGroup) view.findViewById(R.id.roaming_rates_layout);
        unlimitedLayout = (ViewGroup) view.findViewById(R.id.roaming_unlimited_layout);

        // A disabled view does not deliver clicks, so the usage rows cannot open the detail screen
        // until showUsage() enables them with a valid value.
        usageDataLayout.setEnabled(false);
        usageMsgLayout.setEnabled(false);
        usageTalktimeLayout.setEnabled(false);

        datapassportEmptyCard.setVisibility(View.GONE);
        datapassportViewAll.setVisibility(View.GONE);
        datapassportMoreLayout.setVisibility(View.GONE);

        servicesViewAll.setVisibility(View.GONE);
        servicesMoreLayout.setVisibility(View.GONE);


    }

    /**
     * Every clickable view routes to onClick(), which switches on the view id; pull-to-refresh
     * routes to onRefresh().
     */
    public void setListeners() {

        swipeRefresh.setOnRefreshListener(this);

        usageDataLayout.setOnClickListener(this);
        usageMsgLayout.setOnClickListener(this);
        usageTalktimeLayout.setOnClickListener(this);
        datapassportEmptyCard.setOnClickListener(this);
        datapassportViewAll.setOnClickListener(this);

        datapassportMoreLayout.setOnClickListener(this);

        servicesViewAll.setOnClickListener(this);
        servicesMoreLayout.setOnClickListener(this);
        ratesLayout.setOnClickListener(this);
        unlimitedLayout.setOnClickListener(this);
    }

    @Override
    public void refresh() {

        if (uiController.getServiceTypeOfSelected().equals(M1Service.ServiceType.HBB.getValue()) || uiController.getServiceTypeOfSelected().equals(M1Service.ServiceType.FIXED_VOICE.getValue())) {
            enabledScroll.setVisibility(View.GONE);
            disabledCard.setVisibility(View.VISIBLE);
            swipeRefresh.setEnabled(false);
        } else {
            enabledScroll.setVisibility(View.VISIBLE);
            disabledCard.setVisibility(View.GONE);
            swipeRefresh.setEnabled(true);

            serviceId = uiController.getSelectedServiceId();
            datapassportAdapter = null;
            servicesAdapter = null;

            // For the two corporate token types, loadCorpWhiteList() runs first. Its
            // onResponse()/onFailure() overwrite the token type and then call populate(), so Data
            // Passport visibility is decided on the updated value.
            if (appSettings.getTokenType().equals("SRVID_CORP_NONWHITELIST")
                    || appSettings.getTokenType().equals("SRVID_CORP_WHITELIST")) {
                loadCorpWhiteList();
            } else {
                populate();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_roaming, container, false);
        bindViews(view);
        setListeners();

        ((MainActivity) activity).updateSubToolbarLeft(false, null);

        return view;
    }

    /**
     * Renders cached parts immediately, then either routes a pending deep link or reloads from the
     * network.
     */
    private void populate() {

        // Also reached from the asynchronous whitelist callback, by which time the fragment may
        // have been detached; touching resources then would fail.
        if (!isAdded()) {
            return;
        }


        // Non-whitelisted corporate tokens never show Data Passport; loadRoamingData() also skips
        // its request for them.
        if (appSettings.getTokenType().equals("SRVID_CORP_NONWHITELIST")) {
            datapassportLayout.setVisibility(View.GONE);
        }

        roaming = uiController.getRoamingUsage(serviceId);

        if (roaming != null) {

            if (roaming.roamingUsage != null) {
                showUsage(roaming);
            }

            // The non-whitelist check repeats here because a cached list from an earlier token
            // type could still be present.
            if (roaming.datapassportVasList != null && !appSettings.getTokenType().equals("SRVID_CORP_NONWHITELIST")) {
                showDatapassport(roaming.datapassportVasList);
            }

            if (roaming.roamingVasList != null) {
                bindServices(roaming.roamingVasList);
            }

            // Only a fully cached bean avoids the network. If any of the three parts is null,
            // loadRoamingData() re-requests all of them, including parts already shown.
            if (roaming.roamingUsage != null && roaming.roamingVasList != null && roaming.datapassportVasList != null) {
                routePending();
            } else {
                loadRoamingData();
            }
        } else {
            // No cache entry: a new bean for this service id becomes the target of the three
            // requests.
            roaming = new DataRoaming(serviceId);
            loadRoamingData();
        }
    }

    /**
     * Functions for updating UI
     */

    private void showUsage(DataRoaming roaming) {

        // Fills the three usage counters from the summary. Any value that is null or negative
        // shows "--" and disables its row, so tapping it does nothing.
        RoamingUsageResponse.Response usage = roaming.roamingUsage;

        if (usage != null) {
            RoamingSummary summary = usage.summary;

            if (summary != null) {
                BigDecimal data = CommonUtil.toGigabytesTwoDecimals(summary.data);
                String dataUnit = getResources().getString(R.string.gigabyte);

                // Amounts under one gigabyte are recomputed with toGigabytesRounded() and labelled
                // with the megabyte string. For example, a two-decimal value of 0.45 switches the
                // label, while 1.20 keeps the gigabyte label.
                if (data != null && data.doubleValue() < 1) {
                    data = CommonUtil.toGigabytesRounded(summary.data);
                    dataUnit = getResources().getString(R.string.megabyte);
                }

                // Scale 0 with ROUND_UP rounds any fraction away from zero, so 2.1 would show as
                // 3.
                BigDecimal sms = BigDecimal.valueOf(summary.sms).setScale(0, BigDecimal.ROUND_UP);
                BigDecimal voice = CommonUtil.secondsToMinutesInt(summary.voice);

                if (data != null && data.doubleValue() >= 0) {
                    usageDataText.setText(data.toString());
                    usageDataLayout.setEnabled(true);
                } else {
                    usageDataText.setText("--");
                    usageDataLayout.setEnabled(false);
                }

                usageDataParamText.setText(dataUnit);

                if (sms != null && sms.doubleValue() >= 0) {
                    usageMsgText.setText(sms.toString());
                    usageMsgLayout.setEnabled(true);
                } else {
                    usageMsgText.setText("--");
                    usageMsgLayout.setEnabled(false);
                }

                if (voice != null && voice.doubleValue() >= 0) {
                    usageTalktimeText.setText(voice.toString());
                    usageTalktimeLayout.setEnabled(true);
                } else {
                    usageTalktimeText.setText("--");
                    usageTalktimeLayout.setEnabled(false);
                }

                // Success path: hides the usage spinner and the pull-to-refresh indicator, then
                // returns before the fallback below.
                usageSpinner.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                return;
            }
        }

        // Reached when there is no usage response or no summary; the rows stay disabled and the
        // previous text is left unchanged.
        Logger.info("Roaming Screen: No data to show");

        usageDataLayout.setEnabled(false);
        usageMsgLayout.setEnabled(false);
        usageTalktimeLayout.setEnabled(false);

        hideLoading();
    }

    /**
     * An empty or null list hides the whole Data Passport section. Otherwise it shows at most
     * three subscribed groups, or a promo banner when none are subscribed.
     */
    private void showDatapassport(List<VasGroup> datapassportList) {

        datapassportSpinner.setVisibility(View.GONE);

        if (datapassportList == null || datapassportList.size() <= 0) {
            Logger.info("Data Passport VAS not data to show");
            datapassportViewAll.setVisibility(View.GONE);
            datapassportMoreLayout.setVisibility(View.GONE);
            this.datapassportList.setVisibility(View.GONE);

            datapassportErrLayout.setVisibility(View.VISIBLE);
            datapassportErrText.setText(getString(R.string.roaming_no_dp_vas));

            datapassportLayout.setVisibility(View.GONE);
        } else {

            datapassportLayout.setVisibility(View.VISIBLE);
            this.datapassportList.setVisibility(View.VISIBLE);
            datapassportErrLayout.setVisibility(View.GONE);

            // Made visible here and revised only in the subscribed branch, so with no subscribed
            // groups the "more" link stays visible under the banner.
            datapassportMoreLayout.setVisibility(View.VISIBLE);

            List<VasGroup> subscribedVasList = CommonUtil.splitSubscribedVases(datapassportList);
            List<VasGroup> unsubscribedVasList = CommonUtil.filterUnsubscribedGroups(datapassportList);
            List<VasGroup> displayList = new ArrayList<>();

            // "View all" appears only when the three-row preview cuts the list short. With 5
            // subscribed groups, the link shows and the first 3 are listed; with 3, it stays
            // hidden.
            if (subscribedVasList.size() > 3) {
                datapassportViewAll.setVisibility(View.VISIBLE);
            } else {
                datapassportViewAll.setVisibility(View.GONE);
            }

            if (subscribedVasList.size() > 0) {

                datapassportEmptyCard.setVisibility(View.GONE);
                datapassportSubscribedLayout.setVisibility(View.VISIBLE);

                if (!unsubscribedVasList.isEmpty()) {
                    datapassportMoreLayout.setVisibility(View.VISIBLE);
                } else {
                    datapassportMoreLayout.setVisibility(View.GONE);
                }

                // Copies subscribed groups in order and stops at the third.
                for (VasGroup vasGroup : subscribedVasList) {
                    displayList.add(vasGroup);
                    if (displayList.size() == 3) {
                        break;
                    }
                }
            } else {

                // No subscriptions: the display list stays empty, and the banner card takes the
                // list's place.
                datapassportEmptyCard.setVisibility(View.VISIBLE);
                datapassportSubscribedLayout.setVisibility(View.GONE);
                loadDatapassportBanner();
            }

            boolean isEmptyList = CommonUtil.isCollectionEmpty(subscribedVasList);
            // The boolean tells the adapter whether subscribed rows exist. Both listener slots get
            // the same listener, so every row opens Data Passport.
            datapassportAdapter = new VasGroupAdapter(context, !isEmptyList, datapassportItemListener, datapassportItemListener, displayList, true);

            this.datapassportList.setAdapter(datapassportAdapter);

        }
    }

    /**
     * The promo image URL comes from configuration. The bundled banner drawable is both
     * placeholder and error image, so a missing URL or a failed load still shows an image.
     */
    private void loadDatapassportBanner() {

        String url = ConfigProperties.getInstance().getProperty("roaming.datapassport.promo");
        com.squareup.picasso.RequestCreator request = com.squareup.picasso.Picasso.with(context).load(url);
        request.placeholder(R.drawable.image_datapassport_banner);
        request.error(R.drawable.image_datapassport_banner);
        request.into(datapassportImage);
    }

    /**
     * Unlike Data Passport, an empty list keeps the section visible with an error message. When
     * nothing is subscribed, up to three unsubscribed groups are previewed instead.
     */
    private void bindServices(List<VasGroup> servicesList) {

        servicesSpinner.setVisibility(View.GONE);

        if (servicesList == null || servicesList.size() <= 0) {
            Logger.info("Roaming Service VAS not data to show");
            servicesViewAll.setVisibility(View.GONE);
            servicesMoreLayout.setVisibility(View.GONE);
            this.servicesList.setVisibility(View.GONE);
            servicesErrLayout.setVisibility(View.VISIBLE);
            servicesErrText.setText(getString(R.string.roaming_no_srv_vas));
        } else {

            this.servicesList.setVisibility(View.VISIBLE);
            servicesErrLayout.setVisibility(View.GONE);
            servicesMoreLayout.setVisibility(View.VISIBLE);

            List<VasGroup> subscribedList = CommonUtil.splitSubscribedVases(servicesList);
            List<VasGroup> unsubscribedList = CommonUtil.filterUnsubscribedGroups(servicesList);
            List<VasGroup> displayList = new ArrayList<>();

            Logger.debug("Subscribed List:" + subscribedList.size());
            Logger.debug("UnsubscribedList Size:" + unsubscribedList.size());

            // Same rule as Data Passport: "view all" only when more than 3 groups are subscribed.
            if (subscribedList.size() > 3) {
                servicesViewAll.setVisibility(View.VISIBLE);
            } else {
                servicesViewAll.setVisibility(View.GONE);
            }

            if (subscribedList.size() > 0) {

                if (!unsubscribedList.isEmpty()) {
                    servicesMoreLayout.setVisibility(View.VISIBLE);
                } else {
                    servicesMoreLayout.setVisibility(View.GONE);
                }

                for (VasGroup vasGroup : subscribedList) {
                    displayList.add(vasGroup);
                    if (displayList.size() == 3) {
                        break;
                    }
                }
            } else {
                // With no subscriptions, the "more" link shows only if more than 3 unsubscribed
                // groups exist. With 4, for example, rows 1 to 3 show and the link leads to the
                // rest.
                if (unsubscribedList.size() > 3) {
                    servicesMoreLayout.setVisibility(View.VISIBLE);
                } else {
                    servicesMoreLayout.setVisibility(View.GONE);
                }

                for (VasGroup vasGroup : unsubscribedList) {
                    displayList.add(vasGroup);
                    if (displayList.size() == 3) {
                        break;
                    }
                }
            }

            boolean isEmptyList = CommonUtil.isCollectionEmpty(subscribedList);
            // A row routes by its group's first VAS: the data roaming cap and alert have their own screen.
            VasGroupAdapter.VasGroupListener servicesRouter = new VasGroupResultRouter(this);
            // servicesItemListener is not passed here; taps on these rows go through
            // servicesRouter.
            servicesAdapter = new VasGroupAdapter(context, !isEmptyList, servicesRouter, servicesRouter, displayList);
            this.servicesList.setAdapter(servicesAdapter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logs a screen event each time the fragment becomes visible, including on return from
        // screens opened here.
        AnalyticsManager.logEvent("Roaming screen", RoamingFragment.class.getName());
    }

    @Override
    public void onClick(View clickedView) {

        Bundle bundle = new Bundle();

        // The usage detail index must match the extras in the static route table: 0 for data, 1
        // for talktime, 2 for messages.
        switch (clickedView.getId()) {

            //My usage > Data
            case R.id.roaming_usage_data_layout: {

                bundle.putInt("roamingUsageDetails", 0);
                startFragmentByClass(RoamingUsageDetailFragment.class, bundle, null);
                break;
            }
            //My usage > MSG
            case R.id.roaming_usage_msg_layout: {

                bundle.putInt("roamingUsageDetails", 2);
                startFragmentByClass(RoamingUsageDetailFragment.class, bundle, null);
                break;
            }
            //My usage > Talktime
            case R.id.roaming_usage_talktime_layout: {

                bundle.putInt("roamingUsageDetails", 1);
                startFragmentByClass(RoamingUsageDetailFragment.class, bundle, null);
                break;
            }
            //Roaming services > View all
            case R.id.roaming_services_view_all: {
                // The same RoamingServicesFragment serves both links; show_subscribed true lists
                // subscribed groups, and false lists the rest.
                bundle.putString("screen_type", getString(R.string.roaming_services));
                bundle.putBoolean("show_subscribed", true);
                startFragmentByClass(RoamingServicesFragment.class, bundle, null);
                break;
            }

            //Roaming services > View more
            case R.id.roaming_services_more_layout: {
                bundle.putString("screen_type", getString(R.string.roaming_services));
                bundle.putBoolean("show_subscribed", false);
                startFragmentByClass(RoamingServicesFragment.class, bundle, null);
                break;
            }

            //Data passport > View all
            case R.id.datapassport_subscribed_view_all: {
                bundle.putString("screen_type", getString(R.string.roaming_datapassport));
                bundle.putBoolean("show_subscribed", true);
                startFragmentByClass(RoamingServicesFragment.class, bundle, null);
                break;
            }

            // The "more" link and the empty banner card both open Data Passport.
            case R.id.datapassport_subscribed_more_layout:
            case R.id.datapassport_empty_cardview: {
                openScreen(ReactNativeFragment.EntryPoint.DATA_PASSPORT, null);
                break;
            }

            //Check Roaming Rates

            case R.id.roaming_rates_layout: {
                ((MainActivity) activity).openWebView(getString(R.string.roaming_rates), "https://www.carrier.example/Personal/RoamingAndInternationalCalls/GoingOverseas/RoamingServices/CheckRates", false);
                // Each web view opening is logged with its own event name.
                AnalyticsManager.logEvent("Roaming Rates webview", RoamingFragment.class.getName());
                break;
            }

            case R.id.roaming_unlimited_layout: {
                ((MainActivity) activity).openWebView(getString(R.string.roaming_unlimited), "https://www.carrier.example/personal/roamingandinternationalcalls/goingoverseas/dataroaming/$15unlimiteddataroaming", false);
                AnalyticsManager.logEvent("Unlimited Data Roaming webview", RoamingFragment.class.getName());
                break;
            }
        }
    }

    /**
     * Each DataRoamingEvent is handled on the main thread, and the method is synchronized so that
     * events for this fragment are processed one at a time. Events for a service other than
     * serviceId are ignored, so responses for a previously selected service cannot overwrite the
     * screen.
     */
    public synchronized void onEventMainThread(DataRoamingEvent event) {

        String id = ((DataRoaming) event.bean).serviceId;

        if (id.equals(serviceId)) {
            // The event bean replaces roaming before the type check, so even a failed event
            // becomes the current bean.
            roaming = (DataRoaming) event.bean;

            if (event.type == DataRoamingEvent.Type.GET_ROAMING_USAGE) {

                if (event.isSuccessful) {
                    // Success caches the whole bean under serviceId, so a later populate() can
                    // skip the network once all three parts are present.
                    uiController.putRoamingUsage(serviceId, roaming);
                    showUsage(roaming);
                } else {
                    hideLoading();
                    // The error dialog's proceed action runs onRefresh(), which re-requests all
                    // three parts.
                    ErrorHandler.handleError(activity, event.errorType, event.responseStatus.description, errorDialogListener);
                }
            } else if (event.type == DataRoamingEvent.Type.GET_DATAPASSPORT_VAS) {

                if (event.isSuccessful) {
                    List<VasGroup> dpList = roaming.datapassportVasList;

                    uiController.putRoamingUsage(serviceId, roaming);
                    showDatapassport(dpList);

                } else {

                    // Failure keeps the Data Passport section visible with a retry message in
                    // place of the list, spinner and links.
                    datapassportEmptyCard.setVisibility(View.GONE);
                    datapassportSubscribedLayout.setVisibility(View.VISIBLE);
                    datapassportSpinner.setVisibility(View.GONE);
                    datapassportViewAll.setVisibility(View.GONE);
                    datapassportList.setVisibility(View.GONE);
                    datapassportMoreLayout.setVisibility(View.GONE);

                    datapassportErrLayout.setVisibility(View.VISIBLE);
                    datapassportErrText.setText(getString(R.string.dp_try_again_later));


                    ErrorHandler.handleError(activity, event.errorType, event.responseStatus.description, errorDialogListener);
                }
            } else if (event.type == DataRoamingEvent.Type.GET_ROAMING_VAS) {

                Logger.debug("GET ROAMING VAS RESPONSE............" + event.isSuccessful);
                if (event.isSuccessful) {
                    uiController.putRoamingUsage(serviceId, roaming);
                    bindServices(roaming.roamingVasList);
                } else {
                    // Failure replaces the services list, spinner and links with a retry message.
                    servicesSpinner.setVisibility(View.GONE);
                    servicesViewAll.setVisibility(View.GONE);
                    servicesMoreLayout.setVisibility(View.GONE);
                    servicesList.setVisibility(View.GONE);

                    servicesErrLayout.setVisibility(View.VISIBLE);
                    servicesErrText.setText(getString(R.string.roaming_try_again_later));
                    ErrorHandler.handleError(activity, event.errorType, event.responseStatus.description, errorDialogListener);
                }
            }

            // Called after every matching event; it routes only once the bean reports that no
            // request is still running, so a deep link waits for the last of the three responses.
            routePending();
        }
    }

    // Deep link routes handled by this screen
    static {
        // Paths handled here. Usage paths carry the same detail index that onClick() uses. The
        // "roamingservices" wildcard path needs a matching unsubscribed VAS to navigate; see
        // routeTo().
        DeeplinkRouter.Builder builder = DeeplinkRouter.builder();

        //route to Data Passport
        builder.addRoute(
                new PathPattern(new PathPattern.LiteralSegment("datapassport"), new PathPattern.WildcardSegment()),
                new Destination.BaseDestination(ReactNativeFragment.class, ReactNativeFragment.EntryPoint.DATA_PASSPORT));

        //route to Roaming Services > View More
        PathPattern viewMorePattern = new PathPattern(
                new PathPattern.LiteralSegment("roamingservices"), new PathPattern.LiteralSegment("subscribemore"));
        Destination viewMore = new Destination.BaseDestination(RoamingServicesFragment.class);
        viewMore.putExtra("show_subscribed", false);


        builder.addRoute(viewMorePattern, viewMore);

        //route to Roaming Services > <vas id>
        builder.addRoute(
                new PathPattern(new PathPattern.LiteralSegment("roamingservices"), new PathPattern.WildcardSegment()),
                new Destination.BaseDestination(RoamingSubscriptionFragment.class));

        //route to Usage > data
        PathPattern usageDataPattern = new PathPattern(
                new PathPattern.LiteralSegment("usage"), new PathPattern.LiteralSegment("data"));
        Destination usageData = new Destination.BaseDestination(RoamingUsageDetailFragment.class);
        usageData.putExtra("roamingUsageDetails", 0);

        builder.addRoute(usageDataPattern, usageData);

        //route to Usage > talktime
        PathPattern usageTalktimePattern = new PathPattern(
                new PathPattern.LiteralSegment("usage"), new PathPattern.LiteralSegment("talktime"));
        Destination usageTalktime = new Destination.BaseDestination(RoamingUsageDetailFragment.class);
        usageTalktime.putExtra("roamingUsageDetails", 1);

        builder.addRoute(usageTalktimePattern, usageTalktime);

        //route to Usage > message
        PathPattern usageMessagePattern = new PathPattern(
                new PathPattern.LiteralSegment("usage"), new PathPattern.LiteralSegment("messages"));
        Destination usageMessage = new Destination.BaseDestination(RoamingUsageDetailFragment.class);
        usageMessage.putExtra("roamingUsageDetails", 2);

        builder.addRoute(usageMessagePattern, usageMessage);

        routes = builder.build();
    }

    @Override
    public void onRefresh() {
        // Re-requests everything for the current bean without consulting the cache. It relies on
        // roaming having been set by populate().
        loadRoamingData();
    }

    /**
     * Starts the usage, Data Passport and roaming VAS requests on the current bean and shows the
     * spinners. Results arrive later through onEventMainThread().
     */
    final void loadRoamingData() {

        // get usage and vas
        roaming.getRoamingUsage(MyM1Request.getInstance(context));

        // Non-whitelisted corporate tokens skip Data Passport; routePending() then waits only on
        // the requests actually started.
        if (!appSettings.getTokenType().equals("SRVID_CORP_NONWHITELIST")) {
            roaming.getDataPassportVas(MyM1Request.getInstance(context), uiController.getServiceType(serviceId));
        }

        roaming.getRoamingVas(MyM1Request.getInstance(context), uiController.getServiceType(serviceId));

        showLoading();
    }

    private void loadCorpWhiteList() {

        // trackCall() registers the call with the base fragment before it is queued; this fragment
        // receives the result through onResponse()/onFailure().
        Call<CorpWhiteListResponse> call = trackCall(GenericRequest.getInstance().getCorpWhiteListResponse());
        call.enqueue(this);
    }

    @Override
    public void onFailure(Call<CorpWhiteListResponse> call, Throwable t) {

        // Any network failure is treated as not whitelisted, and the screen still loads without
        // Data Passport.
        appSettings.setTokenType("SRVID_CORP_NONWHITELIST");
        CommonUtil.showToast(context, ErrorMessages.getErrorMessage(t));
        populate();
    }

    @Override
    public void onResponse(Call<CorpWhiteListResponse> call, Response<CorpWhiteListResponse> response) {

        // An unsuccessful HTTP response or an unparsable body also falls back to non-whitelisted.
        // A status message is shown only when one was parsed.
        CorpWhiteListResponse result = ErrorMessages.parseResponse(response, CorpWhiteListResponse.class);

        if (!response.isSuccessful() || result == null) {

            appSettings.setTokenType("SRVID_CORP_NONWHITELIST");

            if (result != null && result.status != null) {
                CommonUtil.showToast(context, result.status.description);
            }

        } else {

            // Only the whitelist flag from a successful response can grant the whitelisted token
            // type.
            if (result.response.iswhitelist) {
                appSettings.setTokenType("SRVID_CORP_WHITELIST");
            } else {
                appSettings.setTokenType("SRVID_CORP_NONWHITELIST");
            }
        }

        // Runs on every outcome, so the screen always loads after the whitelist check.
        populate();
    }

    /**
     * Returns false without routing while any roaming request is outstanding; otherwise it returns
     * routeTo()'s result for the resolved destination.
     */
    private boolean routePending() {

        if (!roaming.isRequesting()) {
            return routeTo(DeeplinkManager.resolveRoute(routes, 2));
        }

        return false;
    }

    /**
     * Searches only the unsubscribed roaming groups and returns the first group with a matching
     * vasId. An id that belongs to a subscribed VAS returns null, as does a null roamingVasList.
     */
    private VasGroup findGroupByVasId(String vasId) {
        if (roaming != null && roaming.roamingVasList != null && !roaming.roamingVasList.isEmpty()) {
            for (VasGroup vasGroup : CommonUtil.filterUnsubscribedGroups(roaming.roamingVasList)) {
                if (vasGroup.vases != null) {
                    for (Vas vas : vasGroup.vases) {
                        if (vas.vasId.equals(vasId)) {
                            return vasGroup;
                        }
                    }
                }
            }
        }

        return null;
    }

    private boolean routeTo(Destination destination) {
        // Fragment destinations start directly. Subscription targets must first find their VAS
        // group, and services targets get a screen_type title. React destinations put the rebuilt
        // URI on the activity intent and then open the module.
        if (destination.isRoutable()) {
            if (destination.getReactModule() == null) {
                Class<? extends BaseFragment> targetFragment = destination.getTargetClass();
                Bundle args = destination.getExtras();

                // Subscription targets need a two-segment path whose second segment is a wildcard.
                // That segment's value is looked up with findGroupByVasId(), and no match means no
                // navigation and a false result.
                if (targetFragment.equals(RoamingSubscriptionFragment.class)) {
                    PathPattern.PathSegment[] pathSegments = destination.getSegments();

                    if (pathSegments != null && pathSegments.length == 2) {
                        if (pathSegments[1] instanceof PathPattern.WildcardSegment) {
                            String target = pathSegments[1].getValue();
                            VasGroup target1 = findGroupByVasId(target);

                            if (target1 != null) {
                                uiController.setVasGroup(target1);
                                startFragmentByClass(targetFragment, args, targetFragment.getName());
                                return true;
                            }
                        }
                    }
                    return false;
                } else if (targetFragment.equals(RoamingServicesFragment.class)) {
                    // Gives the services screen the same title extra that onClick() passes.
                    args.putString("screen_type", getString(R.string.roaming_services));
                }

                startFragmentByClass(targetFragment, args, targetFragment.getName());
                return true;
            } else {
                // The URI, with any wildcard value appended, is set on the activity's intent
                // before openScreen() is called.
                Uri routeUri = this.buildRouteUri(destination);
                Intent startIntent = activity.getIntent();
                startIntent.setData(routeUri);
                activity.setIntent(startIntent);
                this.openScreen(destination.getReactModule(), destination.getExtras());
            }
        }
        return false;
    }

    /**
     * For a two-segment destination, the second segment's value is appended to the destination
     * URI; for example, a wildcard value "abc" becomes a trailing "/abc". Any other segment count
     * returns the URI unchanged.
     */
    private Uri buildRouteUri(Destination destination) {
        Uri uri = destination.getUri();
        PathPattern.PathSegment[] pathSegments = destination.getSegments();
        if (pathSegments != null && pathSegments.length == 2) {
            String item = pathSegments[1].getValue();
            return uri.buildUpon().appendPath(item).build();
        } else {
            return uri;
        }
    }

    /**
     * Spinners for all three sections go on, and both "view all" links are hidden until the
     * results decide them again.
     */
    private void showLoading() {

        usageSpinner.setVisibility(View.VISIBLE);
        datapassportSpinner.setVisibility(View.VISIBLE);
        datapassportViewAll.setVisibility(View.GONE);
        servicesSpinner.setVisibility(View.VISIBLE);
        servicesViewAll.setVisibility(View.GONE);
    }

    /**
     * Clears only the usage spinner and the refresh indicator; the two section spinners are hidden
     * by their own show methods or failure branches.
     */
    private void hideLoading() {

        usageSpinner.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
    }
}

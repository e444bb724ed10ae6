/*
 * Main tabbed screen shown after login: it picks the selected service, inflates a layout themed
 * for that service, and hosts one RootTabFragment per TabConfig entry in a FragmentTabHost. The
 * shared AppSession carries the selected service id and tab index between calls: onCreate settles
 * both from deeplink, previous selection or a stored landing page, onPause saves the current tab,
 * and onPostResume adds the tabs once and reopens the saved tab. Background requests (bill
 * summary, unread count, aliases, SIM status, promoted rewards) report back through the
 * onEventMainThread overloads, which update badges, the toolbar and dialogs. Tabs exist only after
 * the first onPostResume, so code that reads tab children must run after it.
 */
package com.m1.mym1.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapters.ServiceListAdapter;
import app.db.SeenPromotionDb;
import app.fragment.AccountFragment;
import app.fragment.BaseFragment;
import app.fragment.BillFragment;
import app.fragment.MoreFragment;
import app.fragment.ReactNativeFragment;
import app.fragment.RoamingFragment;
import app.fragment.RootTabFragment;
import app.fragment.UsageFragment;
import app.listener.ClickListener;

import com.google.gson.Gson;
import com.m1.mym1.R;
import com.m1.mym1.bean.Bills;
import com.m1.mym1.bean.CatalogueRewardDetails;
import com.m1.mym1.bean.M1Service;
import com.m1.mym1.bean.NotificationInbox;
import com.m1.mym1.bean.NotificationItem;
import com.m1.mym1.bean.OneLoginToken;
import com.m1.mym1.bean.PromotedReward;
import com.m1.mym1.bean.ServiceAlias;
import com.m1.mym1.bean.SimStatus;
import com.m1.mym1.bean.SrvAliasItem;
import com.m1.mym1.bean.event.BillsEvent;
import com.m1.mym1.bean.event.NetworkChangeEvent;
import com.m1.mym1.bean.event.NotificationsEvent;
import com.m1.mym1.bean.event.OtherRewardsEvent;
import com.m1.mym1.bean.event.ReloginEvent;
import com.m1.mym1.bean.event.ServiceAliasEvent;
import com.m1.mym1.bean.event.SimStatusEvent;
import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.ui.ActivitySafeDialog;
import com.m1.mym1.ui.AppSession;
import com.m1.mym1.ui.MainToolbar;
import com.m1.mym1.ui.MaxHeightRecyclerView;
import com.m1.mym1.ui.StepUpLoginDialog;
import com.m1.mym1.ui.SubToolbar;
import com.m1.mym1.ui.TabConfig;
import com.m1.mym1.util.AnalyticsManager;
import com.m1.mym1.util.AppTheme;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.ConfigProperties;
import com.m1.mym1.util.DialogHelper;
import com.m1.mym1.util.ErrorHandler;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.NetworkUtils;
import com.m1.mym1.util.OneLoginUrlLauncher;
import com.m1.mym1.util.RequestCode;
import com.m1.mym1.util.RequestCodeValidator;
import com.m1.mym1.util.cache.SharedPreferenceStore;
import com.m1.mym1.util.deeplink.DeeplinkManager;
import com.m1.mym1.util.deeplink.DeeplinkRouter;
import com.m1.mym1.util.deeplink.Destination;
import com.m1.mym1.util.deeplink.PathPattern;
import com.m1.mym1.util.location.LocationDetector;
import com.m1.mym1.util.location.LocationPriority;
import com.tallenex.customerconnectsdk.util.TallenexInit;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own tab-change listener and the click listener for every toolbar and popup
 * button, so onClick tells the sources apart by view id.
 */
public class MainActivity extends ToolbarActivity implements
        TabHost.OnTabChangeListener, View.OnClickListener {

    /** Deeplink routes. **/
    private static final DeeplinkRouter routes;
    static {
        // Built once for all instances. Each route matches a literal path segment: "seamless"
        // leads to a one-login destination that opens a URL, and every other route names the tab
        // fragment class that onCreate turns into a tab index.
        DeeplinkRouter.Builder builder = DeeplinkRouter.builder();
        builder.addRoute(
                new PathPattern.LiteralSegment("seamless"),
                new Destination.OneLoginDestination());
        builder.addRoute(
                new PathPattern.LiteralSegment("account"),
                new Destination(AccountFragment.class));
        builder.addRoute(
                new PathPattern.LiteralSegment("usage"),
                new Destination(UsageFragment.class));
        builder.addRoute(
                new PathPattern.LiteralSegment("roaming"),
                new Destination(RoamingFragment.class));
        builder.addRoute(
                new PathPattern.LiteralSegment("bill"),
                new Destination(BillFragment.class));
        builder.addRoute(
                new PathPattern.LiteralSegment("more"),
                new Destination(MoreFragment.class));
        routes = builder.build();
    }

    /**
     * Inner, non-static class so it can call back into the enclosing activity. It is registered
     * with mfilter in onCreate and unregistered in onDestroy, and any matching broadcast starts a
     * new unread-count request.
     */
    public class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity.this.updateNotificationCount();
        }
    }

    // region Fields

    AppSession session;
    MainToolbar toolbar;
    private SubToolbar subToolbar;
    ServiceAlias serviceAlias;
    PopupWindow popup;
    private ServiceListAdapter adapter;
    private MaxHeightRecyclerView listview;
    private FragmentTabHost tabHost;
    FrameLayout contentFrame, tabhostLayout;
    /**
     * Created with the activity so that onCreate can register this receiver and filter pair and
     * onDestroy can unregister the same receiver object.
     */
    private NotificationReceiver mReceiver = new NotificationReceiver();
    private IntentFilter mfilter = new IntentFilter("notificaion_received");
    /**
     * Set by handleIntent or onNewIntent when the incoming URI contains "paybill". onPostResume
     * consumes the flag once, and axsIntent is kept so that openReceiptPage can later read the
     * returned query parameters.
     */
    private boolean payBillPending = false;
    private Intent axsIntent;
    private RelativeLayout noInternetPopup;
    private LocationDetector locationDetector;
    public ActivitySafeDialog dialog;
    private SimStatus simStatus;
    private PromotedReward promotedReward;
    /**
     * Guards setupTabs so the tabs are added only on the first onPostResume. onCreate resets it
     * for each new instance.
     */
    private boolean tabsInitialized;

    // endregion

    // region Listeners

    private StepUpLoginDialog.StepUpListener stepUpLoginHandler = new ServiceAliasLoadListener(this);

    // endregion

    // region Lifecycle Events

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SessionActivity has sent the user to login: there is no session to show.
        if (isFinishing()) {
            return;
        }
        // The session holds the service list, selected service id, selected tab index and cached
        // beans that the rest of the activity reads and writes.
        session = M1Application.getMainUiState();
        tabsInitialized = false;
        // Must run before the views are used: handleIntent sets the content view and finds
        // toolbar, tabHost and the frames that later calls dereference.
        handleIntent(getIntent());
        updateNotificationCount();
        registerReceiver(mReceiver, mfilter);

        // A notification waiting in the session is opened once and then cleared, so recreating the
        // activity does not open it again.
        if (session.getNotificationItem() != null) {
            NotificationItem notificationItem = session.getNotificationItem();
            Intent intent = new Intent(this, NotificationActivity.class);
            intent.putExtra("ntfJson", new Gson().toJson(notificationItem));
            startActivityForResult(intent,RequestCode.NOTIFICATION.getCode());
            session.setNotificationItem(null);
        }
        // When no usable bill summary is cached for the selected service, a Bills object is cached
        // right away and its summary is requested. The answer arrives as a BillsEvent, which
        // replaces the cache and updates the bill tab badge.
        Bills bill = session.getBills(session.getSelectedServiceId());
        if (bill == null || bill.billPayment == null) {
            bill = new Bills(session.getSelectedServiceId());
            bill.getBillSummary();
            session.putBills(session.getSelectedServiceId(), bill);
        }

        locationDetector = new LocationDetector(this);
        locationDetector.requestPendingUpdates(this);
        SeenPromotionDb promotionDb = SeenPromotionDb.getInstance(this);
        // Promoted rewards are requested only after every popup has been shown for this login id.
        // The response comes back as an OtherRewardsEvent.
        if(promotionDb.hasAllPopupsShown(M1Application.getUserSession().getLoginId())) {
            loadPromotedReward();
        }
        // The TallenexInit SDK is started and given the selected service id, so it must run after
        // the service has been resolved.
        TallenexInit.startTalleNex(this, 0);
        TallenexInit.setMsisdn(this, session.getSelectedServiceId());
    }

    /**
     * Stores the deeplink before resolveSelectedService runs, because that method reads the "s"
     * query parameter from DeeplinkManager. A null intent skips only the deeplink and pay-bill
     * steps.
     */
    private void handleIntent(Intent intent) {
        if (null != intent) {
            DeeplinkManager.setDeeplink(intent.getData());

            if (isPayBillIntent(intent)) {
                payBillPending = true;
                axsIntent = intent;
            }
        }

        M1Service selectedService = resolveSelectedService();

        // The theme depends on the selected service, so the service must be resolved before the
        // layout is inflated.
        AppTheme theme = AppTheme.selectFromService(this, selectedService);
        Logger.warn("Service Type:" + session.getServiceTypeOfSelected());
        AnalyticsManager.logMessage(selectedService.id);
        // For a service that is not activated, a SIM status request is sent. If its result
        // confirms the SIM is inactive, the user is moved to ColdCardActivity.
        if (!selectedService.activated) {
            simStatus = new SimStatus();
            simStatus.requestSimStatus(null, selectedService.id, true);
        }
        // Inflating through a ContextThemeWrapper applies the service theme to this layout without
        // calling setTheme on the activity.
        Context contextThemeWrapper = new ContextThemeWrapper(this, theme.getStyleRes());
        RelativeLayout main = (RelativeLayout) View.inflate(contextThemeWrapper, R.layout.activity_main, null);
        setContentView(main);

        toolbar = (MainToolbar) findViewById(R.id.toolbar);
        subToolbar = (SubToolbar) findViewById(R.id.subtoolbar);
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);

        contentFrame = (FrameLayout) findViewById(R.id.contentLayout);
        tabhostLayout = (FrameLayout) findViewById(R.id.tabhost_layout);

        noInternetPopup = (RelativeLayout) findViewById(R.id.no_internet_popup);
        // The content and tab frames carry a dimming foreground. Alpha 0 keeps it invisible until
        // showServicePopup raises it to 150 while the service popup is open.
        contentFrame.getForeground().setAlpha(0);
        tabhostLayout.getForeground().setAlpha(0);


        applyService(selectedService);
        setupServicePopup();
        // Binds the tab host to the content container. Tabs are not added here but in setupTabs,
        // during onPostResume.
        tabHost.setup(this, getSupportFragmentManager(), R.id.contentLayout);
        tabHost.getTabWidget().setDividerDrawable(null);
        tabHost.setOnTabChangedListener(this);


        // The saved index is the starting candidate. A deeplinked tab replaces it, and a saved
        // value of -1 falls back to the landing page.
        int selectedTab = session.getSelectedIndex();
        int deeplinkTab;
        Destination resolvedDest = DeeplinkManager.resolveRoute(routes);
        // A seamless route opens the one-login URL with the route's token type instead of
        // switching tabs, so it leaves deeplinkTab at -1.
        if (resolvedDest.isSeamless()) {
            Destination.OneLoginDestination oneloginDest = resolvedDest.asOneLoginDestination();
            OneLoginUrlLauncher loader = new OneLoginUrlLauncher(this);
            loader.setTokenType(oneloginDest.getTokenType());
            loader.loadUrl(oneloginDest.buildLoginUri().toString());
            deeplinkTab = -1;
        }
        else if (resolvedDest.isRoutable()) {
            // A routable destination is turned into the index of the tab whose fragment class it
            // names.
            deeplinkTab = TabConfig.indexOfTabClass(resolvedDest.getTargetClass());
        }
        else {
            deeplinkTab = -1;
        }

        // A stored landing page index is reused. If none is stored, one is derived from the
        // service type and saved. For example, with no deeplink, a saved index of -1, nothing
        // stored and a GSM service, landingPageIndex returns 1 and tab 1 is selected.
        int tabIndexLandingPage = SharedPreferenceStore.getInstance().getIntOrDefault("landing_page_index", -1);
        if (tabIndexLandingPage == -1){
            tabIndexLandingPage = landingPageIndex();
        }

        // A deeplinked tab wins over the last selected tab, which wins over the landing page
        if(deeplinkTab != -1){
            selectedTab = deeplinkTab;
        } else if(selectedTab == -1) {
            selectedTab = tabIndexLandingPage;
        }

        // onPostResume reads this index back and opens the tab through selectTab.
        session.setSelectedIndex(selectedTab);

        toolbar.menuButton.setOnClickListener(this);
        toolbar.serviceListingContainer.setOnClickListener(this);
        toolbar.notificationIcon.setOnClickListener(this);
        toolbar.askMindyIcon.setOnClickListener(this);
        subToolbar.leftButton.setOnClickListener(this);
        subToolbar.closeButton.setOnClickListener(this);
    }

    /**
     * Works out the default tab and saves it under "landing_page_index", so later launches reuse
     * the same landing tab even if the selected service type changes.
     */
    private int landingPageIndex()
    {
        int index = defaultTabIndex();
        tabHost.setCurrentTab(index);
        SharedPreferenceStore.getInstance().putInt("landing_page_index", index);

        return index;
    }

    /**
     * GSM, FIXED_VOICE and MBB types, compared case-insensitively, map to tab 1. Every other type
     * maps to tab 0, and so does a null type, since equalsIgnoreCase(null) returns false.
     */
    private int defaultTabIndex() {
        String serviceType = session.getServiceType(null);
        if (!M1Service.ServiceType.GSM.getValue().equalsIgnoreCase(serviceType)
                && !M1Service.ServiceType.FIXED_VOICE.getValue().equalsIgnoreCase(serviceType)
                && !M1Service.ServiceType.MBB.getValue().equalsIgnoreCase(serviceType)) {
            return 0;
        }
        return 1;
    }

    /**
     * Resolves the selected service, taking into account precedence rules among
     * previous selection and deeplinks.
     *
     * @return the selected service based on precedence, should not be null.
     */
    private M1Service resolveSelectedService() {
        List<M1Service> services = session.getServices();
        String serviceId = session.getSelectedServiceId();
        // Starts from the first service, which requires a non-empty list. That service stays
        // selected when no stored or deeplinked id matches.
        M1Service selectedService = services.get(0);
        List<String> queryParameter = DeeplinkManager.getInstance()
        		.getQueryParameters("s");
         
        // A deeplinked id replaces the stored one only if the account contains it. The check uses
        // contains with a probe M1Service that carries only the id. Otherwise the deeplink is
        // cleared. For example, with services [A, B], stored B and s=A, A is selected; with s=C, B
        // is kept.
        boolean isDeepLinkServiceId = !queryParameter.isEmpty();
        if(CommonUtil.isNotBlank(serviceId) || isDeepLinkServiceId) {
        	if(isDeepLinkServiceId) {
        		String targetServiceId = queryParameter.get(0);
        		M1Service service = new M1Service();
        		service.id = targetServiceId;
        		
        		if(services.contains(service)) {
        			serviceId = queryParameter.get(0);
        		} else {
        			Logger.error("Deeplink has targeted serviceid: "+ targetServiceId 
        					+" but it does not exists in current logged account.");
        			DeeplinkManager.clearDeeplink();
        		}
        	} 
            // The match is case-insensitive. No break is used, so if several services match, the
            // last one wins.
            for (M1Service service : services) {
                if(service.id.equalsIgnoreCase(serviceId)) {
                    selectedService = service;
                }
            }
        }
        // The result is saved back so that every later session.getSelectedServiceId() call sees
        // the same service.
        session.saveSelectedServiceId(selectedService.id);
            return selectedService;
    }

    /**
     * Matches "paybill" anywhere in the data string, not only in a particular path segment.
     */
    private boolean isPayBillIntent(Intent intent) {
        return null != intent &&
                intent.getDataString() != null &&
                intent.getDataString().contains("paybill");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent only sets the pay-bill flag here. Deeplink routing and service resolution
        // are not run again, and onPostResume launches the payment.
        if (null != intent && isPayBillIntent(intent)) {
            payBillPending = true;
            axsIntent = intent;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The tab widget is disabled while paused, and the current tab is saved so that
        // onPostResume reopens it.
        tabHost.getTabWidget().setEnabled(false);
        session.setSelectedIndex(tabHost.getCurrentTab());
        locationDetector.stopUpdates();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Tabs are added only here, on the first resume, so every tab-widget call below depends on
        // this line running first.
        setupTabs();

        tabHost.getTabWidget().setEnabled(true);

        // Reads tab children 0 and 3, which exist only once setupTabs has run.
        updateTabEnablement();

        // Shows the bill badge from the cached summary. On first launch the cache may still be
        // empty, and the BillsEvent handler sets the badge later.
        Bills bill = session.getBills(session.getSelectedServiceId());
        if (bill != null && bill.billPayment != null) {
            updateTabBadge(bill.billPayment.dueamt);
        }
        // Runs after the tabs exist because launchAxsPayment switches to tab 3. The flag is
        // cleared so the payment opens only once per intent.
        if (payBillPending){
            launchAxsPayment();
            payBillPending = false;
        }

        int selectedIndex = session.getSelectedIndex();
        // A valid saved index reopens that tab. Otherwise the visible tab's page is refreshed.
        if (RequestCodeValidator.isValidCode(selectedIndex)) {
            selectTab(selectedIndex);
        } else {
            refreshCurrentPage();
        }
    }

    /**
     * Set up tab host with tabs and fragments. Should only be performed once.
     */
    private void setupTabs() {
        if (tabsInitialized) {
            return;
        }

        // The number of titles sets the number of tabs. Position i hosts a RootTabFragment
        // wrapping TabConfig.getTabClass(i).
        String[] labels = TabConfig.getTitles(this);

        for (int i = 0; i < labels.length; i++) {
            Class<? extends Fragment> clazz = TabConfig.getTabClass(i);
            addTab(labels[i], i, clazz);
        }

        tabsInitialized = true;
    }

    @Override
    public void onResume() {
        // Starts building the React Native context in the background if it has not started yet, so
        // React Native screens inside the tabs can load sooner.
        com.facebook.react.ReactInstanceManager manager = ((com.facebook.react.ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
        if (!manager.hasStartedCreatingInitialContext()) {
            manager.createReactContextInBackground();
        }
        super.onResume();
        // Location updates at low priority run only while the activity is resumed. onPause stops
        // them.
        locationDetector.startUpdates(LocationPriority.LOW, this);

    }

    /**
     * Every indicator is restyled so that only the current tab shows the selected colour and icon.
     * The sub toolbar is reset, and the new tab's child back stack is cleared so the tab always
     * opens at its root screen.
     */
    @Override
    public void onTabChanged(String tabId) {
        TabWidget widget = tabHost.getTabWidget();
        for (int i = 0; i < widget.getChildCount(); i++) {
            View v = widget.getChildAt(i);
            updateTabStyle(i == tabHost.getCurrentTab(), v, i);
        }
        updateSubToolbarLeft(false,null);

            if (getCurrentFragment() != null && !isFinishing()) {
                getCurrentFragment().popChildBackStack(null);
            }

    }

    /**
     * Corporate token types dim tabs 0 and 3 to alpha 0.3 and disable them. Other types restore
     * full alpha and enable them. The token type is compared with equals, so it must not be null.
     */
    public void updateTabEnablement() {
        String serviceId = M1Application.getUserSession().getTokenType();
        if (serviceId.equals("SRVID_CORP_WHITELIST") ||
                serviceId.equals("SRVID_CORP_NONWHITELIST")) {
            tabHost.getTabWidget().getChildTabViewAt(0).setAlpha(0.3f);
            tabHost.getTabWidget().getChildTabViewAt(0).setEnabled(false);
            tabHost.getTabWidget().getChildTabViewAt(3).setAlpha(0.3f);
            tabHost.getTabWidget().getChildTabViewAt(3).setEnabled(false);
        } else {
            tabHost.getTabWidget().getChildTabViewAt(0).setAlpha(1.0f);
            tabHost.getTabWidget().getChildTabViewAt(0).setEnabled(true);
            tabHost.getTabWidget().getChildTabViewAt(3).setAlpha(1.0f);
            tabHost.getTabWidget().getChildTabViewAt(3).setEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onCreate stopped early (no session): none of the below was set up.
        if (session == null) {
            return;
        }
        // The adapter is dropped, and the process-wide deeplink is cleared so that a later
        // instance does not route it again.
        adapter = null;
        DeeplinkManager.clearDeeplink();
        // Unregistering throws if the receiver is not registered. The exception is reported and
        // teardown continues.
        try {
            unregisterReceiver(mReceiver);
        }catch(Exception e) {
            Logger.reportException("UnregisterBroadcastReceiver",e);
        }
        // Ends the pending location requests started in onCreate.
        locationDetector.stopPendingUpdates();
    }

    // endregion

    // region Listeners

    /**
     * Finishes the activity when a tab's root screen is showing. Otherwise a React Native
     * screen may consume the press first; if not, the tab's back stack is popped and the
     * default handling runs when nothing was left to pop.
     */
    @Override
    public void onBackPressed() {
            // The root fragment is looked up by the container id. It is null before any tab
            // fragment is attached, and then nothing happens.
            RootTabFragment rootFragment = getCurrentFragment();
            if (rootFragment != null) {
                Fragment currentFragment = rootFragment.getRootChildFragment();
                Logger.debug("Current child fragment " + currentFragment);
                if (currentFragment instanceof AccountFragment ||
                        currentFragment instanceof BillFragment ||
                        currentFragment instanceof UsageFragment ||
                        currentFragment instanceof MoreFragment ||
                        currentFragment instanceof RoamingFragment) {
                    finish();
                } else if (currentFragment instanceof ReactNativeFragment &&
                        ((ReactNativeFragment) currentFragment).handleBackPressed()) {
                    return;
                }
                // popChildBackStackImmediate returns false when the tab has no child left to pop.
                // In that case the default back handling runs.
                if (!rootFragment.popChildBackStackImmediate()) {
                    super.onBackPressed();
                }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A React Native fragment gets the key event first. Because of the short-circuit, the
        // default handler runs only if that fragment did not handle it.
        boolean handled = false;
        RootTabFragment rootFragment = getCurrentFragment();
        if (rootFragment == null) {
            handled = super.onKeyUp(keyCode, event);
        } else {
            Fragment currentFragment = rootFragment.getRootChildFragment();
            if (currentFragment instanceof ReactNativeFragment) {
                ReactNativeFragment reactFragment = (ReactNativeFragment) currentFragment;
                handled = reactFragment.handleKeyEvent(keyCode, event);
            }
            handled = handled || super.onKeyUp(keyCode, event);
        }

        return handled;
    }

    @Override
    public void onClick(View v) {
        // The menu arrow and the service label in the toolbar both open or close the service
        // popup.
        if (v.getId() == toolbar.menuButton.getId() ||
                v.getId() == toolbar.serviceListingContainer.getId()) {
            toggleServicePopup();
        } else if (v.getId() == subToolbar.getId() ||
            v.getId() == subToolbar.leftButton.getId()) {
            onBackPressed();
        } else if (v.getId() == subToolbar.closeButton.getId()) {
            // The close button ends this screen and then calls CommonUtil.restartTheme.
            finish();
            CommonUtil.restartTheme(this);
        } else if (v.getId() == toolbar.notificationIcon.getId()) {
            Intent intent = new Intent(this, NotificationActivity.class);
            startActivityForResult(intent, RequestCode.NOTIFICATION.getCode());
        } else if(v.getId() == R.id.service_listing_container) {
            showServicePopup(false);
        } else if (v.getId() == toolbar.askMindyIcon.getId()) {
            // Opens a one-login URL in a custom tab using the MINDY token type. The launcher is
            // given the token type and open mode before loadUrl is called.
            OneLoginUrlLauncher loader = new OneLoginUrlLauncher(this);
            loader.setTokenType(OneLoginToken.Type.MINDY);
            loader.setOpenMode(OneLoginUrlLauncher.OpenMode.CUSTOM_TAB);
            String url = "https://onelogin.m1.com.sg/pro/slproxy.jsp?appId=m1web&redirectId=0&token=";
            loader.loadUrl(url);

            AnalyticsManager.logEvent("Ask Mindy webview", MainActivity.class.getName());
        }
    }

    /**
     * The position indexes session.getServices(), the same list the adapter was built from. The
     * adapter highlight is updated, the popup is closed, the new id is saved through applyService,
     * and the theme is restarted so the layout can take the new service's theme.
     */
    public void onServiceSelected(int position) {
        List<M1Service> services = session.getServices();
        final M1Service service = services.get(position);
        adapter.selectedId = service.id;
        adapter.notifyDataSetChanged();
        popup.dismiss();
        applyService(service);
        CommonUtil.restartTheme(this);
    }

    // endregion

    // region Over. Events

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Known request codes are handled here, and every other code goes to the superclass.
        RequestCode reqCode = RequestCode.fromCode(requestCode);

        switch (reqCode) {
            case NOTIFICATION:
                updateNotificationCount();

                // Re-applies the selected service so the toolbar label shows any change made on
                // the notification screen.
                String serviceIdPrev = session.getSelectedServiceId();
                for (M1Service service : session.getServices()) {
                    if (serviceIdPrev.equalsIgnoreCase(service.id)){
                        applyService(service);
                    }
                }
                if (data != null) {
                    boolean relogin = data.getBooleanExtra("relogin", false);
                    // A relogin request opens LoginActivity and finishes this activity.
                    if (relogin){
                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    // A "value" extra is stored as the tab index. onActivityResult runs before
                    // onResume, so onPostResume opens that tab right after.
                    String go_to = data.getStringExtra("value");
                    if (!CommonUtil.isBlank(go_to)){
                        int value = Integer.valueOf(go_to);
                        Logger.debug("Go to : " + value);
                        session.setSelectedIndex(value);
                    }
                }

                break;
            case SERVICE_NAME_CUSTOMIZATION:
                // An "apply" result reloads the aliases for the stored user. The reply arrives as
                // a ServiceAliasEvent, which renames the services and refreshes the popup. Any
                // other action only logs.
                if (data != null && data.getStringExtra("action") != null) {
                    if (data.getStringExtra("action").equals("apply")) {
                        ServiceAlias serviceAlias = new ServiceAlias();
                        String userId = session.getStoredUserId();
                        String custIdType = session.getStoredCustIdType();
                        serviceAlias.getServiceAlias(MyM1Request.getInstance(getApplicationContext()), userId, custIdType);
                    } else {
                        Logger.error("User press cancel button");
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Only bill-summary responses are handled. A successful summary is cached under the service
     * selected when the response arrives, and the bill tab badge is updated from its due amount.
     */
    public void onEventMainThread(BillsEvent event) {
        if (event.type == BillsEvent.RequestType.BILL_SUMMARY) {
            if (event.isSuccessful) {
                Bills bills = (Bills) event.bean;
                String serviceId = session.getSelectedServiceId();
                if (bills.billPayment != null) {
                    session.putBills(serviceId, bills);
                    updateTabBadge(bills.billPayment.dueamt);
                }
            } else {
                // A failed summary shows the error through ErrorHandler with no dialog action.
                ErrorHandler.handleError(this, null,event.errorType, event.responseStatus.description, (ErrorHandler.ErrorDialogAction) null);
                Logger.debug("Get bill summary unsuccessful: " + event.responseStatus.description);
            }
        }
    }

    /**
     * Each service takes the alias of the first alias item whose id matches case-insensitively.
     * The selected service is re-applied so the toolbar shows its new name, and the popup list is
     * redrawn if it exists.
     */
    public void onEventMainThread(ServiceAliasEvent event) {
        Logger.debug("Received ServiceAliasEvent in MainActivity: " + event);
        if (event.type == ServiceAliasEvent.Type.GET_ALIAS) {
            if (event.isSuccessful) {
                ServiceAlias alias = (ServiceAlias) event.bean;
                List<M1Service> services = session.getServices();
                List<SrvAliasItem> srvAliasItems = alias.aliasItems;
                String serviceId = session.getSelectedServiceId();
                M1Service selected = null;
                for (M1Service service : services) {
                        String id = service.id;
                        for (SrvAliasItem srvAliasItem : srvAliasItems) {
                            if (srvAliasItem.serviceid.equalsIgnoreCase(id)) {
                                service.name = srvAliasItem.alias;
                                break;
                            }
                        }
                    if (id.equalsIgnoreCase(serviceId)) {
                        selected = service;
                    }
                }
                // Update service alias in the service selector
                if (selected != null) {
                    applyService(selected);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                // On failure, a ReloginEvent carrying the step-up listener is handled first. For
                // errors other than step-up or relogin, the popup is rebuilt and selectTab(-1) is
                // called.
                ReloginEvent reloginEvent = new ReloginEvent();
                reloginEvent.iStepUpLoginHandler = stepUpLoginHandler;
                reloginEvent.errorType = event.errorType;
                onEventMainThread(reloginEvent);

                switch(event.errorType) {
                    case STEPUP_LOGIN_REQUIRED:
                    case RELOGIN_REQUIRED:
                        break;

                    default:
                        setupServicePopup();
                        selectTab(-1);
                        break;
                }
            }
        }
    }

    public void onEventMainThread(NotificationsEvent event) {
        if (event.type == NotificationsEvent.RequestType.NOTIFICATION_UNREAD_COUNT) {
            Logger.debug("NotificationEvents in MainActivity: " + event);
            if (event.isSuccessful) {
                NotificationInbox inbox = (NotificationInbox) event.bean;
                int unreadCount = inbox.unreadNotificationCount;
                // The badge shows at most 99. For example, 150 unread shows "99", 7 shows "7", and
                // 0 hides the badge.
                if (unreadCount > 0) {
                    toolbar.notificationCountText.setVisibility(View.VISIBLE);
                    if (unreadCount > 99) {
                        toolbar.notificationCountText.setText(String.format("%s", 99));
                    }
                    else {
                        toolbar.notificationCountText.setText(String.format("%s", unreadCount));
                    }
                } else {
                    toolbar.notificationCountText.setVisibility(View.GONE);
                }
            } else {
                Logger.debug("Get unread notification count unsuccessful: "
                        + event.responseStatus.description);
            }
        }
    }

    /**
     * A SIM confirmed inactive sends the user to ColdCardActivity in a new, cleared task. A
     * response whose code is not "success" refreshes the current page instead.
     */
    public void onEventMainThread(SimStatusEvent event) {
        if (event.isSuccessful) {
            simStatus = (SimStatus) event.bean;
            if (event.responseStatus.code.equals("success")) {
                boolean activated = simStatus.response.activated;
                if (!activated) {
                    Logger.debug("This sim is not activated");
                    Intent intent = new Intent(this, ColdCardActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);

                    /* We don't want MainActivity to be left in the stack */
                    finish();
                }
            } else {
                refreshCurrentPage();
            }
        }
    }

    /**
     * The no-internet banner follows the connectivity state reported in the event.
     */
    public void onEventMainThread(NetworkChangeEvent event) {
        Logger.error("NETWORK CHANGE:" + event.isConnected);
        if (!event.isConnected) {
            noInternetPopup.setVisibility(View.VISIBLE);
        } else {
            noInternetPopup.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(OtherRewardsEvent event) {
        if (event.type == OtherRewardsEvent.Type.PROMOTED_REWARD) {
            PromotedReward promotedReward = (PromotedReward) event.bean;

            // Runs only when the request succeeded and returned items. Otherwise the description
            // is logged.
            if (event.isSuccessful && !promotedReward.items.isEmpty()) {

                // The display limit comes from configuration. A missing or non-numeric value
                // throws NumberFormatException, and then every item may be shown.
                int max;
                try {
                    String value = ConfigProperties.getInstance().getStyledProperty(
                            "rewards.promotion.item.limit");
                    max = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    max = promotedReward.items.size();
                    Logger.reportError("Missing configuration properties for promoted item limit:", e);
                }

                SeenPromotionDb promotionDb = SeenPromotionDb.getInstance(this);
                List<String> seenIds = promotionDb.getSeenPromotionIds(
                        M1Application.getUserSession().getLoginId());

                // Collects items not yet seen and records every unseen id, including items later
                // cut by the limit. For example, with seen [a], items [a, b, c, d] and a limit of
                // 2, the dialog shows [b, c] and the stored list becomes [a, b, c, d].
                List<String> updatedIds = new ArrayList<>(seenIds);

                List<CatalogueRewardDetails> unreadItems = new ArrayList<>();
                for (CatalogueRewardDetails details : promotedReward.items) {
                    if (!seenIds.contains(details.catalogueRewardId)) {
                        unreadItems.add(details);
                        updatedIds.add(details.catalogueRewardId);
                    }
                }

                if (max < unreadItems.size()) {
                    unreadItems = unreadItems.subList(0, max);
                }

                // The dialog is kept in the field so that isDialogShowing can report on it.
                // RewardsCallback receives the dismissal.
                if (!unreadItems.isEmpty()) {
                    RewardsCallback dismissListener = new RewardsCallback(this);
                    dialog = DialogHelper.createPromoDialog(this, unreadItems, dismissListener);
                    dialog.show();
                    AnalyticsManager.logEvent("Reward Promotions screen", MainActivity.class.getName());
                }

                // The stored list for this login is replaced by removing the old entries and then
                // inserting the updated list.
                promotionDb.removeSeenPromotions(M1Application.getUserSession().getLoginId());
                promotionDb.insertSeenPromotionIds(M1Application.getUserSession().getLoginId(),
                        updatedIds, true);
            } else {
                Logger.info("Eligible Rewards  not success, error message: "
                        + event.responseStatus.description);
            }
        }
    }

    // endregion

    // region Navigation

    /**
     * Pop top-most child fragment, thereby showing its parent.
     */
    public void popChildFragment() {
        // Does nothing when no tab fragment is attached yet.
        RootTabFragment fragment = getCurrentFragment();
        if (null != fragment) {
            fragment.popChildBackStackImmediate();
        }
    }

    /**
     * Returns the fragment for the currently selected tab.
     *
     * @return root tab fragment for the currently selected tab, null if fragment is not initialized
     *     yet.
     */
    final RootTabFragment getCurrentFragment() {
        // Every tab is added with RootTabFragment as its class, so whatever sits in contentLayout
        // is cast to that type.
        return (RootTabFragment) getSupportFragmentManager()
                .findFragmentById(R.id.contentLayout);
    }

    /**
     * Clears the current tab's child back stack and shows the default tab for the selected
     * service type.
     */
    public void redirectToLogin() {
        RootTabFragment currentFragmentContainer = getCurrentFragment();
        if (null != currentFragmentContainer) {
            currentFragmentContainer.popChildBackStack(null);
        }

        // Uses the same GSM, FIXED_VOICE and MBB rule as defaultTabIndex: those types go to tab 1
        // and all others to tab 0.
        String serviceType = this.session.getServiceType(null);
        if (serviceType.equalsIgnoreCase(M1Service.ServiceType.GSM.getValue()) ||
            serviceType.equalsIgnoreCase(M1Service.ServiceType.FIXED_VOICE.getValue()) ||
            serviceType.equalsIgnoreCase(M1Service.ServiceType.MBB.getValue())) {
            tabHost.setCurrentTab(1);
        } else {
            tabHost.setCurrentTab(0);
        }
    }

    /**
     * Selects the given tab. Corporate accounts cannot open the first and fourth tabs, so
     * these fall back to a tab suited to the selected service type.
     */
    private void selectTab(int index) {
        // Indices rejected by RequestCodeValidator are ignored, and the current tab stays.
        if (!RequestCodeValidator.isValidCode(index)) {
            return;
        }
        String serviceId = M1Application.getUserSession().getTokenType();
        // For example, a corporate account asking for tab 3 with a GSM service is sent to tab 1,
        // and with any other service type to tab 2.
        if (("SRVID_CORP_WHITELIST".equals(serviceId) || "SRVID_CORP_NONWHITELIST".equals(serviceId))
                && (index == 0 || index == 3)) {
            String serviceType = session.getServiceType(null);
            if (!serviceType.equalsIgnoreCase(M1Service.ServiceType.GSM.getValue())
                    && !serviceType.equalsIgnoreCase(M1Service.ServiceType.FIXED_VOICE.getValue())
                    && !serviceType.equalsIgnoreCase(M1Service.ServiceType.MBB.getValue())) {
                index = 2;
            } else {
                index = 1;
            }
        }
        tabHost.setCurrentTab(index);
    }

    // endregion

    // region Private Methods

    /**
     * Requests the promoted rewards for the selected service.
     */
    public void loadPromotedReward(){
        // Requests the rewards for the service selected now. The result is handled by the
        // OtherRewardsEvent overload, which may show the promo dialog.
        promotedReward = new PromotedReward(session.getSelectedServiceId());
        promotedReward.getPromotedReward();
    }

    public void hideToolbars() {
        toolbar.setVisibility(View.GONE);
        subToolbar.setVisibility(View.GONE);
    }

    /**
     * Reports on the promo dialog, which stays null until a promotion has been shown.
     */
    public boolean isDialogShowing() {
        return null != dialog && dialog.isShowing();
    }

    /**
     * Redirect to launch AXS payment application. User will first be switched to the bill
     * payment tab. If the AXS application is not installed, then redirect to the Play Store
     * to download AXS.
     */
    private void launchAxsPayment() {
        // Checks by package name whether the payment app is installed. If it is, the view switches
        // to tab 3 and the runner is posted to the tab host's queue, so it runs after the tab
        // change has been handled. If not, the user gets a toast and the store page.
        boolean isExist = NetworkUtils.isPackageInstalled(getPackageManager(), "com.axs");
        if (isExist) {
            tabHost.setCurrentTab(3);
            tabHost.post(new MainActivityTaskRunner(this));
        } else {
            CommonUtil.showToast(this, "Please install AXS App for Payment");
            Intent install = new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "https://play.google.com/store/apps/details?id=com.axs"));
            startActivity(install);
        }
    }

    private View createTabView(int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.footer_tab_item, null);
        TextView tabLabel = (TextView) view.findViewById(R.id.tvTabLabel);
        tabLabel.setText(TabConfig.getTitles(this)[position]);

        // Each indicator starts selected only for position 0. onTabChanged restyles all indicators
        // once a tab is actually chosen.
        boolean tabSelected = position == 0;
        updateTabStyle(tabSelected, view, position);

        return view;
    }

    /**
     * Colours come from theme attributes and icons from TabConfig arrays indexed by position, so
     * the arrays must have at least as many entries as there are tabs.
     */
    private void updateTabStyle(boolean isSelected, View view, int position) {
        if (isSelected) {
            ((TextView) view.findViewById(R.id.tvTabLabel))
                    .setTextColor(AppTheme.resolveThemeAttribute(this,
                            R.attr.navTextSelectedColor));
            ((ImageView) view.findViewById(R.id.ivTabImg))
                    .setImageResource(TabConfig.getSelectedIcons(this)[position]);
        } else {
            ((TextView) view.findViewById(R.id.tvTabLabel))
                    .setTextColor(AppTheme.resolveThemeAttribute(this,
                            R.attr.navTextUnselectedColor));
            ((ImageView) view.findViewById(R.id.ivTabImg))
                    .setImageResource(TabConfig.getUnselectedIcons(this)[position]);
        }
    }

    private void addTab(String label, int position, Class<? extends Fragment> fragmentClass) {
        TabHost.TabSpec spec = tabHost.newTabSpec(label)
                .setIndicator(createTabView(position));

        Bundle args = new Bundle();
        // RootTabFragment reads the "root" argument to know which fragment class it hosts.
        args.putString("root", fragmentClass.getName());
        tabHost.addTab(spec, RootTabFragment.class, args);
        // The tag is overwritten on each call, so after setupTabs it holds the last position.
        tabHost.setTag(position);
    }

    private void setupServicePopup() {
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.service_listing_popup, null, false);
        // The popup is focusable so that it can take touches and be dismissed by an outside touch.
        popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        listview = (MaxHeightRecyclerView) popupView.findViewById(R.id.serviceList);
        listview.setNestedScrollingEnabled(false);
        LinearLayout layout = (LinearLayout) popupView.findViewById(R.id.service_list_container);


        TextView loginAs = (TextView) popupView.findViewById(R.id.login_user);
        String loginUser = M1Application.getUserSession().getLoginId();
        loginAs.setText(loginUser);
        setServiceListingLocaleContent(popupView);

        List<M1Service> services = session.getServices();
        // The service list is shown only when the account has more than one service. With a single
        // service no adapter is created, and the alias handler checks for that null.
        if (services.size() > 1) {
            layout.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                    LinearLayoutManager.VERTICAL, false);
            listview.setLayoutManager(layoutManager);
            adapter = new ServiceListAdapter(this, services);
            listview.setAdapter(adapter);
            adapter.setSelectionListener(new MainActivityProgressListener(this));
            // Highlights the selected service in the list. onServiceSelected updates this when the
            // user picks another one.
            adapter.selectedId = session.getSelectedServiceId();
        } else {
            layout.setVisibility(View.GONE);
        }

        RelativeLayout serviceListingcontainer =(RelativeLayout) popupView.findViewById(R.id.service_listing_container);
        serviceListingcontainer.setOnClickListener(this);
        // A background drawable is set so that outside touches dismiss the popup on older platform
        // versions. The dismiss listener then receives the dismissal.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new MainPopupDismissListener(this));
        LinearLayout customizeServiceRow =(LinearLayout) popupView.findViewById(R.id.popup_customize_service_row);
        customizeServiceRow.setOnClickListener(new ServiceNameClickListener(this));
        LinearLayout logoutRow =(LinearLayout) popupView.findViewById(R.id.popup_logout_row);
        logoutRow.setOnClickListener(new LogoutClickListener(this));
    }

    /**
     * Labels are read from resources when the popup is built, so they follow the current locale.
     */
    public void setServiceListingLocaleContent(View popupView) {
        TextView loginAs = (TextView) popupView.findViewById(R.id.loginas);
        TextView addPersonalisation = (TextView) popupView.findViewById(R.id.addPersonalisation);
        TextView logout = (TextView) popupView.findViewById(R.id.logout);

        loginAs.setText(getResources().getString(R.string.login_as));
        addPersonalisation.setText(getResources().getString(R.string.add_personalisation));
        logout.setText(getResources().getString(R.string.logout));
    }

    /**
     * The popup is built on demand if it does not exist yet, then shown or hidden by its current
     * state.
     */
    private void toggleServicePopup() {
        if (null != popup) {
            if (popup.isShowing()) {
                showServicePopup(false);
            } else {
                showServicePopup(true);
            }
        } else {
            setupServicePopup();
            showServicePopup(true);
        }
    }

    /**
     * Showing dims the content and the tab bar to foreground alpha 150 of 255, flips the menu
     * arrow and drops the popup below the toolbar. Hiding makes the content transparent, dismisses
     * the popup and plays the slide-up animation.
     */
    private void showServicePopup(boolean show) {
        if (show) {
            popup.getContentView().setAlpha(1.0f);
            contentFrame.getForeground().setAlpha(150);
            tabhostLayout.getForeground().setAlpha(150);

            toolbar.menuButton.setImageResource(R.drawable.icon_up);
            CommonUtil.slideDown(this, popup.getContentView());
            popup.showAsDropDown(toolbar);
            AnalyticsManager.logEvent("Service Selection popup", MainActivity.class.getName());
        } else {
            popup.getContentView().setAlpha(0f);
            popup.dismiss();
            CommonUtil.slideUp(this, popup.getContentView());
        }
    }

    public void setTabsHidden(boolean hidden) {
        // Only the tab bar: the screens' content frame lives inside the tab host.
        if (hidden) {
            tabHost.getTabWidget().setVisibility(View.GONE);
        } else {
            tabHost.getTabWidget().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Saves the id and labels the toolbar. For example, name "Home" and id "S1" give "Home S1",
     * and a blank name gives "S1".
     */
    private void applyService(M1Service service) {
        session.saveSelectedServiceId(service.id);

        // service alias, service id
        String serviceText = null;
        if (CommonUtil.isBlank(service.name)) {
            serviceText = service.id;
        } else {
            serviceText = service.name + " " + service.id;
        }
        toolbar.serviceIdText.setText(serviceText);
    }

    /**
     * Tab 3 shows a badge when the parsed due amount is positive. For example, "12.50" shows it,
     * "0.00" hides it, and "abc" is only reported, leaving the badge as it was. A blank amount
     * changes nothing.
     */
    private void updateTabBadge(String dueAmt){
        if (CommonUtil.isBlank(dueAmt)) return;

        try {
            double amountDue = Double.parseDouble(dueAmt);

            View view = tabHost.getTabWidget().getChildAt(3);
            if (amountDue > 0){
                view.findViewById(R.id.ivTabBadge).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.ivTabBadge).setVisibility(View.GONE);
            }
        } catch (NumberFormatException nfe){
            Logger.reportError("Cannot parse " + dueAmt + " to double", nfe);
        }
    }
    // endregion

    // Public Methods

    /**
     * Open relevant receipt page after redirecting user back from AXS payment.
     */
    public void openReceiptPage() {
        String id = getQueryParam("tx_id");
        String amount = getQueryParam("tx_amt");
        // Values come from the stored pay-bill intent. Only tx_status "Y" counts as successful,
        // and any other value, including a missing one (read as ""), counts as unsuccessful.
        String status = getQueryParam("tx_status").equals("Y") ? "successful" : "unsuccessful";

        try {
            Bundle arg = new Bundle();
            arg.putString("transactionRef", id);
            arg.putString("paymenttype", "axs");
            arg.putString("axsstatus", status);
            arg.putString("axsamt", amount);
            RootTabFragment currentFragmentContainer = getCurrentFragment();
            if (null == currentFragmentContainer) {
                Logger.error("MainActivity.openReceiptPage unexpected null from getCurrentFragment()");
                return;
            }

            // The receipt is opened through the fragment currently at the tab's root, which is
            // cast to BaseFragment. Any exception in this block is reported and no receipt opens.
            BaseFragment fragment = (BaseFragment) currentFragmentContainer.getRootChildFragment();
            fragment.showBillResult(fragment, arg);
        } catch (Exception e) {
            Logger.reportError("Fail to open openReceiptPage instance1", e);
        }
    }

    /**
     * Never returns null: a missing URI or a missing parameter both yield "".
     */
    private String getQueryParam(String paramName) {
        Uri uri = axsIntent.getData();
        if (null == uri) {
            return "";
        }

        String result = uri.getQueryParameter(paramName);
        if (null == result) {
            return "";
        }
        return result;
    }

    /**
     * Only root fragments that implement ClickListener are refreshed. A BillFragment also gets
     * onRefresh after refresh.
     */
    public void refreshCurrentPage() {
        RootTabFragment currentFragmentContainer = getCurrentFragment();
        if (null != currentFragmentContainer) {
            Fragment fragment = currentFragmentContainer.getRootChildFragment();
            if (fragment instanceof ClickListener) {
                ClickListener tabFragment = (ClickListener) fragment;
                tabFragment.refresh();
                if (tabFragment instanceof BillFragment) {
                    BillFragment billfrag = (BillFragment) tabFragment;
                    billfrag.onRefresh();
                }
            }
        }
    }

    /**
     * Clears cached events and redemptions, and the roaming usage for the selected service, from
     * the session.
     */
    public void clearAccountState() {
        session.clearEvents();
        session.setRedemption(null);
        session.setLastRedemption(null);
        session.clearRoamingUsage(session.getSelectedServiceId());
    }

    /**
     * Starts an asynchronous request. The count reaches the toolbar through the NotificationsEvent
     * handler.
     */
    public void updateNotificationCount(){
        Logger.debug("updateNotification() called");
        NotificationInbox inbox = session.getNotificationInbox();
        inbox.getUnreadNotificationCount();
    }

    @Override
    public void updateSubToolbar(boolean visible, String text,
            SubToolbar.ButtonPosition buttonPosition) {
        // The main toolbar and the sub toolbar are never shown together: a visible sub toolbar
        // takes the given text and button position and hides the main one.
        if (visible) {
            toolbar.setVisibility(View.GONE);
            subToolbar.setVisibility(View.VISIBLE);
            subToolbar.setText(text);
            subToolbar.setButtonPosition(buttonPosition);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            subToolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Open WebViewActivity to display the WebView
     * @param title The title to be displayed in the ActionBar
     * @param url The url to be loaded
     * @param isTextView Whether the content is shown as a text view
     */
    public void openWebView(String title, String url, boolean isTextView) {
        // WebViewActivity expects the title, URL and text-view flag inside a nested bundle stored
        // under "WEBVIEWACTIVITYBUNDLE", not as top-level extras.
        Intent intent = new Intent(this, WebViewActivity.class);
        Bundle bundle = new Bundle();
        
        bundle.putString("WEBVIEWACTIVITYBUNDLETITLE", title);
        bundle.putString("WEBVIEWACTIVITYBUNDLEURL", url);
        bundle.putBoolean("WEBVIEWISTEXTVIEW", isTextView);
        
        intent.putExtra("WEBVIEWACTIVITYBUNDLE", bundle);
        startActivity(intent);
    }
    
}

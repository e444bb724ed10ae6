/*
 * Shows data usage for the selected service line: the billing cycle, the amount used with a
 * percentage bar, the entitlement breakdown, per-line usage for shared plans, add-on bundles, and
 * two opt-in switches for usage SMS alerts and automatic data boost. A LocalUsage cached in
 * uiController under the msisdn is rendered at once when present; otherwise requests go out, and
 * their results come back as LocalUsageEvent or VASEvent through the onEventMainThread overloads,
 * which replace the field, re-cache it and redraw. Each switch change opens a confirmation popup,
 * then sends a request, then shows an acknowledgement dialog on success or puts the switch back on
 * failure. Views are bound in onCreateView, and onActivityCreated and the event handlers rely on
 * them being bound.
 */
package app.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.m1.mym1.R;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.bean.AccountVAS;
import com.m1.mym1.bean.ChildPlan;
import com.m1.mym1.bean.LocalUsage;
import com.m1.mym1.bean.PlanDetail;
import com.m1.mym1.bean.UsageDetail;
import com.m1.mym1.bean.UsageResult;
import com.m1.mym1.bean.event.LocalUsageEvent;
import com.m1.mym1.bean.event.VASEvent;
import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.restclient.response.DataBoostResponse;
import com.m1.mym1.ui.DisclaimerContainer;
import com.m1.mym1.ui.MessageDialog;
import com.m1.mym1.ui.StepUpLoginDialog;
import com.m1.mym1.util.AnalyticsManager;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.ConfigProperties;
import com.m1.mym1.util.CustomizedSwipeRefreshLayout;
import com.m1.mym1.util.ErrorHandler;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.ProgressHud;
import com.m1.mym1.util.cache.SharedPreferenceStore;

import app.adapters.DataUsageAdapter;
import app.adapters.VasEntitlementAdapter;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class LocalDataFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, CompoundButton.OnCheckedChangeListener, View.OnTouchListener{
	
	/**
	 * Popup for the usage alert confirmation; it is inflated once by setupAlertPopup and reused,
	 * and its buttons report back through onClick.
	 */
	private PopupWindow popupWindow;
	/**
	 * Set by onTouch just before a touch-driven change, then cleared by onCheckedChanged, so that
	 * setChecked calls made in code do not open the confirmation popup.
	 */
	private boolean userToggled;
	/**
	 * Background check started for a successful VASEvent; it is kept here so onDestroy can cancel
	 * it.
	 */
	private AsyncTask vasTask;
	/**
	 * Service id read once in onActivityCreated; it is the key for every getLocalUsage and
	 * putLocalUsage call.
	 */
	String msisdn;

    private TextView dataUsedPercent;
	private ProgressBar usageProgress;
	private LinearLayout datapassportUsageLayout;
	private RelativeLayout lowerContainer;
    private RelativeLayout usedPercentContainer;
    private TextView buyAddOnsText;
	RelativeLayout buyAddOnsLayout;
    Switch usageAlertSwitch;
    private ProgressBar switchAlertProgress;
	private RecyclerView vasRecycler;
	private RecyclerView usageRecycler;
    private TextView switchAlertDesc;
    private CardView usedRow;
	private CardView bundleRow;
    private RelativeLayout regPanRow;
    private CardView lowerCard;
	/**
	 * Current usage model; every LocalUsageEvent replaces it with the event's bean before the
	 * event is handled.
	 */
	LocalUsage localUsage;
	private TextView usedText;
	private TextView entitlementText;
	private TextView bundleTotal;
	private TextView regPlanName;
	private TextView regPlanText;
	private TextView datapassportUsed;
	private TextView billingCycle;
    private TextView entitlementLabel;
    private DisclaimerContainer disclaimer;
    /**
     * Views inside the reused alert popup, filled on each setupAlertPopup call; showDataBoostPopup
     * uses local variables of the same names instead.
     */
    private TextView titleText;
    private TextView subscribeText;
	private TextView usageUsedGb;
	private TextView datapassportParam;
	private TextView bundleTotalParam;
	private TextView regPlanParam;
	
	
	//Data Boost
	private LinearLayout dataBoostContainer;
	private RelativeLayout dataBoostUsageLayout;
	private TextView dataBoostUsed;
	private TextView dataBoostParam;
	Switch dataBoostSwitch;
	private TextView dataBoostMsg;

    /**
     * Builds the popup only on the first call and then retitles it from the switch state, which
     * has already flipped by the time this runs: checked means the user is asking to subscribe,
     * unchecked means unsubscribe.
     */
    private void setupAlertPopup() {
        if (popupWindow == null) {
            View mPopupView = LayoutInflater.from(context).inflate(R.layout.sms_subscription_popup, null);

            // The popup is full-screen and focusable, so it takes input until one of its two
            // buttons dismisses it.
            popupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            Button btnDismiss = (Button) mPopupView.findViewById(R.id.popup_dismiss);

            titleText = (TextView) mPopupView.findViewById(R.id.title);
            btnDismiss.setOnClickListener(this);

            Button btnConfirm = (Button) mPopupView.findViewById(R.id.popup_confirm);
            btnConfirm.setOnClickListener(this);

            subscribeText = (TextView) mPopupView.findViewById(R.id.subscribe_to);
        }
        popupWindow.setOutsideTouchable(false);

        String text;
        if(!usageAlertSwitch.isChecked()) {
            titleText.setText(getString(R.string.confirm_unsubs));
            text = getResources().getString(R.string.unsubscribe_to);
        } else {
            titleText.setText(R.string.confirm_subs);
            text =getResources().getString(R.string.subscribe_to);
        }
        subscribeText.setText(text);
    }

    /**
     * Unlike the alert popup, a new PopupWindow is inflated on every call, and its buttons get
     * their own listener objects bound to that instance instead of this fragment's onClick.
     */
    final void showDataBoostPopup() {
        View mPopupView = LayoutInflater.from(context).inflate(R.layout.sms_subscription_popup, null);

        final PopupWindow dataBoostPopup = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        Button btnDismiss = (Button) mPopupView.findViewById(R.id.popup_dismiss);
        TextView titleText = (TextView) mPopupView.findViewById(R.id.title);
        Button btnConfirm = (Button) mPopupView.findViewById(R.id.popup_confirm);
        TextView subscribeText = (TextView) mPopupView.findViewById(R.id.subscribe_to);
        // The layout's vas_name view is reused here to show the data boost option text for the
        // requested state, and the subscribe line is hidden.
        TextView totalToPayText = (TextView) mPopupView.findViewById(R.id.vas_name);
        btnDismiss.setOnClickListener(new PopupCheckClickListener(this, dataBoostPopup));
        btnConfirm.setOnClickListener(new DataBoostClickListener(this, dataBoostPopup));
        dataBoostPopup.setOutsideTouchable(false);

        String title;
        if (!dataBoostSwitch.isChecked()) {
            title = getString(R.string.deactivate_data_boost);
            totalToPayText.setText(R.string.auto_data_boost_opts_for_off);
        } else {
            title = getString(R.string.activate_data_boost);
            totalToPayText.setText(R.string.auto_data_boost_opts_for_on);
        }
        titleText.setText(title);
        subscribeText.setVisibility(View.GONE);

        // Anchored to the fragment root, so getView() must be non-null; this only happens while
        // the view exists.
        dataBoostPopup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        if (dataBoostSwitch.isChecked()) {
            AnalyticsManager.logEvent("Confirm Enable Data Always On popup", LocalDataFragment.class.getName());
        } else {
            AnalyticsManager.logEvent("Confirm Disable Data Always On popup", LocalDataFragment.class.getName());
        }
    }
	
	
	/**
	 * Runs only after the activation request succeeds, so the cached data boost state is updated
	 * to match the switch at that point and not when the switch moves.
	 */
	private void showDataBoostAck() {
        String ackMsg = dataBoostSwitch.isChecked() ? context.getString(R.string.vas_sms_ack_msg_sub) : context.getString(R.string.vas_sms_ack_msg_unsub);
        localUsage.dataBoostDetails.activated = dataBoostSwitch.isChecked();
        MessageDialog dialog = new MessageDialog(context);
        dialog.setTitle(getResources().getString(R.string.requestsubmitted));
        dialog.setConfirmButtonText("OK");
        dialog.setMessage(ackMsg);
        dialog.setConfirmListener(new PrimaryDialogDismissListener(this));
        dialog.show();
        AnalyticsManager.logEvent("Request Submission popup", LocalDataFragment.class.getName());
	}
	
    /**
     * Called only on a successful TOGGLE_DATA_USAGE_ALERT; writing the switch state into
     * localUsage here makes it the value that later failures revert to.
     */
    private void showUsageAlertAck() {

        String ackMsg = usageAlertSwitch.isChecked() ? context.getString(R.string.vas_sms_ack_msg_sub) : context.getString(R.string.vas_sms_ack_msg_unsub);
        localUsage.usageAlertEnabled = usageAlertSwitch.isChecked();
        MessageDialog dialog = new MessageDialog(context);
        dialog.setTitle(getResources().getString(R.string.requestsubmitted));
        dialog.setConfirmButtonText("OK");
        dialog.setMessage(ackMsg);
        dialog.setConfirmListener(new SecondaryDialogDismissListener(this));
        dialog.show();
        AnalyticsManager.logEvent("Request Submission popup", LocalDataFragment.class.getName());
    }
    
    
	/**
	 * Needs bindViews to have run first, because both views are looked up there.
	 */
	public void bindListeners() {
		buyAddOnsLayout.setOnClickListener(this);
		swipeRefresh.setOnRefreshListener(this);
	}

    /**
     * Passed to ErrorHandler when loading the usage fails.
     */
    private StepUpLoginDialog.StepUpListener vasListener = new UsageCallback(this);
    /**
     * Listener for the data boost switch; it is detached and attached again around reverts in code
     * so that those do not trigger it.
     */
    CompoundButton.OnCheckedChangeListener checkedListener = new ToggleCheckListener2(this);


    /**
     * Renders whatever is cached and requests only the parts that are missing: data boost status,
     * usage, and alert status each have their own request, and their replies reach
     * onEventMainThread(LocalUsageEvent) in any order.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        msisdn = uiController.getSelectedServiceId();
        userToggled = false;
        // May return null when nothing is cached for this service yet, which the else branch below
        // handles by creating a fresh model and requesting both usage and data boost.
        localUsage = uiController.getLocalUsage(msisdn);

        Logger.info("Local Usage:" + localUsage);
        if (localUsage != null) {
            if (localUsage.dataBoostDetails != null) {
                updateDataBoost(localUsage.dataBoostDetails);
            } else {
                // With no data boost details cached, the section stays as laid out until
                // GET_DATA_BOOST arrives.
                localUsage.getDataBoostStatus();
            }

            if (localUsage.usageResult != null) {
                updateUsage(localUsage);
            } else {
                localUsage.getUsage(MyM1Request.getInstance(context));
            }
        } else {
            localUsage = new LocalUsage(msisdn);
            localUsage.getUsage(MyM1Request.getInstance(context));
            localUsage.getDataBoostStatus();
        }

        //Show Alert option
        if (localUsage.usageAlertEnabled == null) {
            // A null alert status means it was never fetched; the switch stays hidden behind its
            // progress spinner until GET_DATA_USAGE_ALERT arrives.
            localUsage.getDataUsageAlertStatus(MyM1Request.getInstance(context));
        } else {
            lowerContainer.setVisibility(View.VISIBLE);
            switchAlertProgress.setVisibility(View.GONE);
            usageAlertSwitch.setVisibility(View.VISIBLE);
            // The state is set before the listeners are attached, so this initial setChecked does
            // not reach onCheckedChanged.
            usageAlertSwitch.setChecked(localUsage.usageAlertEnabled);
            usageAlertSwitch.setOnClickListener(this);
            usageAlertSwitch.setOnTouchListener(this);
            usageAlertSwitch.setOnCheckedChangeListener(this);
            applyUsageAlert(localUsage);
        }

    }

    /**
     * Reacts only to changes a touch caused: the flag is cleared right away, so later setChecked
     * reverts (from the dismiss button or a failed request) pass through without opening the popup
     * again.
     */
    @Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
		if (userToggled ) {
			userToggled = !userToggled;
            setupAlertPopup();
            // Anchored to usedRow only to reach the window; CENTER gravity places the popup in the
            // middle of the screen.
            popupWindow.showAtLocation(usedRow, Gravity.CENTER, 0, 0);

            if(usageAlertSwitch.isChecked()) {
                AnalyticsManager.logEvent("Confirm Data Usage Alert Sub popup", LocalDataFragment.class.getName());
            } else {
                AnalyticsManager.logEvent("Confirm Data Usage Alert Unsub popup", LocalDataFragment.class.getName());
            }
		}
	}

	/**
	 * Handles the add-ons row, the alert switch, and the two buttons of the shared alert popup;
	 * the data boost popup's buttons have their own listeners.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.localdata_fragment_layout_buy_data_add_ons:
            startFragmentByClass(VasDetailFragment.class, null, VasDetailFragment.class.getName());
			break;
		
		// A click on the switch also opens the confirmation, using the state the switch has just
		// taken.
		case R.id.localdata_fragment_switch_alert:

            setupAlertPopup();
			popupWindow.showAtLocation(usedRow, Gravity.CENTER, 0, 0);
			if(usageAlertSwitch.isChecked()) {
                AnalyticsManager.logEvent("Confirm Data Usage Alert Sub popup", LocalDataFragment.class.getName());
            } else {
                AnalyticsManager.logEvent("Confirm Data Usage Alert Unsub popup", LocalDataFragment.class.getName());
            }
			break;
		// Cancelling puts the switch back to its state before the tap, for example checked back to
		// unchecked; by now userToggled has been cleared, so this does not reopen the popup.
		case R.id.popup_dismiss:
			popupWindow.dismiss();
            if(usageAlertSwitch.isChecked()) {
                usageAlertSwitch.setChecked(false);
            } else {
                usageAlertSwitch.setChecked(true);
            }
            break;
		case R.id.popup_confirm:

			// The switch already shows the requested state, so that value is sent;
			// localUsage.usageAlertEnabled keeps the old value until the reply succeeds.
			boolean statusNew = usageAlertSwitch.isChecked();
			localUsage.toggleDataUsageAlert(MyM1Request.getInstance(context), statusNew);
			// The HUD is closed by dismissLoading when TOGGLE_DATA_USAGE_ALERT arrives.
			progressHelper = ProgressHud.showMessage(context, getString(R.string.loading_send_req));
			popupWindow.dismiss();
			break;

		default:
			break;
		}
	}


	/**
	 * Binds views and then listeners, in that order, because bindListeners uses views that
	 * bindViews looks up; the cast requires the host activity to be MainActivity, or it throws
	 * ClassCastException.
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragView = inflater.inflate(R.layout.fragment_localdata, container, false);
		bindViews(fragView);
		bindListeners();
        switchAlertDesc.setText(ConfigProperties.getInstance().getStyledProperty("usage.data.alert.desc"));
        MainActivity mainContainer = (MainActivity) context;
		mainContainer.updateSubToolbarLeft(true, getResources().getString(R.string.title_data));
		return fragView;
	}
	
	/**
	 * Cancels with interruption any VAS check still running so that it does not outlive the
	 * fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (vasTask != null) {
			vasTask.cancel(true);
		}
	}
	
    /**
     * On success, hands the VAS data to a background task on the shared thread pool instead of
     * processing it on the main thread; on failure, shows the error with a back or refresh action
     * and stops the loading indicators.
     */
    @SuppressLint("StaticFieldLeak")
    public void onEventMainThread(VASEvent event)  {
        if (event.isSuccessful) {
            AccountVAS accountVAS =  (AccountVAS) event.bean;
            
            // Replaces any earlier reference, so onDestroy cancels only the most recent task.
            vasTask = new VasCheckTask(this, accountVAS).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            ErrorHandler.handleError(activity, null, event.errorType, event.responseStatus.description, new BackOrRefreshCallback(this));
            dismissLoading();
        }
    }

	/**
	 * Logs the screen view on every start, including a return from the back stack.
	 */
	@Override
	public void onStart() {
		super.onStart();
		AnalyticsManager.logEvent("Data Usage Details screen", LocalDataFragment.class.getName());
	}
	
	/**
	 * Returning false leaves the event to the Switch, so it still toggles and then calls
	 * onCheckedChanged with the flag already set.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		userToggled = true;
		return false;
	}
	

	/**
	 * Both recyclers get vertical linear layouts with nested scrolling off, so they scroll with
	 * the surrounding page instead of on their own.
	 */
	public void bindViews(View v) {
		dataUsedPercent = (TextView) v.findViewById(R.id.localdata_fragment_data_used_in_percentage);
		billingCycle = (TextView) v.findViewById(R.id.localdata_fragment_billing_cycle);
		usedText = (TextView) v.findViewById(R.id.localdata_fragment_local_data_detail_usage_used);
		entitlementText = (TextView) v.findViewById(R.id.localdata_fragment_local_data_detail_usage_entitlement);
		usageProgress = (ProgressBar) v.findViewById(R.id.localdata_fragment_data_progressbar);
		entitlementLabel = (TextView) v.findViewById(R.id.localdata_fragment_local_data_detail_usage_entitlement_text);
		datapassportUsageLayout = (LinearLayout) v.findViewById(R.id.localdata_fragment_main_datapassport_usage);
		datapassportUsed = (TextView) v.findViewById(R.id.localdata_fragment_main_datapassport_used);
		buyAddOnsText = (TextView) v.findViewById(R.id.localdata_fragment__buy_data_add_ons_text);
        switchAlertDesc = (TextView) v.findViewById(R.id.localdata_fragment_switch_alert_desc);

        bundleRow = (CardView) v.findViewById(R.id.data_bundle_row);
        usedRow = (CardView) v.findViewById(R.id.data_used_row);
        lowerCard = (CardView) v.findViewById(R.id.localdata_fragment_lower_container_cardlayout);
		usageRecycler = (RecyclerView) v.findViewById(R.id.data_usage_recyclerview);
		usageRecycler.setHasFixedSize(true);
		usageRecycler.setNestedScrollingEnabled(false);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false); 
		usageRecycler.setLayoutManager(mLayoutManager);	
		regPanRow = (RelativeLayout) v.findViewById(R.id.localdata_fragment_reg_pan_row);
        usedPercentContainer = (RelativeLayout) v.findViewById(R.id.used_percentage_container);
        bundleTotal = (TextView) v.findViewById(R.id.localdata_fragment_data_bundle_total_entitlement);
        regPlanName = (TextView) v.findViewById(R.id.localdata_fragment_reg_plan_text);
        regPlanText = (TextView) v.findViewById(R.id.localdata_fragment_reg_plan);
        vasRecycler = (RecyclerView) v.findViewById(R.id.localdata_fragment_vas_recyclerview);
        vasRecycler.setHasFixedSize(true);
        vasRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        vasRecycler.setNestedScrollingEnabled(false);
        
        usageUsedGb = (TextView) v.findViewById(R.id.localdata_fragment_usage_used_gb);
        datapassportParam = (TextView) v.findViewById(R.id.localdata_fragment_main_datapassport_param);
        bundleTotalParam = (TextView) v.findViewById(R.id.localdata_fragment_data_bundle_total_param);
        regPlanParam = (TextView) v.findViewById(R.id.localdata_fragment_reg_plan_param);
        
		usageAlertSwitch = (Switch) v.findViewById(R.id.localdata_fragment_switch_alert);
        switchAlertProgress = (ProgressBar) v.findViewById(R.id.localdata_fragment_switch_alert_progress);
		lowerContainer = (RelativeLayout) v.findViewById(R.id.localdata_fragment_lower_container_relativelayout);
		buyAddOnsLayout = (RelativeLayout) v.findViewById(R.id.localdata_fragment_layout_buy_data_add_ons);
		swipeRefresh = (CustomizedSwipeRefreshLayout) v.findViewById(R.id.swiperefreshcontainer);
		swipeRefresh.setColorSchemeColors(ContextCompat.getColor(context, R.color.m1_orange_dark));
		disclaimer = v.findViewById(R.id.disclaimer_container);
		// Pull-to-refresh starts disabled here; onRefresh runs only if the layout is enabled.
		swipeRefresh.setEnabled(false);
		
		//Data Boost
		dataBoostContainer = (LinearLayout) v.findViewById(R.id.main_container_data_boost);
		dataBoostUsageLayout = (RelativeLayout) v.findViewById(R.id.data_boost_usage_layout);
		dataBoostUsed = (TextView) v.findViewById(R.id.data_boost_used);
		dataBoostParam = (TextView) v.findViewById(R.id.data_boost_param);
		dataBoostSwitch = (Switch) v.findViewById(R.id.data_boost_switch);
		dataBoostMsg = (TextView) v.findViewById(R.id.data_boost_msg);
        
	}
	
	/**
	 * When true, always fetches from the network; when false, first replays a cached VASEvent for
	 * this service straight through onEventMainThread, and only requests when none is cached,
	 * passing the same false flag on.
	 */
	public void loadVas(boolean requestFromNetwork) {
		if (requestFromNetwork) {
            AccountVAS accountVAS = new AccountVAS(uiController.getSelectedServiceId(), uiController.getServiceTypeOfSelected());
            accountVAS.getVAS(MyM1Request.getInstance(context), requestFromNetwork);
        } else {
            AccountVAS accountVAS;
            VASEvent vasEvent = (VASEvent) uiController.getEvent(VASEvent.class, uiController.getSelectedServiceId());
            if (vasEvent != null) {
                onEventMainThread(vasEvent);
            } else {
                accountVAS = new AccountVAS(uiController.getSelectedServiceId(), uiController.getServiceTypeOfSelected());
                accountVAS.getVAS(MyM1Request.getInstance(context), requestFromNetwork);
            }
        }
	}
	
	/**
	 * Also stops the swipe spinner, so each request path that calls this clears both indicators.
	 */
	@Override
	public void dismissLoading() {
		super.dismissLoading();
        swipeRefresh.setRefreshing(false);
	}
	
    /**
     * Dispatches on the event type; the field is replaced first, so every branch, including
     * failures, reads the event's copy of the model.
     */
    public void onEventMainThread(LocalUsageEvent event) {
        Logger.debug("Received LocalUsageEvent: "+event);

        localUsage = (LocalUsage) event.bean;
        LocalUsageEvent.Type eventType = event.type;
        // Alert status fetch: on success the lower section and the switch are shown and wired
        // exactly as in onActivityCreated; on failure the whole lower section is hidden.
        if(eventType == LocalUsageEvent.Type.GET_DATA_USAGE_ALERT) {
            if (event.isSuccessful) {


                lowerContainer.setVisibility(View.VISIBLE);
                switchAlertProgress.setVisibility(View.GONE);
                usageAlertSwitch.setVisibility(View.VISIBLE);
                usageAlertSwitch.setChecked(localUsage.usageAlertEnabled);
                usageAlertSwitch.setOnClickListener(this);
                usageAlertSwitch.setOnTouchListener(this);
                usageAlertSwitch.setOnCheckedChangeListener(this);
                applyUsageAlert(localUsage);
                uiController.putLocalUsage(msisdn, localUsage);
            } else {
                lowerContainer.setVisibility(View.GONE);
                switchAlertProgress.setVisibility(View.GONE);
                usageAlertSwitch.setVisibility(View.VISIBLE);
                // Guarded because a null Boolean would throw when unboxed into setChecked.
                if(localUsage.usageAlertEnabled != null)
                    usageAlertSwitch.setChecked(localUsage.usageAlertEnabled);
                ErrorHandler.handleError(getActivity(), getView(), event.errorType, event.responseStatus.description, (ErrorHandler.ErrorDialogAction) null);
            }
        } else if (eventType == LocalUsageEvent.Type.TOGGLE_DATA_USAGE_ALERT) {
            dismissLoading();
            if (event.isSuccessful) {
                showUsageAlertAck();
                uiController.putLocalUsage(msisdn, localUsage);
            } else {
                usageAlertSwitch.setChecked(localUsage.usageAlertEnabled);
                ErrorHandler.handleError(getActivity(), getView(), event.errorType, event.responseStatus.description, (ErrorHandler.ErrorDialogAction) null);
            }
        } else if (eventType == LocalUsageEvent.Type.GET_DATA_USAGE) {
            dismissLoading();
            if(event.isSuccessful){
                uiController.putLocalUsage(msisdn, localUsage);
                updateUsage(localUsage);
                if (localUsage.usageAlertEnabled != null) {
                    applyUsageAlert(localUsage);
                }
            }else {
                ErrorHandler.handleError(getActivity(), getView(), event.errorType, event.responseStatus.description, vasListener);
            }

        } else if (eventType == LocalUsageEvent.Type.GET_DATA_BOOST) {
            if (event.isSuccessful) {
                uiController.putLocalUsage(msisdn, localUsage);
                updateDataBoost(localUsage.dataBoostDetails);
                if (localUsage.usageResult != null)
                    updateUsage(localUsage);
            }

        } else if (eventType == LocalUsageEvent.Type.ACTIVATE_DATA_BOOST) {
            // Uses the progress HUD that was shown when the activation request was sent.
            progressHelper.dismiss();
            if (event.isSuccessful) {
                showDataBoostAck();
            } else {
                // Reverts the switch with the listener removed, so the revert does not start
                // another confirmation or request.
                dataBoostSwitch.setOnCheckedChangeListener(null);
                dataBoostSwitch.setChecked(!dataBoostSwitch.isChecked());
                dataBoostSwitch.setOnCheckedChangeListener(checkedListener);
                CommonUtil.showToastWithDuration(context, event.responseStatus.description,Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Returns a new list with the primary service's entry first and the rest in their original
     * order, for example [B, A(primary), C] becomes [A, B, C]. If several entries match the
     * primary id, only the last one matched is moved to the front.
     */
    private List<UsageDetail> sortUsageDetails(UsageResult usageResult) {
        String primaryId = usageResult.service_id;
        // Copied so the removal below does not change usageResult's own list; the entries
        // themselves are shared, so the plan_name assignments below do change them.
        List<UsageDetail> details = new ArrayList<>(usageResult.usage.details);
        List<UsageDetail> detailsAfterSort = new ArrayList<>();
        UsageDetail primaryDetail = null;

        Iterator<UsageDetail> iterator = details.iterator();
        while (iterator.hasNext()) {
            UsageDetail usageDetail = iterator.next();
            // The primary match ignores case, but the child plan match below is exact; a
            // non-primary entry with no matching child plan keeps its own plan_name.
            if (usageDetail.service_id.equalsIgnoreCase(primaryId)) {
                primaryDetail = usageDetail;
            } else {
                // child_plans must be non-null here; updateChildPlans calls this only when the
                // list is non-empty.
                for (ChildPlan childPlan : usageResult.child_plans) {
                    if (childPlan.service_id.equals(usageDetail.service_id)) {
                        usageDetail.plan_name = childPlan.plan_name;
                        break;
                    }
                }
            }
        }

        if (primaryDetail != null) {
            detailsAfterSort.add(primaryDetail);
            details.remove(primaryDetail);
        }

        detailsAfterSort.addAll(details);

        return detailsAfterSort;
    }

    /**
     * Decides whether the alert switch is shown, hidden, enabled or disabled; it needs both the
     * usage result and the alert status, and a null status shows the spinner instead.
     */
    private void applyUsageAlert(LocalUsage localUsage) {
        // Without usage yet, this runs again once the usage result arrives.
        if (localUsage.usageResult == null) {
            return;
        }
        BigDecimal totalDataInGB = CommonUtil.toMegabytesTwoDecimals(localUsage.usageResult.usage.total_entitlement_bytes);
        // Shared-plan child lines, lines with no entitlement, and entitlements at the 99999999
        // threshold, which updateUsage labels unlimited, get no alert option.
        if (localUsage.usageResult.is_surfshare_child || localUsage.usageResult.usage.total_entitlement_bytes == null ||
                totalDataInGB.intValue() >= 99999999) {
            lowerContainer.setVisibility(View.GONE);
        } else if (localUsage.usageAlertEnabled != null) {
            usageAlertSwitch.setChecked(localUsage.usageAlertEnabled);
            switchAlertProgress.setVisibility(View.GONE);
            usageAlertSwitch.setVisibility(View.VISIBLE);

            // The toggle stays disabled while the stored date is still in the future
            long longMillis = SharedPreferenceStore.getInstance().getLong(uiController.getSelectedServiceId() + "usagealertconstant");

            // -1 means no lock has been stored; for example, a stored time one hour ahead disables
            // the switch, and a time already past enables it.
            if (longMillis != -1L && new Date(longMillis).after(new Date())) {
                usageAlertSwitch.setEnabled(false);
            } else {
                usageAlertSwitch.setEnabled(true);
            }

        } else {
            switchAlertProgress.setVisibility(View.VISIBLE);
            usageAlertSwitch.setVisibility(View.GONE);
        }
    }

    /**
     * Animates the bar from 0 to the given value over one second, slowing toward the end.
     */
    private void animateProgress(int percentage){
        ObjectAnimator anim = ObjectAnimator.ofInt(usageProgress, "progress", 0,percentage);
        anim.setDuration(1000);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();
    }

    /**
     * Reads the model from the uiController cache, not the field, and expects an entry for msisdn
     * to exist there; the spinner stops when GET_DATA_USAGE reaches dismissLoading.
     */
    @Override
    public void onRefresh() {
        swipeRefresh.setRefreshing(true);
        LocalUsage localUsage = uiController.getLocalUsage(msisdn);
        localUsage.getUsage(MyM1Request.getInstance(context));
    }


    /**
     * With child plans, shows the per-line list sorted by sortUsageDetails; without them, shows
     * only a data passport row, and only when its usage is above zero.
     */
    private void updateChildPlans(UsageResult usageResult) {

        if (usageResult.child_plans != null && usageResult.child_plans.size() > 0) {
            datapassportUsageLayout.setVisibility(View.GONE);
            usedRow.setVisibility(View.VISIBLE);
            showUsageDetails(sortUsageDetails(usageResult));
        } else {
            usedRow.setVisibility(View.GONE);
            if (usageResult.usage.dp_usage_bytes != null && usageResult.usage.dp_usage_bytes > 0) {
                datapassportUsageLayout.setVisibility(View.VISIBLE);
                CommonUtil.setDataUsageText(usageResult.usage.dp_usage_bytes, datapassportUsed, datapassportParam);
            } else {
                datapassportUsageLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Replaces the adapter on each call, so a redraw shows only the new list.
     */
    private void showUsageDetails(List<UsageDetail> usageDetails) {
        DataUsageAdapter adapter = new DataUsageAdapter(usageDetails);
        usageRecycler.setAdapter(adapter);
    }

    /**
     * Fills the whole usage screen from localUsage.usageResult, which must be non-null; the caller
     * in onActivityCreated and the event handlers check this first.
     */
    private void updateUsage(LocalUsage localUsage) {
        Date startDate;
        Date endDate;
        String dateStr = "- ";
        // If the end date fails to parse after the start date succeeded, dateStr keeps the
        // formatted start date, but both cycle dates fall back to today.
        try {
            startDate = CommonUtil.parseDate(localUsage.usageResult.usage.bc_start, "dd-MMM-yyyy");
            dateStr = CommonUtil.formatDate(startDate, getString(R.string.acc_date_format));
            endDate = CommonUtil.parseDate(localUsage.usageResult.usage.end_date, "dd-MMM-yyyy");
        } catch (ParseException e) {
            startDate = new Date();
            endDate = new Date();
        }
        // The disclaimer text from config has its $Date placeholder replaced with the cycle start,
        // or "- " when that date could not be parsed.
        String message = ConfigProperties.getInstance().getProperty("usage.message.detail.corpuser.disclaimer");
        message = message.replace("$Date", dateStr);
        message = ConfigProperties.getInstance().wrapHtml(message);
        disclaimer.showHtml(LocalDataFragment.class.getName(), context.getString(R.string.additional_information), message);
        String dateStrId = CommonUtil.formatDate(startDate,getString(R.string.data_cycle_format));
        String dateEndId = CommonUtil.formatDate(endDate,getString(R.string.data_cycle_format));
        String cycleMsg = getResources().getString(R.string.usage_bill_cycle,dateStrId,dateEndId);
        billingCycle.setText(cycleMsg);
        
        Double usedBytes;
        
        // Eligible data boost lines show only the basic usage here; boosted usage is shown
        // separately by updateDataBoost.
        if (localUsage.dataBoostDetails != null && localUsage.dataBoostDetails.eligible) {
        	usedBytes = localUsage.dataBoostDetails.basicUsageBytes;
        } else {
        	usedBytes = localUsage.usageResult.usage.current_usage_bytes;
        }
        
        BigDecimal current = CommonUtil.toGigabytesTwoDecimals(usedBytes);

        String gbmb = getResources().getString(R.string.gigabyte);
        
        // Amounts under 1 GB switch to megabytes, so a value that converts to 0.47 GB is shown in
        // MB with the MB label.
        if (current.doubleValue() < 1.0) {
            current = CommonUtil.toMegabytesTwoDecimals(usedBytes);
            gbmb = getResources().getString(R.string.megabyte);
        }
        
        // Used only for the threshold tests below; a null or zero result, or one at 99999999 or
        // more, selects the view without a percentage.
        BigDecimal totalDataInGB = CommonUtil.toMegabytesTwoDecimals(localUsage.usageResult.usage.total_entitlement_bytes);
        
        usageUsedGb.setText(gbmb);
        usedText.setText(current.toString());
        
        updateChildPlans(localUsage.usageResult);


        // Shared-plan child lines, lines whose first plan is OBP, and lines with no, zero or
        // unlimited entitlement get a simple "used" view without percentage, add-ons, alert
        // section or VAS list.
        if (localUsage.usageResult.is_surfshare_child ||
        		(!CommonUtil.isCollectionEmpty(localUsage.usageResult.plan_details) &&
        		localUsage.usageResult.plan_details.get(0).type == PlanDetail.DataType.OBP) ||
                totalDataInGB == null || totalDataInGB.compareTo(BigDecimal.ZERO) == 0 || totalDataInGB.intValue() >= 99999999) {
            usedPercentContainer.setVisibility(View.GONE);
            entitlementLabel.setVisibility(View.GONE);
            entitlementText.setVisibility(View.GONE);
            regPanRow.setVisibility(View.GONE);
            usageUsedGb.setText(gbmb + " " + getResources().getString(R.string.used));
            lowerCard.setVisibility(View.GONE);
            bundleTotalParam.setVisibility(View.GONE);
            
            // Only the unlimited case keeps the bundle row, with its total shown as unlimited
            // text.
            if((totalDataInGB != null && totalDataInGB.intValue()>=99999999) ){
                bundleRow.setVisibility(View.VISIBLE);
                bundleTotal.setText(getResources().getString(R.string.unlimited));
            }else{
                bundleRow.setVisibility(View.GONE);
            }

        } else {
            // The add-ons list is loaded only for lines with a finite entitlement, reusing a
            // cached VASEvent when one exists.
            loadVas(false);
            buyAddOnsText.setText(configs.getStyledProperty("promotion.vas.label"));
            usedPercentContainer.setVisibility(View.VISIBLE);
            entitlementLabel.setVisibility(View.VISIBLE);
            entitlementText.setVisibility(View.VISIBLE);
            regPanRow.setVisibility(View.VISIBLE);
            bundleRow.setVisibility(View.VISIBLE);
            lowerCard.setVisibility(View.VISIBLE);
            bundleTotalParam.setVisibility(View.VISIBLE);
            entitlementText.setText(CommonUtil.formatDataUsage(localUsage.usageResult.usage.total_entitlement_bytes));

            // The same used amount chosen above, data boost basic usage or current usage, is
            // measured against the total entitlement.
            BigDecimal useBucketBigDecimal = BigDecimal.valueOf(usedBytes.doubleValue());
            BigDecimal totalEntitlement = BigDecimal.valueOf(localUsage.usageResult.usage.total_entitlement_bytes);
            BigDecimal percentageUsed = CommonUtil.calculatePercentage(useBucketBigDecimal, totalEntitlement);

            dataUsedPercent.setText(percentageUsed.toString());

            // intValue truncates, so a percentage of 37.5 fills the bar to 37 while the text shows
            // 37.5.
            animateProgress(percentageUsed.intValue());

            List<PlanDetail> vasBundlePlans = new ArrayList<PlanDetail>();
            // Adds up non-null entitlements of every plan type, not just BP and VAS, to show as
            // the bundle total.
            double totalEntitlementBundleAmount = 0;

            if (localUsage.usageResult.plan_details != null) {
                Date now = new Date();
                for (PlanDetail planDetail : localUsage.usageResult.plan_details) {
                    if (planDetail.entitlement != null) {
                        totalEntitlementBundleAmount += planDetail.entitlement;
                    }
                    switch (planDetail.type) {
                        // The BP entry supplies the regular plan row; if more than one is present,
                        // the last one written wins.
                        case BP:
                            regPlanName.setText(planDetail.plan_name);
                            if (planDetail.entitlement != null) {
                                CommonUtil.setDataVolumeText(planDetail.entitlement,regPlanText,regPlanParam);
                            }
                            break;
                        // A VAS plan is listed only with a positive entitlement and either no end
                        // date or an end date not before now; an unparsable end date leaves it out
                        // of the list, but its entitlement is still in the total above.
                        case VAS:
                            if (!CommonUtil.isBlank(planDetail.end_date)) {
                                Date endDate1 = null;
                                try {
                                    endDate1 = CommonUtil.parseDate(planDetail.end_date, "dd-MMM-yyyy");
                                } catch (ParseException e) {
                                    // an unparsable end date leaves the plan out
                                }
                                if (endDate1 != null && !endDate1.before(now)) {
                                    if(planDetail.entitlement != null && planDetail.entitlement > 0){
                                        vasBundlePlans.add(planDetail);
                                    }
                                }
                            } else {
                                if(planDetail.entitlement != null && planDetail.entitlement > 0){
                                    vasBundlePlans.add(planDetail);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            CommonUtil.setDataVolumeText(totalEntitlementBundleAmount, bundleTotal,bundleTotalParam);
            VasEntitlementAdapter adapter = new VasEntitlementAdapter(vasBundlePlans);
            vasRecycler.setAdapter(adapter);
        }

        // Closes the loading HUD and the swipe spinner after either branch.
        dismissLoading();
    }

    /**
     * Shows the data boost section only for eligible lines; the switch reflects the activated
     * state, and a stored lock time still in the future disables it until that time passes.
     */
    private void updateDataBoost(DataBoostResponse.Response dataBoostDetails) {
        if (dataBoostDetails != null && dataBoostDetails.eligible) {
            dataBoostContainer.setVisibility(View.VISIBLE);
            // The state is set before the listener is attached, so on first display this
            // setChecked does not reach checkedListener.
            dataBoostSwitch.setChecked(dataBoostDetails.activated);
            dataBoostSwitch.setOnCheckedChangeListener(checkedListener);

            // Uses a key separate from the alert lock, so each switch is locked on its own; -1
            // means no lock is stored.
            long longMillis = SharedPreferenceStore.getInstance().getLong(uiController.getSelectedServiceId() + "databoostcache");
            if (longMillis == -1L || !new Date(longMillis).after(new Date())) {
                dataBoostSwitch.setEnabled(true);
            } else {
                dataBoostSwitch.setEnabled(false);
            }

            if (dataBoostDetails.boostedUsageBytes != null && dataBoostDetails.boostedUsageBytes > 0) {
                dataBoostUsageLayout.setVisibility(View.VISIBLE);

                BigDecimal bytesConvertedGb = CommonUtil.toGigabytesTwoDecimals(dataBoostDetails.boostedUsageBytes);
                String boostType = getResources().getString(R.string.gigabyte);
                // Below 1 GB the boosted amount is shown in megabytes; a null conversion hides the
                // row instead of showing an empty value.
                if (bytesConvertedGb != null && bytesConvertedGb.doubleValue() < 1.0) {
                    bytesConvertedGb = CommonUtil.toMegabytesTwoDecimals(dataBoostDetails.boostedUsageBytes);
                    boostType = getResources().getString(R.string.megabyte);
                }


                if (bytesConvertedGb != null) {
                    dataBoostUsed.setText(String.format(Locale.ENGLISH, "%s", bytesConvertedGb.toString()));
                    dataBoostParam.setText(boostType);
                } else {
                    dataBoostUsageLayout.setVisibility(View.GONE);
                }
            } else {
                dataBoostUsageLayout.setVisibility(View.GONE);
            }

        } else {
            dataBoostContainer.setVisibility(View.GONE);
        }
    }

}

/*
 * Builds the More screen, made of rows that open other fragments, external web pages or React
 * Native entry points, plus status values for language, landing page, biometric link, promotions,
 * SunPerks points, e-bill and eSIM. refresh fills the locally stored values at once, then starts a
 * JobRunner with eligibility, e-bill status and eSIM status jobs. Their results arrive through the
 * onEventMainThread overloads, which report each finished job to the runner and update the
 * matching rows. An eligible SunPerks result starts a second request for points, and that reply
 * shows the point total. A static router maps rewards/catalogue and rewards/dmp deep links to
 * React Native screens, which open after the first refresh.
 */
package app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.m1.mym1.R;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.bean.BiometricManager;
import com.m1.mym1.bean.EBill;
import com.m1.mym1.bean.EBillStatus;
import com.m1.mym1.bean.ESimStatus;
import com.m1.mym1.bean.SunPerks;
import com.m1.mym1.bean.event.AbstractBeanEvent;
import com.m1.mym1.bean.event.EBillEvent;
import com.m1.mym1.bean.event.EBillStatusEvent;
import com.m1.mym1.bean.event.ESimStatusEvent;
import com.m1.mym1.bean.event.ReloginEvent;
import com.m1.mym1.bean.event.SunperksEvent;
import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.ui.MessageDialog;
import com.m1.mym1.util.AnalyticsManager;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.ConfigProperties;
import com.m1.mym1.util.CustomizedSwipeRefreshLayout;
import com.m1.mym1.util.ErrorHandler;
import com.m1.mym1.util.JobRunner;
import com.m1.mym1.util.LocaleManager;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.OneLoginUrlLauncher;
import com.m1.mym1.util.cache.SharedPreferenceStore;
import com.m1.mym1.util.deeplink.DeeplinkManager;
import com.m1.mym1.util.deeplink.DeeplinkRouter;
import com.m1.mym1.util.deeplink.Destination;
import com.m1.mym1.util.deeplink.PathPattern;
import app.biometric.crypto.BiometricStatus;
import app.biometric.crypto.BiometricStatusChecker;
import app.db.SeenPromotionDb;
import app.listener.ClickListener;

public class MoreFragment extends BaseFragment implements View.OnClickListener, androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener, ClickListener, CompoundButton.OnCheckedChangeListener, JobRunner.JobListener {

    /**
     * Package-private. refresh hides it, and it shows again only after an eligible SunPerks
     * response.
     */
    RelativeLayout sunperksRow;
	private RelativeLayout storeLocatorRow, faqRow, distributorRow, languageRow, landingPageRow, aboutRow, touchRow, rewardsRow,
            promotionsRow, receiveEbillRow, updateEbillRow, unsubscribeEbillRow, esimRow, partnerOffersRow, walletItemsRow;

	private TextView languageContentView, landingPageView, touchIdLinkView, promotionsTextView, updateEbillContentView;
	private ProgressBar sunperksLoadingBar;
	private TextView sunperksValueView;
	Switch unsubscribeSwitch;

	/**
	 * refresh rebuilds all four beans for the selected service, and the status handlers replace
	 * ebillStatus and eSimStatus with the beans returned in their events.
	 */
	SunPerks sunperks;
	EBill ebill;
	EBillStatus ebillStatus;
    ESimStatus eSimStatus;


	/**
	 * Created by refresh. Every event handler except the e-bill one calls onJobFinished on it, so
	 * those handlers rely on refresh having run first.
	 */
	private JobRunner taskRunner;

	private static final DeeplinkRouter router;

	static {
		// Built once when the class loads. onActivityCreated matches the incoming deep link
		// against these two routes.
		final DeeplinkRouter.Builder builder = DeeplinkRouter.builder();

		builder.addRoute(
				new PathPattern(new PathPattern.LiteralSegment("rewards"), new PathPattern.LiteralSegment("catalogue")),
				new Destination(ReactNativeFragment.class, ReactNativeFragment.EntryPoint.M1_TREATS));

        builder.addRoute(
                new PathPattern(new PathPattern.LiteralSegment("rewards"), new PathPattern.LiteralSegment("dmp")),
                new Destination(ReactNativeFragment.class, ReactNativeFragment.EntryPoint.DMP_CATALOGUE));

		router = builder.build();
	}

	/**
	 * Only turning the switch off does anything: a 30 ms vibration, then step-up login if the M1
	 * id is empty, or else the unsubscribe confirmation. Because turning it on is ignored, the
	 * e-bill status handler can call setChecked(true) without starting an unsubscribe.
	 */
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
		if (!b) {
			Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(30);
			if (appSettings.getM1Id().isEmpty()) {
				requestStepUpLogin();
			} else {
				showUnsubscribeConfirm();
			}
		}
	}

	/**
	 * Needs bindViews to run first, because every view used here is assigned there. Each row sends
	 * its click to onClick, which picks the action by view id.
	 */
	public void bindClickListeners() {
		sunperksRow.setOnClickListener(this);
		storeLocatorRow.setOnClickListener(this);
		faqRow.setOnClickListener(this);
		distributorRow.setOnClickListener(this);
		languageRow.setOnClickListener(this);
		landingPageRow.setOnClickListener(this);
		aboutRow.setOnClickListener(this);
		rewardsRow.setOnClickListener(this);
		promotionsRow.setOnClickListener(this);
		receiveEbillRow.setOnClickListener(this);
		updateEbillRow.setOnClickListener(this);
        esimRow.setOnClickListener(this);
        partnerOffersRow.setOnClickListener(this);
        walletItemsRow.setOnClickListener(this);
		touchRow.setOnClickListener(this);
		unsubscribeSwitch.setOnCheckedChangeListener(this);
		// Registers this fragment as the pull-to-refresh listener, so a pull reaches onRefresh() and then
		// refresh.
		swipeRefresh.setOnRefreshListener(this);
		unsubscribeSwitch.setOnCheckedChangeListener(this);
	}

	/**
	 * JobRunner listener callback. It only stops the points spinner and the pull-to-refresh
	 * spinner.
	 */
	@Override
	public void jobComplete() {
		dismissLoading();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the views that refresh writes to are already bound.
		refresh();
        // The local variable named router hides the static field, which is why the field is
        // reached as MoreFragment.router. When the link resolves to a React Native destination,
        // its URI is written back to the activity intent before that screen opens.
        final Destination router = DeeplinkManager.resolveRoute(MoreFragment.router, 2);
        if (router.isRoutable() && router.isReactNative()){
            final Intent intent = activity.getIntent();
            intent.setData(router.getUri());
            activity.setIntent(intent);
            openScreen(router.getReactModule(), router.getExtras());
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity.getWindow().setBackgroundDrawable(null);
		View rootView = inflater.inflate(R.layout.fragment_more, container, false);
		bindViews(rootView);
		bindClickListeners();
		((MainActivity) activity).updateSubToolbarLeft(false, null);
		return rootView;
	}

	/**
	 * Handles both SunPerks replies. Every SunPerks event, of either type, is reported to
	 * taskRunner as a finished job before its type is checked.
	 */
	public void onEventMainThread(SunperksEvent event) {
		Logger.debug("Received SunPerksEvent in NavMoreFragment11 " + event);
		taskRunner.onJobFinished();
		if (event.type == SunperksEvent.Type.GET_SUNPERKS_POINTS) {
			if (event.isSuccessful) {
				SunPerks newSunperks = (SunPerks) event.bean;
				showSunPerks(newSunperks);
			} else {
				// When the points request fails, the row stays visible but shows the default value
				// and is disabled. The error handler gets a PointsRefreshListener so the user can
				// retry.
				dismissLoading();
				sunperksLoadingBar.setVisibility(View.GONE);
				sunperksValueView.setVisibility(View.VISIBLE);
				sunperksValueView.setText(getResources().getString(R.string.default_value));
				sunperksRow.setEnabled(false);
				ErrorHandler.handleError(activity, event.errorType, event.responseStatus.description, new PointsRefreshListener(this), true);
			}
			// Only the points branch stops the pull-to-refresh spinner here. The eligibility
			// branch stops it through dismissLoading when it fails or when the account is not
			// eligible.
			swipeRefresh.setRefreshing(false);
		} else if (event.type == SunperksEvent.Type.GET_SUNPERKS_ELIGIBILITY){
			if (event.isSuccessful) {
				showSunPerksEligibility((SunPerks) event.bean);
			} else {
				dismissLoading();
                // When the eligibility check fails, the whole row is hidden. The retry goes
                // through EligibilityRetryListener.
                sunperksRow.setVisibility(View.GONE);
				ErrorHandler.handleError(activity, event.errorType, event.responseStatus.description, new EligibilityRetryListener(this), true);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		AnalyticsManager.logEvent("More screen", MoreFragment.class.getName());
	}

	@Override
	public void onClick(View v) {
		// Each web row opens a URL from ConfigProperties and logs an analytics event. The settings
		// rows start native fragments. The rewards, eSIM, partner and wallet rows open React
		// Native entry points. An id with no case does nothing.
		switch (v.getId()) {
		case R.id.sunperks_row:
			startFragmentByClass(SunperksFragment.class, null, null);
			break;
		case R.id.more_fragment_storelocator_row:
			String url = ConfigProperties.getInstance().getStyledProperty("mym1.findastore.url");
			OneLoginUrlLauncher.openExternal(activity, url);
			AnalyticsManager.logEvent("Store Locator webview", MoreFragment.class.getName());
			break;
		case R.id.more_fragment_faq_row:
			// url was declared in the store-locator case. Switch cases share one scope, so later
			// cases reuse that variable.
			url = ConfigProperties.getInstance().getStyledProperty("mym1.faq.url");
			OneLoginUrlLauncher.openExternal(activity, url);
			AnalyticsManager.logEvent("FAQ webview", MoreFragment.class.getName());
			break;
		case R.id.more_fragment_distributor_row:
			url = ConfigProperties.getInstance().getStyledProperty("mym1.distributor.url");
			OneLoginUrlLauncher.openExternal(activity, url);
			AnalyticsManager.logEvent("Find Distributor webview", MoreFragment.class.getName());
			break;
		case R.id.more_fragment_language_row:
			startFragmentByClass(LanguageFragment.class, null, null);
			break;

		case R.id.more_fragment_landingpage_row:
			startFragmentByClass(LandingPageFragment.class, null, null);
			break;
		case R.id.more_fragment_about_row:
			startFragmentByClass(AboutFragment.class, null, null);
			break;
		case R.id.more_fragment_touch_row:
			startFragmentByClass(BiometricLinkFragment.class, null, null);
			break;
		case R.id.other_rewards_row:
			openScreenAndClearIntent(ReactNativeFragment.EntryPoint.M1_TREATS, null, true);
			break;
		case R.id.more_fragment_promotions_row:
			startFragmentByClass(RewardsNotificationFragment.class, null, null);
			break;
		case R.id.more_fragment_receive_ebill_row:
			startFragmentByClass(EBillSubscriptionFragment.class, null, null);
			break;
		case R.id.more_fragment_update_ebill_row:
			Bundle bundle = new Bundle();
			// This differs from the receive row only by the ebill_update string id, passed in the
			// arguments under the key ebill_manage.
			bundle.putInt("ebill_manage", R.string.ebill_update);
			startFragmentByClass(EBillSubscriptionFragment.class, bundle, null);
			break;
		case R.id.more_fragment_esim_row:
			activity.getIntent().setData(null);
			openScreenAndClearIntent(ReactNativeFragment.EntryPoint.ESIM_INSTALLATION, null, true);
			break;
		case R.id.partner_offers_row:
            openScreenAndClearIntent(ReactNativeFragment.EntryPoint.DMP_CATALOGUE, null, true);
			break;
		case  R.id.wallet_items_row:
			openScreenAndClearIntent(ReactNativeFragment.EntryPoint.WALLET, null, true);
			break;
		default:
			break;
		}
	}

	/**
	 * Called for a successful points event. A non-null bean shows the formatted points and enables
	 * the row. A null bean hides the value and disables the row, but does not change the row's
	 * visibility.
	 */
	private void showSunPerks(SunPerks sunperks) {
		sunperksLoadingBar.setVisibility(View.GONE);
		if (sunperks != null){
            sunperksRow.setVisibility(View.VISIBLE);
			sunperksValueView.setText(CommonUtil.formatPoints(sunperks.points));
            sunperksValueView.setVisibility(View.VISIBLE);
			sunperksRow.setEnabled(true);
		} else {
            sunperksValueView.setVisibility(View.GONE);
			sunperksRow.setEnabled(false);
		}
		dismissLoading();
	}


	public void bindViews(View rootView) {
		sunperksRow = (RelativeLayout) rootView.findViewById(R.id.sunperks_row);
		storeLocatorRow = (RelativeLayout) rootView.findViewById(R.id.more_fragment_storelocator_row);
		faqRow = (RelativeLayout) rootView.findViewById(R.id.more_fragment_faq_row);
		distributorRow = (RelativeLayout) rootView.findViewById(R.id.more_fragment_distributor_row);
		languageRow = (RelativeLayout) rootView.findViewById(R.id.more_fragment_language_row);
		languageContentView = (TextView) rootView.findViewById(R.id.languageContent);
		landingPageView = (TextView) rootView.findViewById(R.id.landingpage);
		landingPageRow = (RelativeLayout) rootView.findViewById(R.id.more_fragment_landingpage_row);
		aboutRow = (RelativeLayout) rootView.findViewById(R.id.more_fragment_about_row);
		touchRow = (RelativeLayout) rootView.findViewById(R.id.more_fragment_touch_row);
		rewardsRow = (RelativeLayout) rootView.findViewById(R.id.other_rewards_row);
		receiveEbillRow = (RelativeLayout) rootView.findViewById(R.id.more_fragment_receive_ebill_row);
		updateEbillRow = (RelativeLayout) rootView.findViewById(R.id.more_fragment_update_ebill_row);
		unsubscribeEbillRow = (RelativeLayout) rootView.findViewById(R.id.more_fragment_unsubscribe_ebill_row);
		updateEbillContentView = (TextView) rootView.findViewById(R.id.updateeBillContent);
		unsubscribeSwitch = (Switch) rootView.findViewById(R.id.unsubscribeSwitch);
        esimRow = (RelativeLayout) rootView.findViewById(R.id.more_fragment_esim_row);
        partnerOffersRow = (RelativeLayout) rootView.findViewById(R.id.partner_offers_row);
        walletItemsRow = (RelativeLayout) rootView.findViewById(R.id.wallet_items_row);

		BiometricStatus currentStatus = BiometricStatusChecker.getBiometricStatus(context);
		// The row is hidden when the device has no biometric hardware, reports an unknown error or
		// is not supported. Any other status shows it.
		switch (currentStatus) {
		case BIOMETRIC_LOGIN_ERROR_HARDWARE_NOT_PRESENT:
		case BIOMETRIC_LOGIN_ERROR_UNKNOWN:
		case BIOMETRIC_LOGIN_ERROR_NOT_SUPPORTED:
			touchRow.setVisibility(View.GONE);
			break;
		default:
			touchRow.setVisibility(View.VISIBLE);
			// Bound only when the row is visible. refresh reads it only behind the same
			// visibility check, so it stays null otherwise.
			touchIdLinkView = (TextView) rootView.findViewById(R.id.touchIdLink);
			break;
		}
		promotionsRow = (RelativeLayout) rootView.findViewById(R.id.more_fragment_promotions_row);
		promotionsTextView = (TextView) rootView.findViewById(R.id.promotions_text);
		sunperksValueView = (TextView) rootView.findViewById(R.id.sunperks_value);
		sunperksLoadingBar = (ProgressBar) rootView.findViewById(R.id.sunperks_loading);
		swipeRefresh = (CustomizedSwipeRefreshLayout) rootView.findViewById(R.id.swiperefreshcontainer);
		// The swipeRefresh assigned here is what refresh, dismissLoading and the SunPerks handler
		// all rely on.
		swipeRefresh.setColorSchemeColors(ContextCompat.getColor(context, R.color.m1_orange_dark));
	}

    @Override
    public void refresh(){
        // Fills the stored settings at once, then starts the remote checks. Hiding the SunPerks
        // row below means it returns only after an eligible reply.
        swipeRefresh.setRefreshing(true);
        String aviatorName = LocaleManager.getInstance().getLanguageDisplayName(LocaleManager.getInstance().getLocale(), context);
        languageContentView.setText(aviatorName);
        // A stored index from 0 to 3 maps to account, usages, roaming or bill. The default of -1,
        // or any other value, leaves the text empty.
        int page = SharedPreferenceStore.getInstance().getIntOrDefault("landing_page_index", -1);
        String pageName = "";
        switch (page) {
            case 0:
                pageName = getString(R.string.account);
                break;
            case 1:
                pageName = getString(R.string.usages);
                break;
            case 2:
                pageName = getString(R.string.roaming);
                break;
            case 3:
                pageName = getString(R.string.bill);
                break;
        }
        landingPageView.setText(pageName);

        sunperksRow.setVisibility(View.GONE);

        // Uses the fingerprint enabled and disabled strings to show whether every promotion popup
        // has been seen for the login id.
        boolean isShown = SeenPromotionDb.getInstance(activity).hasAllPopupsShown(appSettings.getLoginId());
        promotionsTextView.setText(isShown ? getString(R.string.fingerprint_enabled) : getString(R.string.fingerprint_disabled));
        // Reads touchIdLinkView only when the row is visible. Touch link index 0 or 2 reads as
        // enabled and 1 as disabled. Any other value depends on whether a biometric key login id
        // is stored, so -1 with a non-blank id reads as enabled.
        if (touchRow.getVisibility() == View.VISIBLE) {
            int autoLogin = appSettings.getTouchLinkIndex();
            String value;
            switch (autoLogin) {
                case 0:
                    value = getString(R.string.fingerprint_enabled);
                    break;
                case 1:
                    value = getString(R.string.fingerprint_disabled);
                    break;
                case 2:
                    value = getString(R.string.fingerprint_enabled);
                    break;
                default:
                    if (!CommonUtil.isBlank(BiometricManager.getInstance().getBioKeyLoginId())) {
                        value = getString(R.string.fingerprint_enabled);
                    } else {
                        value = getString(R.string.fingerprint_disabled);
                    }
                    break;
            }
            touchIdLinkView.setText(value);
        }
        final String accountId = uiController.getSelectedServiceId();
        final String token = appSettings.getCustId();
        // This bean takes the customer id. The points request in showSunPerksEligibility builds
        // its own bean with the stored user id instead.
        sunperks = new SunPerks(accountId, token);
        ebill = new EBill(accountId);
        ebillStatus = new EBillStatus(accountId);
        eSimStatus = new ESimStatus(accountId);
        // A new runner is made on every refresh. Its three jobs are each closed by onJobFinished
        // in the matching event handler.
        taskRunner = new JobRunner();
        taskRunner.setListener(this);
        taskRunner.addJob(new EligibilityTask(this));
        taskRunner.addJob(new EBillStatusTask(this));
        taskRunner.addJob(new ESimStatusTask(this));
        taskRunner.start();
    }

	@Override
	public void dismissLoading() {
		sunperksLoadingBar.setVisibility(View.GONE);
		swipeRefresh.setRefreshing(false);
	}

	@Override
	public void onRefresh() {
		refresh();
	}

    /**
     * Any eSIM reply ends loading. On success the row shows only when has_esim is true. A failed
     * reply leaves the row as it was.
     */
    public void onEventMainThread(ESimStatusEvent event) {
        Logger.debug("eSim Status Event: " + event);
        dismissLoading();
        taskRunner.onJobFinished();
        if (event.isSuccessful) {
            eSimStatus = (ESimStatus) event.bean;
            if (eSimStatus.response.has_esim) {
                esimRow.setVisibility(View.VISIBLE);
            } else {
                esimRow.setVisibility(View.GONE);
            }
        }
    }

	/**
	 * When subscribed, shows the update and unsubscribe rows with the e-bill email, hides the
	 * receive row and checks the switch. When not subscribed, the reverse. A failure only shows a
	 * toast and leaves the rows unchanged.
	 */
	public void onEventMainThread(EBillStatusEvent event) {
		Logger.debug("eBill Status Event: " + event);
		dismissLoading();
		taskRunner.onJobFinished();
		if (event.isSuccessful) {
			ebillStatus = (EBillStatus) event.bean;
			if (ebillStatus.response.subscribed) {
				// The email is kept to one line at most half the screen width, so a display 1080
				// px wide allows 540 px.
				DisplayMetrics dm = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				int width = dm.widthPixels;
				updateEbillContentView.setMaxWidth(width / 2);
				updateEbillContentView.setMaxLines(1);
				updateEbillContentView.setText(ebillStatus.response.email);
				updateEbillRow.setVisibility(View.VISIBLE);
				unsubscribeEbillRow.setVisibility(View.VISIBLE);
				receiveEbillRow.setVisibility(View.GONE);
				unsubscribeSwitch.setChecked(true);
			} else {
				updateEbillRow.setVisibility(View.GONE);
				unsubscribeEbillRow.setVisibility(View.GONE);
				receiveEbillRow.setVisibility(View.VISIBLE);
			}
		} else {
			CommonUtil.showToast(activity, event.responseStatus.description);
		}
		dismissLoading();
	}

	private void showSunPerksEligibility(SunPerks newSunPerks) {
		Logger.error("SunPerks Eligibility:" + newSunPerks.eligible);
		// When eligible, the row shows a spinner and stays disabled until the points reply arrives
		// as a GET_SUNPERKS_POINTS event, handled above.
		if (newSunPerks.eligible) {
            sunperksRow.setVisibility(View.VISIBLE);
            sunperksLoadingBar.setVisibility(View.VISIBLE);
            sunperksValueView.setVisibility(View.GONE);
			final String accountId = uiController.getSelectedServiceId();
			final String token = uiController.getStoredUserId();
			final SunPerks sunperks = new SunPerks(accountId, token);
			sunperksRow.setEnabled(false);
			sunperks.getPoints(MyM1Request.getInstance(getContext()), true);
		} else {
            sunperksRow.setVisibility(View.GONE);
			dismissLoading();
		}
	}

	/**
	 * Success opens the request-submitted dialog. Failure sends the error to ErrorHandler with a
	 * CheckedRetryListener, closes the progress helper while ignoring any exception it throws, and
	 * also shows the description as a toast.
	 */
	public void onEventMainThread(EBillEvent event) {
		dismissLoading();
		if (event.isSuccessful) {
			showSubscribeSubmitted();
		} else {
			ErrorHandler.handleError(activity, event.errorType, event.responseStatus.description, new CheckedRetryListener(this));
			try {
				progressHelper.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			CommonUtil.showToast(activity, event.responseStatus.description);
		}
	}

	/**
	 * The message puts the notice and the confirm text into the ebill_description_popup format.
	 * Confirming goes to UnsubscribeDialogListener and dismissing goes to CheckDialogListener,
	 * both holding this fragment.
	 */
	final void showUnsubscribeConfirm() {
		String title = getString(R.string.ebill_unsubscribe);
		String details = getString(R.string.ebill_confirm_unsub_message);
		String description = getString(R.string.ebill_description_popup, getString(R.string.ebill_notice), details);
		MessageDialog dialog = new MessageDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(description);
		dialog.setConfirmListener(new UnsubscribeDialogListener(this));
		dialog.setDismissListener(new CheckDialogListener(this));
		dialog.show();
		AnalyticsManager.logEvent("Confirm EBill Unsub popup", MoreFragment.class.getName());
	}

	private void requestStepUpLogin() {
		// Posts on the default EventBus so another subscriber can start step-up login. That
		// subscriber is given a CheckedSuccessListener bound to this fragment.
		ReloginEvent event = new ReloginEvent();
		event.errorType = AbstractBeanEvent.GeneralErrorType.STEPUP_LOGIN_REQUIRED;
		event.iStepUpLoginHandler = new CheckedSuccessListener(this);
		de.greenrobot.event.EventBus.getDefault().post(event);
	}

	/**
	 * Confirming goes to DialogDismissListener3, bound to this fragment.
	 */
	private void showSubscribeSubmitted() {
		MessageDialog dialog = new MessageDialog(getContext());
		dialog.setTitle(getString(R.string.requestsubmitted));
		dialog.setMessage(getString(R.string.ebill_subscribe_submitted));
		dialog.setConfirmButtonText(getString(R.string.ok));
		dialog.setConfirmListener(new DialogDismissListener3(this));
		dialog.show();
		AnalyticsManager.logEvent("Request Submission popup", MoreFragment.class.getName());
	}
}

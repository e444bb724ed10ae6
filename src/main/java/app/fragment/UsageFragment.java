/*
 * Shows a usage summary for the selected service: data usage, talktime, messages, a data boost
 * switch, an active add-on pack, any exceeded usage and a promotion banner in a WebView.
 * onCreateView binds the views, then onActivityCreated sets up the banner and calls populate,
 * which either shows the HBB empty state or calls loadUsage. loadUsage queues commands on a
 * JobRunner. Their results come back as LocalUsageEvent objects through onEventMainThread, which
 * redraws the cards and calls onJobFinished on the runner. The fields localUsage, currentServiceId
 * and usageLoader are shared by these steps, and the helper listener classes each receive this
 * fragment so they can call back into it.
 */
package app.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.listener.ClickListener;
import app.client.core.task.Command;

import com.m1.mym1.R;
import com.m1.mym1.activity.M1Application;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.bean.DataAddOn;
import com.m1.mym1.bean.LocalUsage;
import com.m1.mym1.bean.M1Service;
import com.m1.mym1.bean.PlanDetail;
import com.m1.mym1.bean.UsageResult;
import com.m1.mym1.bean.event.LocalUsageEvent;
import com.m1.mym1.restclient.response.DataBoostResponse;
import com.m1.mym1.ui.MessageDialog;
import com.m1.mym1.ui.PromotionBannerWebView;
import com.m1.mym1.ui.StepUpLoginDialog;
import com.m1.mym1.util.AnalyticsManager;
import com.m1.mym1.util.AppTheme;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.ConfigProperties;
import com.m1.mym1.util.CustomizedSwipeRefreshLayout;
import com.m1.mym1.util.DataCategory;
import com.m1.mym1.util.JobRunner;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.cache.SharedPreferenceStore;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as its own swipe refresh listener, so a pull calls onRefresh. It is also the JobRunner
 * listener registered in loadUsage, and jobComplete is that listener's callback.
 */
public class UsageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ClickListener, JobRunner.JobListener {
    boolean refreshing = false;
    /**
     * Every view field is null until bindViews runs from onCreateView, so the update methods below
     * can only run after the view has been created.
     */
    private TextView billingCycle, mainUsed, leftUsed, rightUsed, mainEntitlement, leftEntitlement, rightEntitlement, mainPercentage,
            dataBoostUsed, dataBoostParam, dataBoostMsg, mainUsageParam, leftUsageParam, rightUsageParam, mainHeaderTitle, leftHeaderTitle, rightHeaderTitle,
            middleDesc, usagePeriodLabel, mainOutgoingCalls, activePackHeaderTitle, activePackProgressTitle, exceededUsage, exceededUsageParam,
            leftServiceDescription, rightServiceDescription;
    private ProgressBar mainProgressBar, leftRowProgress, mainRowProgress, rightRowProgress, activePackRowProgress, activePackProgressBar;
    private ImageView mainHeaderIcon, leftHeaderIcon, rightHeaderIcon, middleLogo, mainHeaderArrow, leftHeaderArrow, rightHeaderArrow, activePackHeaderIcon;
    private RelativeLayout mainContainer, leftContainer, rightContainer, mainProgressContainer, rightDetailRow, leftDetailRow,
            billingCycleHeaderRow, leftUpdateRow, rightUpdateRow, exceededUsageContainer, dataBoostUsageLayout;
    private LinearLayout upperContainer, dataBoostContainer;
    private CardView activePackContainer, middleContainer;
    /**
     * Holds the usage bean for the current service. populate replaces it with a fresh bean, and
     * onEventMainThread replaces it with each event's bean. loadUsage only creates one when it is
     * still null, which is the case on the onRefresh path before any load.
     */
    LocalUsage localUsage;
    private StepUpLoginDialog progressDialog;
    /**
     * onEventMainThread compares each event bean's serviceid with this value and ignores every
     * event for another service.
     */
    private String currentServiceId;
    /**
     * Replaced with a new runner on every loadUsage call. Each handled GET_* event calls
     * onJobFinished on whichever runner is current at that moment.
     */
    private JobRunner usageLoader;
    Switch dataBoostSwitch;
    PromotionBannerWebView promotionBannerWebView;
    /**
     * Chosen once in onActivityCreated from the token type and layout, then loaded again on every
     * pull to refresh.
     */
    private String promotionBannerUrl;

    //Event instances for callbacks
    LocalUsageEvent pendingEvent, lastEvent;
    /**
     * These callback objects are created once per fragment instance and each keeps a reference to
     * this fragment, so every reload and every switch toggle reuses the same instances.
     */
    StepUpLoginDialog.StepUpListener activationCallback = new ChargeSuccessListener(this);
    CompoundButton.OnCheckedChangeListener checkedListener = new ToggleCheckListener(this);
    /**
     * usageCallback is queued only for non-fixed-voice services, while dataBoostCallback is queued
     * for all three supported types.
     */
    Command usageCallback = new UsageRefreshCommand(this);
    private Command dataBoostCallback = new DataBoostExecutor(this);

    /**
     * Loads local usage.
     */
    final void loadUsage() {
        // Both event slots are cleared before a new round of jobs is queued, so lastEvent can only
        // be set again by a GET_DATA_USAGE event from this load.
        lastEvent = null;
        pendingEvent = null;
        // The comparisons below call equalsIgnoreCase on this value, so the code assumes the
        // controller returns a non-null type for currentServiceId.
        String serviceType = uiController.getServiceType(currentServiceId);

        if(localUsage == null)
            localUsage = new LocalUsage(currentServiceId);

        // A fresh runner per load means jobs queued by an earlier refresh are not carried into
        // this one.
        usageLoader = new JobRunner();

        // Only FIXED_VOICE, GSM and MBB services fetch usage. Every other type just has its
        // spinners dismissed.
        if(serviceType.equalsIgnoreCase(M1Service.ServiceType.FIXED_VOICE.getValue()) ||
                serviceType.equalsIgnoreCase(M1Service.ServiceType.GSM.getValue()) ||
                serviceType.equalsIgnoreCase(M1Service.ServiceType.MBB.getValue())) {
            // Placeholders and row spinners are restored before the jobs start, so values from the
            // previous service or load do not stay on screen while new data is awaited.
            resetViews();
            // Passing null, null draws the placeholders: updateDataUsage sets the billing cycle to
            // "--" and, for fixed voice, hands null usage to updateLeftCard, which shows the
            // disabled dash state.
            if(serviceType.equalsIgnoreCase(M1Service.ServiceType.FIXED_VOICE.getValue())) {
                //fixed voice only requests for boost usage
                updateDataUsage(null, null);
            } else {
                // The usage job is queued before the data boost job, and both are handed to the
                // same runner.
                usageLoader.addJob(usageCallback);
            }

            //even fixed voice accounts need to be checked if eligible or not
            usageLoader.addJob(dataBoostCallback);
            // The listener is registered before start, so jobComplete can be delivered even if the
            // jobs finish quickly.
            usageLoader.setListener(this);
            usageLoader.start();
        } else {
            // Unsupported types get no jobs, so the spinners and the swipe indicator are stopped
            // here, or they would keep spinning.
            dismissLoading();
        }
    }

    /**
     * Puts the cards into the loading state: the row spinners are shown and values show the
     * default placeholder. It also restores the primary and title text colours, because
     * updateLeftCard and updateRightCard may have switched them to the disabled colour on an
     * earlier load.
     */
    private void resetViews() {
        //Main progress bar section
        mainHeaderArrow.setVisibility(View.GONE);
        mainHeaderIcon.setVisibility(View.GONE);
        mainHeaderTitle.setText("");
        mainEntitlement.setText("");
        mainOutgoingCalls.setVisibility(View.GONE);
        mainUsageParam.setText("");
        mainProgressContainer.setVisibility(View.GONE);
        mainUsed.setText(context.getString(R.string.default_value));

        //Left progress bar section
        mainRowProgress.setVisibility(View.VISIBLE);
        leftRowProgress.setVisibility(View.VISIBLE);
        leftUsageParam.setVisibility(View.GONE);
        leftHeaderIcon.setVisibility(View.GONE);
        leftEntitlement.setVisibility(View.GONE);
        leftHeaderArrow.setVisibility(View.GONE);
        leftServiceDescription.setVisibility(View.GONE);
        leftUpdateRow.setVisibility(View.GONE);
        leftUsed.setTextColor(CommonUtil.getThemeColor(context, R.attr.navUsagePrimaryTextColor));
        leftHeaderTitle.setTextColor(CommonUtil.getThemeColor(context, R.attr.navUsageTitleColor));
        leftUsageParam.setTextColor(CommonUtil.getThemeColor(context, R.attr.navUsagePrimaryTextColor));
        leftUsed.setText(context.getString(R.string.default_value));

        //Right progress bar section
        rightRowProgress.setVisibility(View.VISIBLE);
        rightUsageParam.setVisibility(View.GONE);
        rightHeaderIcon.setVisibility(View.GONE);
        rightHeaderArrow.setVisibility(View.GONE);
        rightEntitlement.setVisibility(View.GONE);
        rightServiceDescription.setVisibility(View.GONE);
        rightUpdateRow.setVisibility(View.GONE);
        rightUsed.setTextColor(CommonUtil.getThemeColor(context, R.attr.navUsagePrimaryTextColor));
        rightUsageParam.setTextColor(CommonUtil.getThemeColor(context, R.attr.navUsagePrimaryTextColor));
        rightHeaderTitle.setTextColor(CommonUtil.getThemeColor(context, R.attr.navUsageTitleColor));
        rightUsed.setText(context.getString(R.string.default_value));

        // Active pack section
        activePackRowProgress.setVisibility(View.VISIBLE);
        activePackHeaderTitle.setVisibility(View.GONE);
        activePackHeaderIcon.setVisibility(View.GONE);
        activePackHeaderTitle.setText(R.string.default_value);
        activePackProgressTitle.setText(R.string.default_value);
        // Reset to 0 because animateProgress always animates from 0 to the new value.
        activePackProgressBar.setProgress(0);

        // Exceeded usage section
        exceededUsage.setText(R.string.default_value);
        exceededUsageParam.setText(R.string.default_value);
        // Stays hidden unless updateDataUsage finds exceeded_bytes greater than 0.
        exceededUsageContainer.setVisibility(View.GONE);
    }

    /**
     * Shows a popup for the data boost subscription.
     */
    final void showSubscriptionPopup() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The layout is inflated with a null parent because the PopupWindow supplies its own
        // container. The window is full screen, and its final true argument makes it focusable.
        View popupView = layoutInflater.inflate(R.layout.sms_subscription_popup, null);
        // Creation of popup
        final PopupWindow popupWindow = new PopupWindow(
                popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);

        // Getting the views from popupView
        Button dismiss = (Button) popupView.findViewById(R.id.popup_dismiss);
        TextView title = (TextView) popupView.findViewById(R.id.title);
        Button confirm = (Button) popupView.findViewById(R.id.popup_confirm);
        TextView subscribeTo = (TextView) popupView.findViewById(R.id.subscribe_to);
        TextView vasName = (TextView) popupView.findViewById(R.id.vas_name);

        // Both button listeners receive the popup so they can close it. The confirm listener is
        // the path that submits the data boost change.
        dismiss.setOnClickListener(new PopupToggleClickListener(this, popupWindow));
        confirm.setOnClickListener(new DataBoostConfirmClickListener(this, popupWindow));

        // Touches outside the popup do not dismiss it, so the user has to choose dismiss or
        // confirm.
        popupWindow.setOutsideTouchable(false);

        // The switch's current checked state is read as the requested state. Unchecked shows the
        // deactivate wording and checked shows the activate wording.
        if(!dataBoostSwitch.isChecked()) {
            title.setText(getString(R.string.deactivate_data_boost));
            vasName.setText(R.string.auto_data_boost_opts_for_off);
        } else {
            title.setText(R.string.activate_data_boost);
            vasName.setText(R.string.auto_data_boost_opts_for_on);
        }
        subscribeTo.setVisibility(View.GONE);
        // mainContainer only provides the window token here; the popup is centred with zero
        // offsets.
        popupWindow.showAtLocation(mainContainer, Gravity.CENTER, 0, 0);

        if(dataBoostSwitch.isChecked()) {
            AnalyticsManager.logEvent("Confirm Enable Data Always On popup", UsageFragment.class.getName());
        } else {
            AnalyticsManager.logEvent("Confirm Disable Data Always On popup", UsageFragment.class.getName());
        }
    }

    /**
     * Shows a dialog for data boost request submission.
     */
    private void showRequestSubmittedDialog() {
        // The acknowledgement text follows the switch state, which at this point is the state the
        // successful request asked for.
        String message = dataBoostSwitch.isChecked() ? context.getString(R.string.vas_sms_ack_msg_sub) :
                context.getString(R.string.vas_sms_ack_msg_unsub);

        // The cached bean is updated to match the switch, so a later updateDataBoost redraw sets
        // the switch from the submitted state instead of the old one.
        localUsage.dataBoostDetails.activated = dataBoostSwitch.isChecked();

        MessageDialog msgDialog = new MessageDialog(context);
        msgDialog.setTitle(getString(R.string.requestsubmitted));
        msgDialog.setConfirmButtonText("OK");
        msgDialog.setMessage(message);
        // The dialog's confirm action is handled by DisableButtonCallback, which receives this
        // fragment.
        msgDialog.setConfirmListener(new DisableButtonCallback(this));
        msgDialog.show();

        AnalyticsManager.logEvent("Request Submission popup", UsageFragment.class.getName());
    }

    @Override
    public void jobComplete() {
        Logger.debug("-------------job complete");
        // Posted through runOnUiThread so the runnable runs on the main thread, whichever thread
        // the runner uses to call back.
        activity.runOnUiThread(new ErrorDisplayRunnable(this));
    }

    /**
     * JavaScript is turned on for the promotion banner WebView below, which this annotation
     * acknowledges.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        configs = M1Application.getLocaleManager();
        // The banner page gets JavaScript and DOM storage, fits the viewport in overview mode, and
        // has every zoom control turned off.
        promotionBannerWebView.getSettings().setSupportZoom(false);
        promotionBannerWebView.getSettings().setBuiltInZoomControls(false);
        promotionBannerWebView.getSettings().setJavaScriptEnabled(true);
        promotionBannerWebView.getSettings().setLoadWithOverviewMode(true);
        promotionBannerWebView.getSettings().setDomStorageEnabled(true);

        // The token type selects the banner URL. Either corporate token type gets the corpuser
        // URL. Any other type gets the sunshine v1 URL under the SUNSHINE layout, and the default
        // URL otherwise.
        String opContract = appSettings.getTokenType();
        if(opContract.equals("SRVID_CORP_WHITELIST") || opContract.equals("SRVID_CORP_NONWHITELIST")) {
            promotionBannerUrl = configs.getProperty("usage.promotion.banner.url.corpuser");
        } else {
            if(uiController.getSaLayout().equals(M1Service.SaLayout.SUNSHINE)) {
                promotionBannerUrl = configs.getProperty("usage.promotion.banner.url.sunshine.v1");
            } else {
                promotionBannerUrl = configs.getProperty("usage.promotion.banner.url");
            }
        }

        // The banner starts loading at once but stays hidden. RoiWebViewClient receives this
        // fragment, so page events can reach it.
        promotionBannerWebView.loadUrl(promotionBannerUrl);
        promotionBannerWebView.setVisibility(View.GONE);
        promotionBannerWebView.setWebViewClient(new RoiWebViewClient(this));

        currentServiceId = uiController.getSelectedServiceId();
        // Nothing is populated until a service is selected. refresh handles later
        // selections.
        if(currentServiceId != null)
            this.populate(currentServiceId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View parentView = inflater.inflate(R.layout.fragment_usage, container, false);
        // bindViews must run first, because it assigns swipeRefresh, and setRefreshListener
        // dereferences it.
        bindViews(parentView);
        setRefreshListener();

        ((MainActivity) activity).updateSubToolbarLeft(false, null);

        return parentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed and the reference cleared, so no dialog stays tied to a
        // destroyed fragment.
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Handles the local usage events of the current service.
     *
     * @param lue The local usage event
     */
    public void onEventMainThread(LocalUsageEvent lue) {
        Logger.debug("Received LocalUsageEvent: " + lue.toString());

        // The bean is cast to LocalUsage before the check. For an event from another service
        // nothing happens, including no onJobFinished call.
        if(((LocalUsage) lue.bean).serviceid.equals(currentServiceId)) {
            // A data usage response replaces localUsage and becomes lastEvent. On success the bean
            // is cached in the controller and all three cards are redrawn. On failure only the
            // three row spinners are hidden, so the placeholders from resetViews stay visible.
            if (lue.type == LocalUsageEvent.Type.GET_DATA_USAGE) {
                localUsage = (LocalUsage) lue.bean;
                lastEvent = lue;
                if (lue.isSuccessful) {
                    uiController.putLocalUsage(currentServiceId, localUsage);
                    updateDataUsage(localUsage.usageResult, localUsage.dataBoostDetails);
                    updateTalktime(localUsage.usageResult);
                    updateMessages(localUsage.usageResult);
                } else {
                    mainRowProgress.setVisibility(View.GONE);
                    leftRowProgress.setVisibility(View.GONE);
                    rightRowProgress.setVisibility(View.GONE);
                }
                usageLoader.onJobFinished();
            } else if (lue.type == LocalUsageEvent.Type.GET_VOICE_SMS_USAGE) {
                usageLoader.onJobFinished();
            } else if (lue.type == LocalUsageEvent.Type.GET_DATA_BOOST) {
                //response for checking if data boost eligible to user and it's current state
                localUsage = (LocalUsage) lue.bean;
                // On success the boost section is drawn. If the usage result has already arrived,
                // the data card is redrawn as well, so that it shows basic usage once eligibility
                // is known, whichever of the two jobs answers first.
                if (lue.isSuccessful) {
                    uiController.putLocalUsage(currentServiceId, localUsage);
                    updateDataBoost(localUsage.dataBoostDetails);
                    //when usage result is available
                    if (localUsage.usageResult != null)
                        updateDataUsage(localUsage.usageResult, localUsage.dataBoostDetails);
                }
                // Called whether or not the boost check succeeded, so a failed job still lets the
                // runner move on.
                usageLoader.onJobFinished();
            } else if (lue.type == LocalUsageEvent.Type.ACTIVATE_DATA_BOOST) {
                //response for submitting the request for subscribing to data boost
                progressHelper.dismiss();
                // A successful submission keeps the switch where the user put it and confirms the
                // request in a dialog.
                if (lue.isSuccessful) {
                    showRequestSubmittedDialog();
                } else {
                    // On failure the switch is flipped back with its listener detached, so the
                    // revert is not taken as a new user toggle and no second popup appears. The
                    // listener is then reattached and the server's description is shown in a
                    // toast.
                    dataBoostSwitch.setOnCheckedChangeListener(null);
                    dataBoostSwitch.setChecked(!dataBoostSwitch.isChecked());
                    dataBoostSwitch.setOnCheckedChangeListener(checkedListener);
                    String msg = lue.responseStatus.description;
                    CommonUtil.showToastWithDuration(context, msg, 0L);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsManager.logEvent("Usage screen", UsageFragment.class.getName());
    }

    /**
     * Used talktime (ussl) is the sum of the local outgoing, forwarded, video outgoing and video
     * forwarded seconds, passed to secondsToMinutes. The entitlement (uttl) is in minutes and
     * capped at 99999999, which the cards treat as unlimited; for example, 6000 seconds gives 100.
     */
    private void updateTalktime(UsageResult result) {
        BigDecimal ussl = null, uttl = null;
        // Queried with null rather than currentServiceId, as updateDataUsage and updateMessages
        // also do.
        String serviceType = uiController.getServiceType(null);

        if (result != null) {
            ussl = CommonUtil.secondsToMinutes(result.usage.usage_local_call_out_sec + result.usage.usage_call_forward_sec + result.usage.usage_video_out_sec + result.usage.usage_video_forward_sec);
            long l = (long) Math.ceil(result.usage.total_voice_entitlement_sec / 60L);
            uttl = (l >= 99999999L) ? BigDecimal.valueOf(99999999L) : BigDecimal.valueOf(l);
        }

        int imageIcon = AppTheme.resolveThemeResource(context, R.attr.mainFragUsageIconTalkSubscribed);

        // Fixed voice swaps the slots: talktime takes the main card and data is drawn in the left
        // card by updateDataUsage. Other types show talktime on the left card.
        if(serviceType.equalsIgnoreCase(M1Service.ServiceType.FIXED_VOICE.getValue())) {
            updateMainCard(ussl, uttl, getString(R.string.title_talktime), getString(R.string.minute), imageIcon, TalktimeUsageFragment.class, false);
        } else {
            updateLeftCard(ussl, uttl, getString(R.string.title_talktime), getString(R.string.outgoing_calls), getString(R.string.minute), imageIcon, TalktimeUsageFragment.class);
        }

        // Hidden here as well, because the main-card branch does not touch the left spinner.
        leftRowProgress.setVisibility(View.GONE);
    }

    @Override
    public void refresh() {
        // Re-reads the selection, so a service change made elsewhere is picked up before
        // repopulating.
        currentServiceId = uiController.getSelectedServiceId();
        this.populate(currentServiceId);
    }

    public void populate(String id) {
        // A blank id only logs and returns, so the screen keeps whatever it showed before.
        if(!CommonUtil.isBlank(id)) {
            currentServiceId = id;
        } else {
            Logger.debug("Populating usage fragment failed: currServiceId is NULL");
            return;
        }

        // A blank type shows a toast. HBB shows the empty-state banner in place of the usage cards
        // and stops the spinners. Every other type shows the cards and starts a load.
        String serviceType = uiController.getServiceType(null);

        if(CommonUtil.isBlank(serviceType)) {
            CommonUtil.showToastWithDuration(context, "Cannot find service type", 8L);
        } else if(serviceType.equalsIgnoreCase(M1Service.ServiceType.HBB.getValue())) {
            setMiddleBanner(R.drawable.icon_hbb_empty_state, ConfigProperties.getInstance().getStyledProperty("usage.hbb.empty.state"));
            middleContainer.setVisibility(View.VISIBLE);
            upperContainer.setVisibility(View.GONE);
            this.dismissLoading();
        } else {
            middleContainer.setVisibility(View.GONE);
            upperContainer.setVisibility(View.VISIBLE);
            // A fresh bean discards the previous service's data before loadUsage runs, so its null
            // check does not reuse old values.
            localUsage = new LocalUsage(uiController.getSelectedServiceId());
            loadUsage();
        }
    }

    @Override
    public void dismissLoading() {
        // The whole block is guarded, so a call made before the views are bound (null fields) is
        // reported instead of crashing the screen.
        try {
            mainRowProgress.setVisibility(View.GONE);
            leftRowProgress.setVisibility(View.GONE);
            rightRowProgress.setVisibility(View.GONE);
            activePackRowProgress.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
        } catch (Exception e) {
            Logger.reportError("Dismiss Loading1", e);
        }
    }

    public void setRefreshListener() {
        swipeRefresh.setOnRefreshListener(this);
    }

    public void bindViews(View parentView) {
        mainProgressBar = (ProgressBar) parentView.findViewById(R.id.main_container_progressbar);
        billingCycle = (TextView) parentView.findViewById(R.id.usage_fragment_billing_cycle);
        mainUsed = (TextView) parentView.findViewById(R.id.main_container_used);
        mainEntitlement = (TextView) parentView.findViewById(R.id.main_container_entitlement);
        mainPercentage = (TextView) parentView.findViewById(R.id.main_container_percentage);
        mainUsageParam = (TextView) parentView.findViewById(R.id.main_container_usage_param);
        mainHeaderTitle = (TextView) parentView.findViewById(R.id.main_container_header_row_title);
        mainHeaderIcon = (ImageView) parentView.findViewById(R.id.main_container_header_row_icon);
        mainOutgoingCalls = (TextView) parentView.findViewById(R.id.main_container_outgoing_calls);
        mainProgressContainer = (RelativeLayout) parentView.findViewById(R.id.main_container_progressbar_container);
        billingCycleHeaderRow = (RelativeLayout) parentView.findViewById(R.id.usage_fragment_billing_cycle_header_row);
        mainContainer = (RelativeLayout) parentView.findViewById(R.id.main_container);
        leftUsed = (TextView) parentView.findViewById(R.id.left_container_used);
        leftEntitlement = (TextView) parentView.findViewById(R.id.left_container_entitlement);
        leftUsageParam = (TextView) parentView.findViewById(R.id.left_container_usage_param);
        leftHeaderTitle = (TextView) parentView.findViewById(R.id.left_container_header_title);
        leftHeaderIcon = (ImageView) parentView.findViewById(R.id.left_container_header_icon);
        leftHeaderArrow = (ImageView) parentView.findViewById(R.id.left_container_header_arrow);
        leftServiceDescription = (TextView) parentView.findViewById(R.id.left_container_serviceDescription);
        leftUpdateRow = (RelativeLayout) parentView.findViewById(R.id.left_container_update_row);
        leftRowProgress = (ProgressBar) parentView.findViewById(R.id.left_container_row_progress);
        leftContainer = (RelativeLayout) parentView.findViewById(R.id.left_container);
        leftDetailRow = (RelativeLayout) parentView.findViewById(R.id.left_container_detail_row);
        rightUsed = (TextView) parentView.findViewById(R.id.right_container_used);
        rightEntitlement = (TextView) parentView.findViewById(R.id.right_container_entitlement);
        rightUsageParam = (TextView) parentView.findViewById(R.id.right_container_usage_param);
        rightHeaderTitle = (TextView) parentView.findViewById(R.id.right_container_header_title);
        rightHeaderIcon = (ImageView) parentView.findViewById(R.id.right_container_header_icon);
        rightHeaderArrow = (ImageView) parentView.findViewById(R.id.right_container_header_arrow);
        rightServiceDescription = (TextView) parentView.findViewById(R.id.right_container_serviceDescription);
        rightUpdateRow = (RelativeLayout) parentView.findViewById(R.id.right_container_update_row);
        rightRowProgress = (ProgressBar) parentView.findViewById(R.id.right_container_row_progress);
        rightContainer = (RelativeLayout) parentView.findViewById(R.id.right_container);
        rightDetailRow = (RelativeLayout) parentView.findViewById(R.id.right_container_detail_row);
        mainRowProgress = (ProgressBar) parentView.findViewById(R.id.main_container_row_progress);
        mainHeaderArrow = (ImageView) parentView.findViewById(R.id.main_container_header_row_arrow);
        upperContainer = (LinearLayout) parentView.findViewById(R.id.usage_fragment_upper_container);
        middleContainer = (CardView) parentView.findViewById(R.id.middle_container);
        middleLogo = (ImageView) parentView.findViewById(R.id.middle_container_logo);
        middleDesc = (TextView) parentView.findViewById(R.id.middle_container_desc);
        swipeRefresh = (CustomizedSwipeRefreshLayout) parentView.findViewById(R.id.swiperefreshcontainer);
        // The refresh indicator uses a single fixed colour from the app's resources.
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(context, R.color.m1_orange_dark));
        usagePeriodLabel = (TextView) parentView.findViewById(R.id.usagePeriodLabel);
        promotionBannerWebView = (PromotionBannerWebView) parentView.findViewById(R.id.usage_fragment_promotion_wv);
        //data boost related
        dataBoostContainer = (LinearLayout) parentView.findViewById(R.id.main_container_data_boost);
        dataBoostUsageLayout = (RelativeLayout) parentView.findViewById(R.id.data_boost_usage_layout);
        dataBoostUsed = (TextView) parentView.findViewById(R.id.data_boost_used);
        dataBoostParam = (TextView) parentView.findViewById(R.id.data_boost_param);
        dataBoostSwitch = (Switch) parentView.findViewById(R.id.data_boost_switch);
        dataBoostMsg = (TextView) parentView.findViewById(R.id.data_boost_msg);

        activePackContainer = (CardView) parentView.findViewById(R.id.active_pack_container);
        activePackHeaderIcon = (ImageView) parentView.findViewById(R.id.active_pack_header_row_icon);
        activePackProgressBar = (ProgressBar) parentView.findViewById(R.id.active_pack_progress_bar);
        activePackHeaderTitle = (TextView) parentView.findViewById(R.id.active_pack_header_row_title);
        activePackRowProgress = (ProgressBar) parentView.findViewById(R.id.active_pack_row_progress);
        activePackProgressTitle = (TextView) parentView.findViewById(R.id.active_pack_progress_title);

        exceededUsageContainer = (RelativeLayout) parentView.findViewById(R.id.exceeded_usage_container);
        exceededUsage = (TextView) parentView.findViewById(R.id.exceeded_usage);
        exceededUsageParam = (TextView) parentView.findViewById(R.id.exceeded_usage_param);

        // Fixed voice and HBB services show no billing cycle, so both the range and its label are
        // hidden. Any other type shows both.
        if(uiController.getServiceTypeOfSelected().equals(M1Service.ServiceType.FIXED_VOICE.getValue()) ||
                uiController.getServiceTypeOfSelected().equals(M1Service.ServiceType.HBB.getValue())) {
            billingCycle.setVisibility(View.GONE);
            usagePeriodLabel.setVisibility(View.GONE);
        } else {
            billingCycle.setVisibility(View.VISIBLE);
            usagePeriodLabel.setVisibility(View.VISIBLE);
        }

        // The SUNSHINE layout hides the detail rows of the left and right cards.
        if(uiController.getSaLayout().equals(M1Service.SaLayout.SUNSHINE)) {
            leftDetailRow.setVisibility(View.GONE);
            rightDetailRow.setVisibility(View.GONE);
        }
    }

    /**
     * Updates talktime or data bundle usages.
     *
     * @param usage                 Total usage
     * @param ent                   Total entitlement
     * @param title                 Left header title
     * @param usedStr               Description (under total usage)
     * @param serviceDescription    Usage unit text
     * @param imageIcon             Icon on left header
     * @param intentClass           Class passed to the left container's click listener
     */
    private void updateLeftCard(BigDecimal usage, BigDecimal ent, String title, String usedStr, String serviceDescription, int imageIcon, Class intentClass) {
        // The title, icon and unit are applied before the branch, so they show even in the
        // disabled state.
        leftHeaderTitle.setText(title);
        leftRowProgress.setVisibility(View.GONE);
        leftHeaderIcon.setVisibility(View.VISIBLE);
        leftHeaderIcon.setImageResource(imageIcon);
        leftServiceDescription.setVisibility(View.VISIBLE);
        leftUsageParam.setText(serviceDescription);
        leftUsageParam.setVisibility(View.VISIBLE);
        // Null or negative usage gives the disabled look. intValue truncates toward zero, so for
        // example -0.5 becomes 0 and is still drawn as a normal value.
        if(usage == null || usage.intValue() < 0){
            //usage is not allowed <0
            int disabledColor = CommonUtil.getThemeColor(context, R.attr.navUsageDisabledTextColor);
            leftUsed.setTextColor(disabledColor);
            leftHeaderTitle.setTextColor(disabledColor);
            leftUsageParam.setTextColor(disabledColor);
            // The click listener is removed below, so a card with no usage cannot open the detail
            // screen.
            leftUsed.setText("—    ");
            leftEntitlement.setVisibility(View.GONE);
            leftHeaderArrow.setVisibility(View.GONE);
            leftServiceDescription.setVisibility(View.GONE);
            leftUpdateRow.setVisibility(View.VISIBLE);
            leftContainer.setOnClickListener(null);

        } else {
            // Colours are restored because an earlier call may have left this card in the disabled
            // colour.
            leftUsed.setTextColor(CommonUtil.getThemeColor(context, R.attr.navUsagePrimaryTextColor));
            leftHeaderTitle.setTextColor(CommonUtil.getThemeColor(context, R.attr.navUsageTitleColor));
            leftUsageParam.setTextColor(CommonUtil.getThemeColor(context, R.attr.navUsagePrimaryTextColor));

            leftUsed.setText(usage.toString());
            leftEntitlement.setVisibility(View.VISIBLE);
            leftHeaderArrow.setVisibility(View.VISIBLE);
            leftServiceDescription.setVisibility(View.VISIBLE);
            leftServiceDescription.setText(usedStr);
            leftUpdateRow.setVisibility(View.GONE);
            // With no or zero entitlement the limit is hidden and the unit reads "<unit> used". An
            // entitlement of 99999999 or more shows unlimited. Otherwise it reads "out of N", plus
            // the voice unit for talktime; for example, ent 100 on the talktime card gives "out of
            // 100" followed by voice_param.
            if(ent == null || ent.compareTo(BigDecimal.ZERO) == 0) {
                leftEntitlement.setVisibility(View.GONE);
                leftUsageParam.setText(serviceDescription + " " + getString(R.string.used));
            } else if (ent.compareTo(BigDecimal.valueOf(99999999L)) >= 0) {
                leftEntitlement.setText(getString(R.string.unlimited));
            } else {
                String entParam = title.equals(getString(R.string.title_talktime)) ? " " + getString(R.string.voice_param) : "";
                leftEntitlement.setText(getString(R.string.out_of) + " " + ent.toString() + entParam);
            }
            // The listener gets intentClass, the detail fragment for this card's metric.
            leftContainer.setOnClickListener(new ReloadClickListener(this, intentClass));
        }
    }

    /**
     * Updates the messages usage card.
     *
     * @param usage                 Total usage
     * @param ent                   Total entitlement
     * @param title                 Right header title
     * @param usedStr               Description (under total usage)
     * @param serviceDescription    Usage unit text
     * @param imageIcon             Icon on right header
     * @param intentClass           Class passed to the right container's click listener
     */
    private void updateRightCard(BigDecimal usage, BigDecimal ent, String title, String usedStr, String serviceDescription, int imageIcon, Class intentClass) {
        rightHeaderTitle.setText(title);
        rightRowProgress.setVisibility(View.GONE);
        rightUsageParam.setText(serviceDescription);
        rightUsageParam.setVisibility(View.VISIBLE);
        rightHeaderIcon.setVisibility(View.VISIBLE);
        rightHeaderIcon.setImageResource(imageIcon);
        rightServiceDescription.setVisibility(View.VISIBLE);

        // Same rule as the left card, except that this placeholder uses the default_value string
        // instead of a dash.
        if(usage == null || usage.intValue() < 0){
            //usage is not allowed <0
            int disabledColor = CommonUtil.getThemeColor(context, R.attr.navUsageDisabledTextColor);
            rightUsed.setTextColor(disabledColor);
            rightUsageParam.setTextColor(disabledColor);
            rightHeaderTitle.setTextColor(disabledColor);
            rightUsed.setText(context.getString(R.string.default_value));
            rightEntitlement.setVisibility(View.GONE);
            rightHeaderArrow.setVisibility(View.GONE);
            rightServiceDescription.setVisibility(View.GONE);
            rightUpdateRow.setVisibility(View.VISIBLE);
            rightContainer.setOnClickListener(null);
        } else {
            rightUsed.setText(usage.toString());
            int color = CommonUtil.getThemeColor(context, R.attr.navUsagePrimaryTextColor);
            rightUsed.setTextColor(color);
            rightUsageParam.setTextColor(color);
            rightHeaderTitle.setTextColor(CommonUtil.getThemeColor(context, R.attr.navUsageTitleColor));
            rightEntitlement.setVisibility(View.VISIBLE);
            rightHeaderArrow.setVisibility(View.VISIBLE);
            rightServiceDescription.setVisibility(View.VISIBLE);
            rightServiceDescription.setText(usedStr);
            rightUpdateRow.setVisibility(View.GONE);
            // With no entitlement the unit text becomes just the used label, since updateMessages
            // passes an empty unit. A finite limit such as 500 reads "out of 500" followed by the
            // message unit.
            if(ent == null || ent.compareTo(BigDecimal.ZERO) == 0) {
                rightEntitlement.setVisibility(View.GONE);
                rightUsageParam.setText(getString(R.string.used));
            } else if (ent.compareTo(BigDecimal.valueOf(99999999L)) >= 0) {
                rightEntitlement.setText(getString(R.string.unlimited));
            } else {
                rightEntitlement.setText(getString(R.string.out_of) + " " + ent.toString() + " " + getString(R.string.message_param) );
            }
            // The click listener gets intentClass, the detail fragment for messages.
            rightContainer.setOnClickListener(new RetryClickListener(this, intentClass));
        }
    }

    @Override
    public void onRefresh() {
        // Unlike populate, this path keeps the current localUsage, so loadUsage reuses it. The
        // banner is reloaded alongside the usage.
        this.refreshing = false;
        loadUsage();
        promotionBannerWebView.loadUrl(promotionBannerUrl);
    }

    /**
     * Shows or hides data boost container.
     *
     * @param dataBoostDetails Data boost response
     */
    private void updateDataBoost(DataBoostResponse.Response dataBoostDetails) {
        //when boost is eligible
        if(dataBoostDetails != null && dataBoostDetails.eligible) {
            // The container is shown only for an eligible non-null response; anything else hides
            // it.
            dataBoostContainer.setVisibility(View.VISIBLE);
            // The stored long is an end time keyed by service id. -1 counts as no entry, and while
            // the stored time is still in the future the switch is disabled and its checked state
            // and listener are left unchanged.
            String cacheKey = uiController.getSelectedServiceId() + "databoostcache";
            long disableEndTimeLong = SharedPreferenceStore.getInstance().getLong(cacheKey);
            boolean isCachedData = disableEndTimeLong != -1 && new Date(disableEndTimeLong).after(new Date());
            //if cache is valid, switch will be disabled
            if(isCachedData) {
                dataBoostSwitch.setEnabled(false);
            } else {
                dataBoostSwitch.setEnabled(true);
                // The checked state is applied before checkedListener is attached, so on the first
                // pass this programmatic change is not treated as a user toggle.
                dataBoostSwitch.setChecked(dataBoostDetails.activated);
                dataBoostSwitch.setOnCheckedChangeListener(checkedListener);
            }

            //when boosted usage > 0
            if(dataBoostDetails.boostedUsageBytes != null && dataBoostDetails.boostedUsageBytes > 0.0) {
                // Boosted usage is shown in gigabytes with two decimals. Below 1, for example
                // 0.45, it is recomputed with toGigabytesRounded and labelled with the megabyte
                // unit. A null conversion hides the row.
                dataBoostUsageLayout.setVisibility(View.VISIBLE);
                BigDecimal boostedBytes = CommonUtil.toGigabytesTwoDecimals(dataBoostDetails.boostedUsageBytes);
                String unitStr = getString(R.string.gigabyte);
                if(boostedBytes != null && boostedBytes.doubleValue() < 1) {
                    boostedBytes = CommonUtil.toGigabytesRounded(dataBoostDetails.boostedUsageBytes);
                    unitStr = getString(R.string.megabyte);
                }
                if(boostedBytes != null) {
                    dataBoostUsed.setText(String.format(Locale.ENGLISH, "%s", boostedBytes.toString()));
                    dataBoostParam.setText(unitStr);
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

    /**
     * Shows the data usage including entitlement and if is eligible to data boost.
     *
     * @param result    Usage result
     * @param dataBoostDetails  Data boost details
     */
    private void updateDataUsage(UsageResult result, DataBoostResponse.Response dataBoostDetails) {
        // Both stay null when there is no result, which makes the left card show its disabled
        // state and makes updateMainCard return early.
        BigDecimal usage = null, ent = null;
        boolean isSurfshareChild = false;
        String serviceType = uiController.getServiceType(null);
        String unitStr = getString(R.string.gigabyte);

        if (result != null) {
            billingCycleHeaderRow.setVisibility(View.VISIBLE);
            //date updated
            Date bc_start, end_date;
            String start_formatted, end_formatted;
            try {
                // Both dates are parsed as dd-MMM-yyyy. If either fails, both fall back to the
                // current time, so the range shows today twice.
                bc_start = CommonUtil.parseDate(result.usage.bc_start, "dd-MMM-yyyy");
                end_date = CommonUtil.parseDate(result.usage.end_date, "dd-MMM-yyyy");
            } catch (ParseException e) {
                bc_start = new Date();
                end_date = new Date();
            }
            start_formatted = CommonUtil.formatDate(bc_start, getString(R.string.data_cycle_format));
            end_formatted = CommonUtil.formatDate(end_date, getString(R.string.data_cycle_format));
            billingCycle.setText(String.format("%s - %s", start_formatted, end_formatted));

            //show basic usage if is eligible to boost
            Double usedBytes = dataBoostDetails != null && dataBoostDetails.eligible ?
                    dataBoostDetails.basicUsageBytes : result.usage.current_usage_bytes;

            // When boost is eligible the card shows only basic usage, because the boosted part is
            // drawn separately by updateDataBoost. Otherwise it shows current_usage_bytes.
            usage = CommonUtil.toGigabytesTwoDecimals(usedBytes);
            unitStr = getString(R.string.gigabyte);

            //if GB is less than 1 GB, update to rounded MB
            if(usage != null && usage.doubleValue() < 1) {
                usage = CommonUtil.toGigabytesRounded(usedBytes);
                unitStr = getString(R.string.megabyte);
            }

            //show ent if: if is not surfshare child, and is not OBP
            if(!result.is_surfshare_child && result.plan_details.get(0).type != PlanDetail.DataType.OBP) {
                // Requires a non-empty plan_details list. An entitlement that reaches 99999999
                // after rounding becomes the unlimited sentinel. A positive one drives the
                // progress bar from the percentage of usedBytes and is passed on in bytes, which
                // updateMainCard formats.
                if(result.usage.total_entitlement_bytes != null &&
                        CommonUtil.toGigabytesRounded(result.usage.total_entitlement_bytes).intValue() >= 99999999) {
                    ent = BigDecimal.valueOf(99999999L);
                } else if(result.usage.total_entitlement_bytes != null && result.usage.total_entitlement_bytes > 0.0) {
                    //update main progress bar
                    BigDecimal perc = CommonUtil.calculatePercentage(BigDecimal.valueOf(usedBytes), BigDecimal.valueOf(result.usage.total_entitlement_bytes));
                    animateProgress(mainProgressBar, perc.intValue());
                    mainPercentage.setText(perc.toString());

                    ent = BigDecimal.valueOf(result.usage.total_entitlement_bytes);
                }
            }

            //update exceeded usage if exist
            if(result.exceeded_bytes > 0.0) {
                // Follows the same gigabyte-then-megabyte rule as the data usage, and reveals the
                // container that resetViews hid.
                BigDecimal exceededUsage;
                String exceededUnit = getString(R.string.gigabyte);

                exceededUsage = CommonUtil.toGigabytesTwoDecimals(result.exceeded_bytes);
                if(exceededUsage != null && exceededUsage.doubleValue() < 1) {
                    exceededUsage = CommonUtil.toGigabytesRounded(result.exceeded_bytes);
                    exceededUnit = getString(R.string.megabyte);
                }

                this.exceededUsage.setText(String.valueOf(exceededUsage));
                exceededUsageParam.setText(exceededUnit);
                exceededUsageContainer.setVisibility(View.VISIBLE);
            }

            //active data add-on pack
            if(result.data_add_on != null) {
                // The bar and titles are filled only for a positive entitlement. Otherwise the
                // pack card is still shown, carrying the placeholders set by resetViews.
                if(result.data_add_on.entitlement_bytes > 0.0) {
                    BigDecimal addOnPerc = CommonUtil.calculatePercentage(
                            BigDecimal.valueOf(result.data_add_on.usage_bytes), BigDecimal.valueOf(result.data_add_on.entitlement_bytes));
                    animateProgress(activePackProgressBar, addOnPerc.intValue());

                    BigDecimal activePackUsage = CommonUtil.toGigabytesTwoDecimals(result.data_add_on.usage_bytes);
                    String unit = getString(R.string.gigabyte);

                    if(activePackUsage != null && activePackUsage.doubleValue() < 1) {
                        activePackUsage = CommonUtil.toGigabytesRounded(result.data_add_on.usage_bytes);
                        unit = getString(R.string.megabyte);
                    }

                    // The pack's end date is formatted as day and short month for the expiry
                    // header.
                    Date expDate = CommonUtil.toDate(result.data_add_on.end_date);
                    String formattedDate = CommonUtil.formatDate(expDate, "dd MMM");
                    activePackHeaderTitle.setText(getString(R.string.active_pack_expires, formattedDate));
                    activePackProgressTitle.setText(getString(R.string.data_usage, activePackUsage, unit));
                }

                // Any add-on, even one with zero entitlement, reveals the pack card and stops its
                // spinner.
                activePackHeaderTitle.setVisibility(View.VISIBLE);
                activePackRowProgress.setVisibility(View.GONE);
                activePackHeaderIcon.setVisibility(View.VISIBLE);
                activePackContainer.setVisibility(View.VISIBLE);
            }
        } else {
            //no usage yet from api: show only placeholders
            billingCycle.setText("--");
        }

        // This icon is used only for the fixed voice left card; the main card resolves its own
        // icon.
        int imageIcon = AppTheme.resolveThemeResource(context, R.attr.mainFragUsageIconLocalDataUnsubscribe);
        if(serviceType.equalsIgnoreCase(M1Service.ServiceType.FIXED_VOICE.getValue())) {
            updateLeftCard(usage, ent, getString(R.string.title_data), null, unitStr, imageIcon, LocalDataFragment.class);
        } else {
            // The surfshare flag can only be true when a result exists, and it makes
            // updateMainCard hide the limit and progress bar.
            if(result != null) isSurfshareChild = result.is_surfshare_child;
            updateMainCard(usage, ent, getString(R.string.title_data), unitStr, AppTheme.resolveThemeResource(context, R.attr.mainFragUsageIconLocalDataSubscribed), LocalDataFragment.class, isSurfshareChild);
        }

        // Hidden here too, because updateMainCard returns before hiding it when usage is null.
        mainRowProgress.setVisibility(View.GONE);
    }

    /**
     * Shows the SMS/MMS usage.
     *
     * @param result Usage result
     */
    private void updateMessages(UsageResult result) {
        // Both values stay null without a result, which makes the right card disabled.
        BigDecimal usage = null, ent = null;
        String param = null;
        String serviceType = uiController.getServiceType(null);

        if (result != null) {
            // Only an exact "y" counts MMS; for example, 10 SMS and 2 MMS show 12 under the
            // SMS/MMS label. Any other value counts SMS only.
            if (result.usage.mms_enabled.equals("y")) {
                param = getString(R.string.sms_mms);
                usage = BigDecimal.valueOf(result.usage.usage_sms_local_n + result.usage.usage_mms_local_n);
            } else {
                param = getString(R.string.sms);
                usage = BigDecimal.valueOf(result.usage.usage_sms_local_n);
            }
            // Entitlements of 99999999 or more are capped at that sentinel, which updateRightCard
            // shows as unlimited.
            ent = (result.usage.total_sms_entitlement_n >= 99999999) ? BigDecimal.valueOf(99999999L) : BigDecimal.valueOf(result.usage.total_sms_entitlement_n);
        }
        int imageIcon = AppTheme.resolveThemeResource(context, R.attr.mainFragUsageIconMessageSubscribed);
        // Fixed voice always passes null usage, so its messages card is disabled with the
        // unsubscribed icon whatever the result holds.
        if(serviceType.equalsIgnoreCase(M1Service.ServiceType.FIXED_VOICE.getValue())) {
            imageIcon = AppTheme.resolveThemeResource(context, R.attr.mainFragUsageIconMessageUnsubscribe);
            updateRightCard(null, null, getString(R.string.title_messages), param, "", imageIcon, MessageUsageFragment.class);
        } else {
            updateRightCard(usage, ent, getString(R.string.title_messages), param, "", imageIcon, MessageUsageFragment.class);
        }

        rightRowProgress.setVisibility(View.GONE);
    }

    /**
     * Animates a progress bar.
     *
     * @param bar The progress bar to animate
     * @param final_ The progress value to animate to
     */
    private void animateProgress(ProgressBar bar, int final_) {
        // Animates the bar's progress property from 0 to final_ over 1000 ms, slowing towards the
        // end. ProgressBar clamps values outside its range.
        ObjectAnimator anim = ObjectAnimator.ofInt(bar, "progress", 0, final_);
        anim.setDuration(1000);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();
    }

    /**
     * Draws the main card with a title, usage value and unit, a limit or unlimited label, and a
     * progress bar for data. For a surfshare child it hides the limit and the bar, and it wires a
     * click that opens the detail screen.
     */
    private void updateMainCard(BigDecimal usage, BigDecimal ent, String title, String usedStr,
                               int imageIcon, Class intentClass, boolean isSurfshareChild) {
        // Null usage leaves the resetViews placeholders in place and removes the click, so an
        // empty card opens nothing.
        if(usage == null) {
            mainContainer.setOnClickListener(null);
            return;
        }

        mainHeaderTitle.setText(title);
        mainRowProgress.setVisibility(View.GONE);
        mainHeaderIcon.setVisibility(View.VISIBLE);
        mainHeaderIcon.setImageResource(imageIcon);
        mainUsed.setText(usage.toString());
        mainUsageParam.setText(usedStr);
        mainHeaderArrow.setVisibility(View.VISIBLE);
        // No or zero entitlement shows "<unit> used" with no bar. Exactly 99999999 shows
        // unlimited. Otherwise the bar is shown and talktime prints the raw minutes, such as "out
        // of 100", while data formats the byte count with formatDataUsage.
        if(ent == null || ent.compareTo(BigDecimal.ZERO) == 0) {
            mainEntitlement.setText("");
            mainUsageParam.setText(usedStr + " " + getString(R.string.used));
            mainProgressContainer.setVisibility(View.GONE);
        } else if(ent.compareTo(BigDecimal.valueOf(99999999L)) == 0) {
            mainEntitlement.setText(getString(R.string.unlimited));
            mainProgressContainer.setVisibility(View.GONE);
        } else {
            mainProgressContainer.setVisibility(View.VISIBLE);
            if(title.equalsIgnoreCase(getString(R.string.title_talktime))) {
                mainEntitlement.setText(getString(R.string.out_of) + " " + ent.toString());
            } else {
                mainEntitlement.setText(getString(R.string.out_of) + " " + CommonUtil.formatDataUsage(ent.doubleValue()));
            }
        }
        mainOutgoingCalls.setVisibility(title.equalsIgnoreCase(getString(R.string.title_talktime)) ? View.VISIBLE : View.GONE);
        if(isSurfshareChild) { //for surfshare child hide progress and total entitlement row
            mainProgressContainer.setVisibility(View.GONE);
            mainEntitlement.setVisibility(View.GONE);
        }
        // A click stops the refresh indicator first. The SUNSHINE layout then opens the usage
        // entry point with the local data category, whichever metric the card holds, and other
        // layouts open intentClass.
        mainContainer.setOnClickListener(view -> {
            swipeRefresh.setRefreshing(false);
            if(uiController.getSaLayout().equals(M1Service.SaLayout.SUNSHINE)) {
                Bundle bundle = new Bundle();
                bundle.putString("type", DataCategory.LOCALDATA.getValue());
                openScreen(ReactNativeFragment.EntryPoint.USAGE, bundle);
            } else {
                startFragmentByClass(intentClass, null, null);
            }
        });
    }

    /**
     * Sets the middle banner for HBB.
     *
     * @param logo Resource ID of the logo
     * @param desc Description
     */
    private void setMiddleBanner(int logo, String desc) {
        // The description is rendered as HTML through fromHtmlSafe, so markup in the configured
        // text is shown formatted.
        middleLogo.setImageResource(logo);
        middleDesc.setText(CommonUtil.fromHtmlSafe(desc));
    }
}

/*
 * Shows local and global SMS/MMS usage for the service selected in the UI controller. onCreateView
 * binds the views first, so onActivityCreated can either render a cached LocalUsage at once or
 * create one and request it, with the answer arriving through onEventMainThread. showUsage fills
 * the billing cycle, disclaimer, totals and entitlement bar, then showBreakdown orders the
 * per-line usage and bundle plans for the three lists. Every finishing path runs dismissLoading,
 * which closes both the loading HUD and the pull-to-refresh spinner.
 */
package app.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.PlanBreakdownAdapter;
import app.adapters.UsageBreakdownAdapter2;

import com.m1.mym1.R;
import com.m1.mym1.activity.M1Application;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.bean.ChildPlan;
import com.m1.mym1.bean.LocalUsage;
import com.m1.mym1.bean.PlanDetail;
import com.m1.mym1.bean.UsageDetail;
import com.m1.mym1.bean.UsageResult;
import com.m1.mym1.bean.event.LocalUsageEvent;
import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.ui.DisclaimerContainer;
import com.m1.mym1.ui.StepUpLoginDialog;
import com.m1.mym1.util.AnalyticsManager;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.ConfigProperties;
import com.m1.mym1.util.CustomizedSwipeRefreshLayout;
import com.m1.mym1.util.ErrorHandler;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.ProgressHud;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageUsageFragment extends BaseFragment implements androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {

    private TextView localSmsUsedText;
    private TextView localMmsUsedText;
    private TextView globalSmsUsedText;
    private TextView globalMmsUsedText;
    private TextView localTotalUsedText;
    private TextView globalTotalUsedText;
    private TextView billingCycleText;
    private TextView usagePercentageText;
    private TextView entitlementText;
    private TextView usedCountText;
    private TextView outOfText;
    private TextView usageUsedText;
    private TextView entitlementLabel;
    private TextView usageParamText;
    private TextView bundleParamText;
    private RecyclerView smsBreakdownList;
    private RecyclerView mmsBreakdownList;
    private RecyclerView bundleBreakdownList;

    private ProgressBar progressBar;
    /**
     * Service id read from the UI controller; when it is null, no usage is looked up or requested.
     */
    private String usageKey;
    private RelativeLayout progressDialogContainer;
    private RelativeLayout bundleContainer;
    private RelativeLayout localMmsRow;
    private RelativeLayout globalMmsRow;
    private RelativeLayout localSmsBreakdownRows;
    private RelativeLayout localMmsBreakdownRows;

    private DisclaimerContainer disclaimerContainer;

    /**
     * Usage holder for usageKey, taken from the UI controller's cache or created here; onRefresh
     * reloads through it, so it must be set before a refresh fires.
     */
    LocalUsage localUsage;

    /**
     * Handed to ErrorHandler when a usage request fails; what it does lives in
     * UsageRefreshCallback.
     */
    StepUpLoginDialog.StepUpListener popupListener = new UsageRefreshCallback(this);

    /**
     * The usage list comes back with the entry for the result's own service_id first, and the
     * bundle list with the base plan first.
     */
    private void showBreakdown(final UsageResult usageResult) {
        final List<UsageDetail> usageBreakdownSMS = buildUsageDetails(usageResult);
        final List<PlanDetail> planDetails = collectPlanDetails(usageResult);
        bindBreakdownLists(usageBreakdownSMS, planDetails);
    }

    /**
     * Copies the details into a new list, moves the entry whose service_id matches the result's
     * service_id (ignoring case) to the front, and gives each other entry the plan_name of the
     * first child plan whose service_id matches exactly. The UsageDetail objects are shared, so
     * the plan_name change also shows in usageResult. Example: details B, A, C with main id a give
     * A, B, C. With no match the order is unchanged; if several entries match, only the last one
     * moves.
     */
    private List<UsageDetail> buildUsageDetails(UsageResult usageResult) {
        final String mainId = usageResult.service_id;
        List<UsageDetail> usageDetails = new ArrayList<>();
        usageDetails.addAll(usageResult.usage.details);
        List<UsageDetail> modifiedlist = new ArrayList<>();
        UsageDetail mainUsage = null;
        for (UsageDetail currentUsage : usageDetails) {
            if(currentUsage.service_id.equalsIgnoreCase(mainId)){
                mainUsage= currentUsage;
            } else {
                for (ChildPlan plan : usageResult.child_plans) {
                    if (plan.service_id.equals(currentUsage.service_id)) {
                        currentUsage.plan_name = plan.plan_name;
                        break;
                    }
                }
            }
        }

        // Removing mainUsage from the copy keeps it from appearing twice once the remaining
        // entries are appended.
        if(mainUsage!=null){
            modifiedlist.add(mainUsage);
            usageDetails.remove(mainUsage);
        }
        modifiedlist.addAll(usageDetails);
        return modifiedlist;
    }


    @Override
    public void dismissLoading() {
        super.dismissLoading();
        swipeRefresh.setRefreshing(false);
    }


    /**
     * Called from onCreateView right after bindViews, because swipeRefresh is only assigned there.
     */
    public void setRefreshListener() {
        swipeRefresh.setOnRefreshListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The HUD stays up until dismissLoading runs; cancelling it goes to BackOnCancelListener3
        // built with this fragment.
        progressHelper = ProgressHud.showProgress(getActivity(), getResources().getString(R.string.loading), true, true,
                new BackOnCancelListener3(this));

        usageKey = uiController.getSelectedServiceId();
        if (usageKey != null) {
            localUsage = uiController.getLocalUsage(usageKey);
            // A cached usage is rendered at once, which also closes the HUD; otherwise a new one
            // is fetched and showUsage runs later from the LocalUsageEvent.
            if (localUsage != null) {
                showUsage(localUsage);
            } else {
                localUsage = new LocalUsage(usageKey);
                localUsage.getUsage(MyM1Request.getInstance(getContext()));
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        // bindViews must run before setRefreshListener and before onActivityCreated, since both
        // use the views it assigns.
        bindViews(view);
        setRefreshListener();
        ((MainActivity)getActivity()).updateSubToolbarLeft(true, getResources().getString(R.string.title_messages));
        return view;
    }

    /**
     * Acts only on GET_DATA_USAGE events. On success the event's bean is cast to LocalUsage and
     * rendered; on failure the loading indicators close first, then ErrorHandler gets the error
     * type, the response description and popupListener.
     */
    public void onEventMainThread(LocalUsageEvent event) {
        Logger.debug("Received LocalUsageEvent: " + event.toString());
        if (event.type == LocalUsageEvent.Type.GET_DATA_USAGE) {
            if (event.isSuccessful) {
                showUsage((LocalUsage) event.bean);
            } else {
                dismissLoading();
                ErrorHandler.handleError(getActivity(), getView(), event.errorType, event.responseStatus.description, popupListener);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsManager.logEvent("Messages Usage Details screen", MessageUsageFragment.class.getName());
    }



    /**
     * Looks up every view from the inflated layout and gives each of the three breakdown lists a
     * vertical linear layout, a fixed size and nested scrolling turned off.
     */
    public void bindViews(View view) {
        localSmsUsedText = (TextView) view.findViewById(R.id.message_fragment_local_sms_used);
        localMmsUsedText = (TextView) view.findViewById(R.id.message_fragment_local_mms_used);
        globalSmsUsedText = (TextView) view.findViewById(R.id.message_fragment_global_sms_used);
        globalMmsUsedText = (TextView) view.findViewById(R.id.message_fragment_global_mms_used);
        localTotalUsedText = (TextView) view.findViewById(R.id.message_fragment_local_message_used_total);
        globalTotalUsedText = (TextView) view.findViewById(R.id.message_fragment_global_message_used_total);
        entitlementText = (TextView) view.findViewById(R.id.message_fragment_message_bundle_entitlement);
        billingCycleText = (TextView) view.findViewById(R.id.message_fragment_billing_cycle);
        usagePercentageText = (TextView) view.findViewById(R.id.message_fragment_message_usage_percentage);
        usedCountText = (TextView)  view.findViewById(R.id.main_upper_container_used);
        bundleContainer = (RelativeLayout)view.findViewById(R.id.message_fragment_message_bundle_container);
        outOfText = (TextView) view.findViewById(R.id.main_upper_container_out_of_text);
        progressDialogContainer = (RelativeLayout)view.findViewById(R.id.progressDialogContainer);
        progressBar = (ProgressBar)view.findViewById(R.id.main_container_progressbar);
        swipeRefresh = (CustomizedSwipeRefreshLayout) view.findViewById(R.id.swiperefreshcontainer);
        usageUsedText = (TextView) view.findViewById(R.id.message_fragment_message_usage_used_text);

        entitlementLabel = (TextView) view.findViewById(R.id.main_upper_container_entitlement);
        usageParamText = (TextView) view.findViewById(R.id.main_upper_container_usage_param);
        localMmsRow = (RelativeLayout) view.findViewById(R.id.message_fragment_local_mms_row);
        globalMmsRow = (RelativeLayout) view.findViewById(R.id.message_fragment_global_mms_row);

        localSmsBreakdownRows = (RelativeLayout) view.findViewById(R.id.message_fragment_local_sms_breakdown_rows);
        smsBreakdownList = (RecyclerView) view.findViewById(R.id.message_local_sms_breakdown_recyclerview);
        smsBreakdownList.setHasFixedSize(true);
        smsBreakdownList.setNestedScrollingEnabled(false);
        smsBreakdownList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        localMmsBreakdownRows = (RelativeLayout) view.findViewById(R.id.message_fragment_local_mms_breakdown_rows);
        mmsBreakdownList = (RecyclerView) view.findViewById(R.id.message_local_mms_breakdown_recyclerview);
        mmsBreakdownList.setHasFixedSize(true);
        mmsBreakdownList.setNestedScrollingEnabled(false);
        mmsBreakdownList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        bundleBreakdownList = (RecyclerView) view.findViewById(R.id.message_local_bundle_breakdown_recyclerview);
        bundleBreakdownList.setHasFixedSize(true);
        bundleBreakdownList.setNestedScrollingEnabled(false);
        bundleBreakdownList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        bundleParamText = (TextView) view.findViewById(R.id.message_fragment_bundle_param);
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.m1_orange_dark));

        disclaimerContainer = (DisclaimerContainer) view.findViewById(R.id.disclaimer_container);
        // The pull gesture is disabled here, so swiping does not start onRefresh unless
        // swipeRefresh is enabled again.
        swipeRefresh.setEnabled(false);
    }

    // Refresh callback: reloads the voice and SMS usage
    @Override
    public void onRefresh() {
        // The spinner is turned on here directly and turned off again in dismissLoading.
        swipeRefresh.setRefreshing(true);
        localUsage.getVoiceSmsUsage(MyM1Request.getInstance(getContext()));
    }

    /**
     * Animates the bar's progress property from 0 to currentProgress over one second, slowing near
     * the end; each call starts again from 0.
     */
    private void animateProgress(int currentProgress) {
        final int startValue = 0;
        final int endValue = currentProgress;
        ObjectAnimator anim = ObjectAnimator.ofInt(progressBar, "progress",
                startValue, endValue);
        anim.setDuration(1000);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();
    }

    /**
     * Plans with a non-null sms_entitlement_n of zero or less are skipped (a null one is kept), DP
     * plans are dropped, the BP plan goes first and the rest keep their order. Example: X(5),
     * BP(100), DP(50), Y(0) gives BP, X. If several BP plans pass, only the last is kept. Null or
     * empty plan_details gives an empty list.
     */
    private List<PlanDetail> collectPlanDetails(UsageResult usageResult) {
        List<PlanDetail> collectedDetails = new ArrayList<>();
        PlanDetail mainBasePlan = null;
        if (usageResult.plan_details != null && usageResult.plan_details.size() > 0) {

            for (PlanDetail planDetail : usageResult.plan_details) {
                if (planDetail.sms_entitlement_n != null && planDetail.sms_entitlement_n <= 0) {
                    continue;
                }
                if (planDetail.type == PlanDetail.DataType.BP) {
                    mainBasePlan = planDetail;
                } else if (planDetail.type != PlanDetail.DataType.DP) {
                    collectedDetails.add(planDetail);
                }
            }
            if (mainBasePlan != null) {
                collectedDetails.add(0, mainBasePlan);
            }
        }

        return collectedDetails;
    }

    /**
     * With exactly one usage entry both per-line sections are hidden; zero or several entries get
     * SMS and MMS adapters over the same list. The bundle list always gets an adapter, even for an
     * empty plan list.
     */
    private void bindBreakdownLists(List<UsageDetail> usageDetails, List<PlanDetail> planDetails) {
        if (usageDetails.size() == 1) {
            localSmsBreakdownRows.setVisibility(View.GONE);
            localMmsBreakdownRows.setVisibility(View.GONE);
        } else {
            UsageBreakdownAdapter2 smsAdapter = new UsageBreakdownAdapter2(usageDetails, UsageBreakdownAdapter2.UsageBreakdownType.SMS);
            smsBreakdownList.setAdapter(smsAdapter);
            UsageBreakdownAdapter2 mmsAdapter = new UsageBreakdownAdapter2(usageDetails, UsageBreakdownAdapter2.UsageBreakdownType.MMS);
            mmsBreakdownList.setAdapter(mmsAdapter);
        }

        PlanBreakdownAdapter planBreakdownAdapter = new PlanBreakdownAdapter(planDetails, PlanBreakdownAdapter.PlanBreakdownType.MESSAGE);
        bundleBreakdownList.setAdapter(planBreakdownAdapter);

    }


    /**
     * The disclaimer is shown even when usageResult is null; in that case loading closes and
     * nothing else is filled in.
     */
    private void showUsage(LocalUsage localUsage) {

        // Start date used in the disclaimer; it stays "- " when there is no usage result or
        // bc_start fails to parse.
        String acstartDate = "- ";
        if (localUsage.usageResult != null) {
            billingCycleText.setVisibility(View.VISIBLE);
            Date startDate;
            Date endDate;
            // Both dates parse as dd-MMM-yyyy. Any ParseException resets both dates to now, so if
            // bc_start parses but end_date does not, the cycle reads today to today while the
            // disclaimer keeps the parsed start date.
            try {
                startDate = CommonUtil.parseDate(localUsage.usageResult.usage.bc_start, "dd-MMM-yyyy");
                acstartDate = CommonUtil.formatDate(startDate, M1Application.getAppContext().getString(R.string.acc_date_format));
                endDate = CommonUtil.parseDate(localUsage.usageResult.usage.end_date, "dd-MMM-yyyy");
            } catch (ParseException parseError) {
                startDate = new Date();
                endDate = new Date();
            }
            String startDateStr = CommonUtil.formatDate(startDate, getString(R.string.data_cycle_format));
            String endDateStr = CommonUtil.formatDate(endDate, getString(R.string.data_cycle_format));
            billingCycleText.setText(getResources().getString(R.string.usage_bill_cycle, startDateStr, endDateStr));
        }

        // The two corporate token types pick the corporate disclaimer property and any other type
        // gets the standard one; in both, $Date becomes acstartDate before the text is wrapped as
        // HTML.
        String ntfType = appSettings.getTokenType();
        String disclaimerStr = "";
        if((ntfType.equals("SRVID_CORP_WHITELIST"))||(ntfType.equals("SRVID_CORP_NONWHITELIST"))) {
            disclaimerStr = ConfigProperties.getInstance().getProperty("usage.message.detail.corpuser.disclaimer");
            disclaimerStr = disclaimerStr.replace("$Date", acstartDate);
            disclaimerStr = ConfigProperties.getInstance().wrapHtml(disclaimerStr);
        } else{
            disclaimerStr = ConfigProperties.getInstance().getProperty("usage.message.detail.disclaimer");
            disclaimerStr = disclaimerStr.replace("$Date", acstartDate);
            disclaimerStr = ConfigProperties.getInstance().wrapHtml(disclaimerStr);
        }
        disclaimerContainer.showHtml(MessageUsageFragment.class.getName(), getContext().getString(R.string.additional_information), disclaimerStr);
        if (localUsage.usageResult == null) {
            dismissLoading();
            return;
        }

        // MMS counts only when mms_enabled is exactly y. Example: 30 local SMS and 5 local MMS
        // give used 35 with the SMS/MMS unit when enabled, or 30 with the SMS unit when not; the
        // total rows below include MMS either way.
        final boolean mmsEnabled  = localUsage.usageResult.usage.mms_enabled.equals("y");
        final int localSms = localUsage.usageResult.usage.usage_sms_local_n;
        final int localMms = localUsage.usageResult.usage.usage_mms_local_n;
        final int globalSms = localUsage.usageResult.usage.usage_sms_global_n;
        final int globalMms = localUsage.usageResult.usage.usage_mms_global_n;
        final int planEntitlement = localUsage.usageResult.usage.total_sms_entitlement_n;
        final int totalLocal = localSms + localMms;
        final int totalGlobal = globalSms + globalMms;
        final int used = mmsEnabled? totalLocal : localSms;
        final String unit = mmsEnabled? getResources().getString(R.string.sms_mms) : getResources().getString(R.string.sms);
        usedCountText.setText(String.valueOf(used));

        // An entitlement below 1 hides the progress area, the out-of text, the entitlement label
        // and the bundle section, leaving only the used count with its unit.
        if (planEntitlement < 1) {
            progressDialogContainer.setVisibility(View.GONE);
            outOfText.setVisibility(View.GONE);
            entitlementLabel.setVisibility(View.GONE);
            bundleContainer.setVisibility(View.GONE);
            usageParamText.setText(unit + " "+ getResources().getString(R.string.used));
        } else {
            // An entitlement at or above this value is shown as unlimited
            if (planEntitlement >= 99999999) {
                // Unlimited plans skip the percentage and the progress bar but still show the
                // bundle section.
                progressDialogContainer.setVisibility(View.GONE);
                outOfText.setVisibility(View.GONE);
                entitlementLabel.setVisibility(View.GONE);
                entitlementText.setText(getResources().getString(R.string.unlimited));
            } else {
                progressDialogContainer.setVisibility(View.VISIBLE);
                outOfText.setVisibility(View.VISIBLE);
                entitlementLabel.setVisibility(View.VISIBLE);
                entitlementLabel.setText(String.valueOf(planEntitlement) + " " + getString(R.string.message_param));
                entitlementText.setText(String.valueOf(planEntitlement));

                // The text shows the full percentage while the bar gets intValue, which drops the
                // fraction: a value of 42.86 shows as 42.86 with progress 42.
                BigDecimal percentage = CommonUtil.calculatePercentage(BigDecimal.valueOf(used), BigDecimal.valueOf(planEntitlement));
                int progress = percentage.intValue();
                usagePercentageText.setText(percentage.toString());
                animateProgress(progress);
            }
            bundleContainer.setVisibility(View.VISIBLE);
            usageParamText.setText(unit);
        }

        // Reached only with a usage result, because the null case returned above.
        showBreakdown(localUsage.usageResult);

        localTotalUsedText.setText(String.valueOf(totalLocal));
        localSmsUsedText.setText(String.valueOf(localSms));
        localMmsUsedText.setText(String.valueOf(localMms));
        globalTotalUsedText.setText(String.valueOf(totalGlobal));
        globalSmsUsedText.setText(String.valueOf(globalSms));
        bundleParamText.setText(String.format("(%s)",unit));
        globalMmsUsedText.setText(String.valueOf(globalMms));
        dismissLoading();
    }
}

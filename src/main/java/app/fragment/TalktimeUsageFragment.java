/*
 * Shows talk-time usage for the selected service: minutes used against the entitlement, a per-line
 * breakdown, plan bundles, the billing cycle and a disclaimer, plus an entry row for free-call
 * nomination. onCreateView inflates and binds the views. onActivityCreated then takes cached
 * LocalUsage from uiController, or starts a request under a progress HUD. Results arrive through
 * the onEventMainThread handlers, which render through showUsage or pass failures to ErrorHandler
 * with the step-up dialogListener. For GSM lines, nominate-line data decides whether the
 * unlimited-call row appears and how many calls its click passes on. The usage success and failure
 * paths both end in dismissLoading.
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

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.m1.mym1.R;
import com.m1.mym1.activity.M1Application;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.bean.ChildPlan;
import com.m1.mym1.bean.LocalUsage;
import com.m1.mym1.bean.M1Service;
import com.m1.mym1.bean.NominateLines;
import com.m1.mym1.bean.PlanDetail;
import com.m1.mym1.bean.UsageDetail;
import com.m1.mym1.bean.UsageResult;
import com.m1.mym1.bean.event.LocalUsageEvent;
import com.m1.mym1.bean.event.NominateLinesEvent;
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

import app.adapters.PlanBreakdownAdapter;
import app.adapters.UsageBreakdownAdapter;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TalktimeUsageFragment extends BaseFragment implements androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener, View.OnClickListener
{
  private TextView usedText;
  private TextView entitlementText;
  private TextView billingCycleText;
  private TextView outgoingUsedText;
  private TextView outgoingBundleUsedText;
  private TextView outgoingBundleMinText;
  private TextView incomingBundleMinText;
  private TextView incomingBundleUsedText;
  private TextView incomingUsedText;
  private TextView usagePercentageText;
  private TextView outOfText;
  private TextView usedLabelText;
  private TextView usageParamText;
  private RelativeLayout incomingBundleRow;
  private RelativeLayout usageProgressContainer;
  private ProgressBar progressBar;
  private DisclaimerContainer disclaimerContainer;
  private RelativeLayout outgoingBundleContainer;
  private CardView unlimitedCallRow;
  private RelativeLayout outgoingBreakdownRows;
  private RecyclerView outgoingBreakdownList;
  private RecyclerView localBundleBreakdownList;
  

  /**
   * Number of free calls passed to FreeCallNominationFragment. It is set only by showVasEntry and
   * stays 0 until nominate-line data has been shown.
   */
  private int vasCallCount = 0;


  /**
   * Usage holder for serviceId: either the cached copy from uiController, or a new one whose
   * request result comes back as a LocalUsageEvent.
   */
  LocalUsage localUsage;
  private String serviceId;

  /**
   * Splits one usage result into per-line call rows and plan bundle rows, and hands both lists to
   * showBreakdowns.
   */
  private void showUsageDetails(UsageResult usageResult){
    showBreakdowns(buildUsageDetails(usageResult), buildPlanDetails(usageResult));
  }

  /**
   * Each detail with positive 021 saver seconds gets a synthetic indented row placed right after
   * it. Main-line rows are relabelled with the main-line format. Other lines take their child
   * plan's name and id when a matching child plan exists, and otherwise keep their own name.
   */
  private List<UsageDetail> buildUsageDetails(UsageResult usageResult){
    String mainServiceId = usageResult.service_id;
    List<UsageDetail> otherBreakdowns = new ArrayList<>();
    List<UsageDetail> mainBreakdowns = new ArrayList<>();
    for (UsageDetail ud : usageResult.usage.details) {
      UsageDetail idd021Detail = null;
      if(ud.usage_021_saver_sec != null && ud.usage_021_saver_sec > 0) {
        idd021Detail = new UsageDetail();
        idd021Detail.plan_name = M1Application.getAppContext().getString(R.string.idd_021_saver);
        idd021Detail.usage_local_call_out_sec = ud.usage_021_saver_sec;
        idd021Detail.usage_call_forward_sec = 0L;
        idd021Detail.usage_video_out_sec = 0L;
        idd021Detail.usage_video_forward_sec = 0L;
        idd021Detail.view_indent = 1;
      }
      if(ud.service_id.equalsIgnoreCase(mainServiceId)){
        ud.plan_name = String.format(M1Application.getAppContext().getString(R.string.main_line_params), ud.service_id);
        mainBreakdowns.add(ud);
        if(idd021Detail != null) mainBreakdowns.add(idd021Detail);
      }else{

        for(ChildPlan cp: usageResult.child_plans){
          if(cp.service_id.equals(ud.service_id)){
            ud.plan_name = cp.plan_name + " (" +cp.service_id+")";
            break;
          }
        }
        otherBreakdowns.add(ud);
        if(idd021Detail != null) otherBreakdowns.add(idd021Detail);
      }

    }

    // With no other lines, the first main row is dropped only when more rows follow it, so [main,
    // saver] becomes [saver]. A lone [main] yields an empty list, which hides the breakdown
    // section. Otherwise the main rows are put ahead of the other lines.
    if(otherBreakdowns.isEmpty()){
      if(mainBreakdowns.size()>1) {
        mainBreakdowns.remove(0); // remove main line from breakdowns only if there are at least 2 lines
        return mainBreakdowns;
      }else
        return new ArrayList<>();
    }else{
      otherBreakdowns.addAll(0, mainBreakdowns);
      return otherBreakdowns;
    }
  }

  /**
   * Must run after bindViews, because both views are assigned there; onCreateView keeps that
   * order.
   */
  public void setListeners(){
    unlimitedCallRow.setOnClickListener(this);
    swipeRefresh.setOnRefreshListener(this);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    serviceId = uiController.getSelectedServiceId();
    // With no selected service id, nothing is loaded and no loading HUD appears.
    if (serviceId != null) {
      localUsage = uiController.getLocalUsage(serviceId);
      if (localUsage != null) {
        showUsage(localUsage);
      }
      else {
        // No cached usage, so a holder is created and its request sent. The HUD stays up until
        // showUsage or the error path calls dismissLoading.
        localUsage = new LocalUsage(serviceId);
        progressHelper = ProgressHud.showMessage(getContext(), getResources().getString(R.string.loading));
        localUsage.getUsage(MyM1Request.getInstance(getContext()));
      }
    }
    // The free-call row starts hidden; only showVasEntry makes it visible.
    unlimitedCallRow.setVisibility(View.GONE);

    // Nominate lines are loaded only for GSM services.
    if (uiController.getServiceTypeOfSelected().equalsIgnoreCase(M1Service.ServiceType.GSM.getValue())) {
    loadNominateLines();
    }
  }

  NominateLines nominateLines;
  /**
   * Reuses nominate-line data cached on uiController for the selected service. If none is cached,
   * it requests the data, and the reply arrives in onEventMainThread(NominateLinesEvent).
   */
  public void loadNominateLines(){
    nominateLines = (NominateLines) uiController.getEventBean(uiController.getSelectedServiceId(), NominateLinesEvent.class);
    if(nominateLines==null) {
      nominateLines = new NominateLines(uiController.getSelectedServiceId());
      nominateLines.event = "ADD_VIEW";
      nominateLines.getNorminateLine(MyM1Request.getInstance(context), true);
    }
    else if(nominateLines.entitledForVas){
      showVasEntry(nominateLines);
    }

    else {
      unlimitedCallRow.setVisibility(View.GONE);
    }
  }

  @Override
  public void onClick(View view) {
    // Opens the nomination screen, passing the current vasCallCount under the key numofcall.
    if (view.getId() ==unlimitedCallRow.getId()){
      Bundle args = new Bundle();
      args.putInt("numofcall", vasCallCount);
      startFragmentByClass(FreeCallNominationFragment.class, args, null);
    } 
  }

  @Override
  public void dismissLoading() {
    super.dismissLoading();
    swipeRefresh.setRefreshing(false);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View mainContentView = inflater.inflate(R.layout.fragment_talktime, container, false);
    bindViews(mainContentView);
    setListeners();
    ((MainActivity)getActivity()).updateSubToolbarLeft(true,getResources().getString(R.string.title_talktime));
    return mainContentView;
  }

  public void onEventMainThread(LocalUsageEvent event) {
    // Only GET_DATA_USAGE events are handled; other types are ignored.
    if(event.type == LocalUsageEvent.Type.GET_DATA_USAGE){
      Logger.debug("Received LocalUsageEvent: " + event);
      if (event.isSuccessful) {
        showUsage((LocalUsage)event.bean);
      }
      else {
        dismissLoading();
        ErrorHandler.handleError(getActivity(), getView(), event.errorType, event.responseStatus.description, dialogListener);
      }
    }
    
  }

  /**
   * Passed to ErrorHandler on both usage failures and nominate-line failures.
   */
  StepUpLoginDialog.StepUpListener dialogListener = new FragmentActionListener(this);

  @Override
  public void onStart() {
    super.onStart();
    AnalyticsManager.logEvent("Talktime Usage Details screen", TalktimeUsageFragment.class.getName());
  }

  public void bindViews(View mainContentView) {

    usedText = (TextView) mainContentView.findViewById(R.id.talktime_fragment_talktime_used);
    entitlementText = (TextView) mainContentView.findViewById(R.id.talktime_fragment_talktime_entitlement);
    usagePercentageText = (TextView) mainContentView.findViewById(R.id.talktime_fragment_talktime_usage_percentage);
    billingCycleText = (TextView) mainContentView.findViewById(R.id.talktime_fragment_talktime_entitlement_billing_cycle);
    outgoingUsedText = (TextView) mainContentView.findViewById(R.id.talktime_fragment_talktime_outgoing_used);
    outgoingBundleUsedText = (TextView) mainContentView.findViewById(R.id.talktime_fragment_talktime_outgoing_bundle_used);
    outgoingBundleMinText = (TextView) mainContentView.findViewById(R.id.outgoing_bundle_min);
    incomingBundleMinText = (TextView) mainContentView.findViewById(R.id.incoming_bundle_min);
    incomingBundleUsedText = (TextView) mainContentView.findViewById(R.id.talktime_fragment_talktime_incoming_bundle_used);
    incomingUsedText = (TextView) mainContentView.findViewById(R.id.talktime_fragment_talktime_incoming_used);
    incomingBundleRow = (RelativeLayout) mainContentView.findViewById(R.id.talktime_fragment_incoming_used_bundle_row);
    usageProgressContainer = (RelativeLayout)mainContentView.findViewById(R.id.progressbar_usage_container);
    outgoingBundleContainer = (RelativeLayout)mainContentView.findViewById(R.id.talktime_fragment_outgoing_bundle_container);

    outOfText = (TextView) mainContentView.findViewById(R.id.main_upper_container_out_of_text);
    usedLabelText = (TextView) mainContentView.findViewById(R.id.talktime_fragment_talktime_used_text);
    usageParamText = (TextView) mainContentView.findViewById(R.id.main_upper_container_usage_param);

    unlimitedCallRow = (CardView)mainContentView.findViewById(R.id.talktime_fragment_unlimitedfreecall_row);
    outgoingBreakdownRows = (RelativeLayout) mainContentView.findViewById(R.id.talktime_fragment_talktime_outgoing_breakdown_rows);

    outgoingBreakdownList = (RecyclerView) mainContentView.findViewById(R.id.talktime_outgoing_breakdown_recyclerview);
    outgoingBreakdownList.setHasFixedSize(true);
    outgoingBreakdownList.setNestedScrollingEnabled(false);
    LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    outgoingBreakdownList.setLayoutManager(layoutManager1);

    localBundleBreakdownList = (RecyclerView) mainContentView.findViewById(R.id.talktime_local_bundle_breakdown_recyclerview);
    localBundleBreakdownList.setHasFixedSize(true);
    localBundleBreakdownList.setNestedScrollingEnabled(false);
    LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    localBundleBreakdownList.setLayoutManager(layoutManager2);

    progressBar = (ProgressBar)mainContentView.findViewById(R.id.main_container_progressbar);
    swipeRefresh = (CustomizedSwipeRefreshLayout) mainContentView.findViewById(R.id.swiperefreshcontainer);
    swipeRefresh.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.m1_orange_dark));
    // Pull-to-refresh starts disabled, and nothing in this class enables it.
    swipeRefresh.setEnabled(false);
    disclaimerContainer = (DisclaimerContainer)mainContentView.findViewById(R.id.disclaimer_container);

  }

  // Called by the swipe refresh layout
  @Override
  public void onRefresh() {
    swipeRefresh.setRefreshing(true);
    // Relies on localUsage being set, which happens in onActivityCreated only when a service id
    // was selected.
    localUsage.getVoiceSmsUsage(MyM1Request.getInstance(getContext()));
  }

  private void animateProgress(int percent){
    // Animates the bar from 0 to percent over one second, slowing toward the end.
    ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", 0,percent );
    animation.setDuration(1000);
    animation.setInterpolator(new DecelerateInterpolator());
    animation.start();
  }

  public void onEventMainThread(NominateLinesEvent event) {
    // The bean is taken before success is checked, so nominateLines is replaced even when the
    // request fails.
    nominateLines = (NominateLines)event.bean;
    Logger.error("Nominate Liness:" + nominateLines);
    if(event.isSuccessful){
      if(nominateLines.entitledForVas){
        showVasEntry(nominateLines);
      }
      else {
        unlimitedCallRow.setVisibility(View.GONE);
      }
    }else {
      unlimitedCallRow.setVisibility(View.GONE);
      // Passes a null view to ErrorHandler, whereas the usage error path passes getView().
      ErrorHandler.handleError(getActivity(), null, event.errorType, event.responseStatus.description, dialogListener);
    }
  }
  /**
   * Keeps plans whose voice entitlement is positive or null, drops DP entries and moves the BP
   * entry to the front. Example: [A, BP, DP, C with 0 s] gives [BP, A]. If several BP entries
   * qualify, only the last one is kept.
   */
  private List<PlanDetail> buildPlanDetails(UsageResult usageResult) {
    List<PlanDetail> planDetailsList = new ArrayList<>();
    List<PlanDetail> planDetails = usageResult.plan_details;

    if(planDetails != null && planDetails.size() > 0) {
      PlanDetail bundlePlanDetail = null;
      for (PlanDetail pd : usageResult.plan_details) {
        if(pd.voice_entitlement_sec != null && pd.voice_entitlement_sec <= 0) continue;

        if(pd.type == PlanDetail.DataType.BP) bundlePlanDetail = pd;
        else if(pd.type != PlanDetail.DataType.DP) planDetailsList.add(pd);
      }

      if(bundlePlanDetail != null) {
        planDetailsList.add(0, bundlePlanDetail);
      }
    }
    return planDetailsList;
  }

  private void showBreakdowns(List<UsageDetail> usageDetailList, List<PlanDetail> planDetailList) {

    // An empty usage list hides the outgoing breakdown section. The plan adapter is set even when
    // its list is empty.
    if (usageDetailList.isEmpty()) {
      outgoingBreakdownRows.setVisibility(View.GONE);
    } else {
      UsageBreakdownAdapter usageBreakdownAdapter = new UsageBreakdownAdapter(usageDetailList);
      outgoingBreakdownList.setAdapter(usageBreakdownAdapter);
    }

    PlanBreakdownAdapter planBreakdownAdapter = new PlanBreakdownAdapter(planDetailList, PlanBreakdownAdapter.PlanBreakdownType.VOICE);
    localBundleBreakdownList.setAdapter(planBreakdownAdapter);
  }

  private void showUsage(LocalUsage localUsage){
    // usageResult may be null; the disclaimer is still shown before the early return below.
    UsageResult usageResult = localUsage.usageResult;
    Date gstBillingCycleStartDate, endDate;
    // Placeholder that fills the disclaimer's $Date when the start date cannot be parsed.
    String gstBillingStartCycleDateString = "- ";
    if (usageResult != null) {
      billingCycleText.setVisibility(View.VISIBLE);
      try {
        gstBillingCycleStartDate = CommonUtil.parseDate(usageResult.usage.bc_start, "dd-MMM-yyyy");
        gstBillingStartCycleDateString = CommonUtil.formatDate(gstBillingCycleStartDate, M1Application.getAppContext().getString(R.string.acc_date_format));
        endDate = CommonUtil.parseDate(usageResult.usage.end_date, "dd-MMM-yyyy");
      }catch (ParseException e){
         gstBillingCycleStartDate = new Date();
         endDate = new Date();
      }
      String cycleStartText = CommonUtil.formatDate(gstBillingCycleStartDate,getString( R.string.data_cycle_format));
      String cycleEndText = CommonUtil.formatDate(endDate,getString( R.string.data_cycle_format));
      billingCycleText.setText(getResources().getString(R.string.usage_bill_cycle, cycleStartText, cycleEndText));
    }

    String disclaimerText;
    if(!uiController.getServiceTypeOfSelected().equals(M1Service.ServiceType.FIXED_VOICE.getValue())) {

      // Corporate token types get their own disclaimer text; both variants put the billing start
      // date in place of $Date.
      String assoId= appSettings.getTokenType();
      if(assoId.equals("SRVID_CORP_WHITELIST")||assoId.equals("SRVID_CORP_NONWHITELIST"))
      {
        disclaimerText = ConfigProperties.getInstance().getProperty("usage.talktime.detail.corpuser.disclaimer");
        disclaimerText = disclaimerText.replace("$Date", gstBillingStartCycleDateString);
        disclaimerText = ConfigProperties.getInstance().wrapHtml(disclaimerText);

      }
      else
      {
        disclaimerText = ConfigProperties.getInstance().getProperty("usage.talktime.detail.disclaimer");
        disclaimerText = disclaimerText.replace("$Date", gstBillingStartCycleDateString);
        disclaimerText = ConfigProperties.getInstance().wrapHtml(disclaimerText);
      }
      disclaimerContainer.showHtml(TalktimeUsageFragment.class.getName(),
              getContext().getString(R.string.additional_information),disclaimerText);
    }
    else {
      // The fixed-voice text has no $Date substitution.
      disclaimerText = ConfigProperties.getInstance().getProperty("usage.talktime.detail.disclaimer.fixedvoice");
      disclaimerText = ConfigProperties.getInstance().wrapHtml(disclaimerText);
      disclaimerContainer.showHtml(TalktimeUsageFragment.class.getName(),
              getString(R.string.additional_information), disclaimerText);
    }

    if (usageResult == null) {
      dismissLoading();
      return;
    }

// Outgoing minutes sum local call-out, call-forward, video-out and video-forward seconds; incoming
// minutes sum local call-in and video-in seconds.
BigDecimal talktimeUsedMin = CommonUtil.secondsToMinutes(usageResult.usage.usage_local_call_out_sec +
        usageResult.usage.usage_call_forward_sec + usageResult.usage.usage_video_out_sec + usageResult.usage.usage_video_forward_sec);
    BigDecimal incomingUsedMin = CommonUtil.secondsToMinutes(usageResult.usage.usage_local_call_in_sec + usageResult.usage.usage_video_in_sec);

    usedText.setText(talktimeUsedMin.toString());
    outgoingUsedText.setText(String.format("%s",talktimeUsedMin.toString()));
    incomingUsedText.setText(String.format("%s",incomingUsedMin.toString()));

    // Integer division truncates: 6030 s gives 100 min, and 90 s gives 1.
    Long totalTalkTime = usageResult.usage.total_voice_entitlement_sec / 60;

    // Zero means no entitlement, and 99999999 or more is treated as unlimited. Only a finite,
    // non-zero entitlement shows the progress bar, the "out of" text and the percentage.
    if (totalTalkTime !=0L && totalTalkTime < 99999999L) {
      usageProgressContainer.setVisibility(View.VISIBLE);
      outOfText.setVisibility(View.VISIBLE);
      entitlementText.setVisibility(View.VISIBLE);
      outgoingBundleContainer.setVisibility(View.VISIBLE);
      entitlementText.setText(totalTalkTime.toString() + " " + getString(R.string.voice_param));
      outgoingBundleUsedText.setText(String.format("%s",totalTalkTime.toString()));

      BigDecimal pctUsed = CommonUtil.calculatePercentage(talktimeUsedMin, BigDecimal.valueOf(totalTalkTime));
      usagePercentageText.setText(pctUsed.toString());

      // intValue truncates, so a percentage of 45.7 animates the bar to 45.
      int progressPercentage = pctUsed.intValue();
      animateProgress(progressPercentage);
    } else {
      usageProgressContainer.setVisibility(View.GONE);
      outOfText.setVisibility(View.GONE);
      entitlementText.setVisibility(View.GONE);
      // With no entitlement, the bundle row is hidden and the header label reads as minutes used.
      if(totalTalkTime == 0L){
        outgoingBundleContainer.setVisibility(View.GONE);
        usageParamText.setText(getResources().getString(R.string.minute) + " " + getResources().getString(R.string.used));
      }
      else {
        // Unlimited entitlement: the bundle row shows the unlimited text without its minute unit.
        outgoingBundleContainer.setVisibility(View.VISIBLE);
        outgoingBundleUsedText.setText(getResources().getString(R.string.unlimited));
        outgoingBundleMinText.setVisibility(View.GONE);
      }
    }

    showUsageDetails(localUsage.usageResult);
    // Only a lowercase "y" in fic shows the incoming bundle row as unlimited; any other value
    // hides that row.
    if(usageResult.usage.fic.equals("y")){
      incomingBundleRow.setVisibility(View.VISIBLE);
      incomingBundleUsedText.setText(getResources().getString(R.string.unlimited));
      incomingBundleMinText.setVisibility(View.GONE);
    }else
      incomingBundleRow.setVisibility(View.GONE);

    dismissLoading();

  }

  public void showVasEntry(NominateLines nominateLines){
    // vasid 12719 gives 3 free calls and any other vasid gives 5. The count is also what onClick
    // passes on.
    if(nominateLines.vasid.equals("12719")){
      vasCallCount = 3;
    }else {
      vasCallCount = 5;
    }

    if(vasCallCount > 0) {
      unlimitedCallRow.setVisibility(View.VISIBLE);
    } else {
      unlimitedCallRow.setVisibility(View.GONE);
    }

  }


}

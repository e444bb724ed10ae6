/*
 * Shows the account screen for the service selected in uiController. loadAccount creates or reuses
 * a NavAccount and starts its requests, and each onResponse overload fills or hides one group of
 * rows when its answer arrives. applyServiceLayout picks the sections for the service type, and
 * resetViews puts every row back to its starting state before refresh reloads. Two AsyncTasks work
 * off the UI thread: VasLoadTask splits the VAS content into subscribed and unsubscribed entries
 * and builds the list adapter, and SunriserVoucherTask picks the voucher to show. Row taps and
 * deeplinks resolved by the static router open other fragments, a React Native screen or the bill
 * plan page, and onDestroy cancels pending work.
 */
package app.fragment;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.VasListAdapter;
import app.listener.ClickListener;
import app.locale.core.task.INavAccResponse;

import com.m1.mym1.R;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.bean.AccountVAS;
import com.m1.mym1.bean.Benefits;
import com.m1.mym1.bean.ContractAutoRenewal;
import com.m1.mym1.bean.Cori;
import com.m1.mym1.bean.M1Service;
import com.m1.mym1.bean.NavAccount;
import com.m1.mym1.bean.NominateLines;
import com.m1.mym1.bean.OneLoginToken;
import com.m1.mym1.bean.PlanName;
import com.m1.mym1.bean.SunriserVoucher;
import com.m1.mym1.bean.SunriserVoucherDetail;
import com.m1.mym1.bean.Vas;
import com.m1.mym1.bean.VasGroup;
import com.m1.mym1.bean.event.BenefitsEvent;
import com.m1.mym1.bean.event.ContractAutoRenewalEvent;
import com.m1.mym1.bean.event.CoriEvent;
import com.m1.mym1.bean.event.NavAccountEvent;
import com.m1.mym1.bean.event.NominateLinesEvent;
import com.m1.mym1.bean.event.PlanNameEvent;
import com.m1.mym1.bean.event.SunriserVoucherEvent;
import com.m1.mym1.bean.event.VASEvent;
import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.ui.AppSession;
import com.m1.mym1.ui.StepUpLoginDialog;
import com.m1.mym1.util.AnalyticsManager;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.ConfigProperties;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.OneLoginUrlLauncher;
import com.m1.mym1.util.ProgressHud;
import com.m1.mym1.util.deeplink.DeeplinkRouter;
import com.m1.mym1.util.deeplink.Destination;
import com.m1.mym1.util.deeplink.PathPattern;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Account overview screen: plan name, contract, benefits, Sunriser voucher and value-added services
 * of the selected service.
 */
public class AccountFragment extends BaseFragment implements View.OnClickListener, INavAccResponse, VasListAdapter.VasActionListener, StepUpLoginDialog.StepUpListener, ClickListener {
    /**
     * Created lazily by loadAccount. refresh and onSuccess clear it and set it to null, so the next
     * load rebuilds it with the currently selected service, user and session token.
     */
    private NavAccount navAccount;
    /**
     * Set in onCreateView and read again on each change bill plan tap, where it becomes the id
     * sent with the Cori request.
     */
    private String serviceId;
    private RecyclerView vasRecyclerView;
    private VasListAdapter vasAdapter;
    /**
     * Both task references are kept only so onDestroy can cancel them; each new VAS or voucher
     * response replaces the reference.
     */
    private AsyncTask vasLoadTask;
    private AsyncTask voucherTask;
    /**
     * One instance per view, created in onCreateView; its answer comes back as a CoriEvent handled
     * by onEventMainThread.
     */
    private Cori cori;
    /**
     * Set by onResponse(NominateLinesEvent) and passed to FreeCallNominationFragment under "numofcall".
     */
    private int callCount;
    /**
     * failedLoadVas is shown only after a failed VAS response; loadVasText is shown while a load
     * is pending and hidden by VasLoadTask or by that failure.
     */
    private TextView failedLoadVas, loadVasText;
    private RelativeLayout subscribedVasRow, multisaverRow, freeCallRow, sunriserRow, youthBenefitRow, headerRow, recontractRow, changeBillplanRow;
    private LinearLayout contractLayout, othersLayout, vasLayout, benefitsVouchersLayout;
    private TextView youthBenefitText, headerText, voucherAmountText, recontractEligibilityText, youthExpiryText, vasSeeAllText;
    private ImageView headerImage;
    /**
     * Attached to the swipe layout in bindClickListeners, so a pull to refresh goes through
     * AccountRetryListener with this fragment.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new AccountRetryListener(this);

    /**
     * Built once for the class: valueaddedservices/subscribemore leads to VasFragment, and
     * valueaddedservices followed by any second segment leads to VasDetailFragment, where
     * openDestination reads that segment as a vas id.
     */
    static final DeeplinkRouter router;

    static {
        DeeplinkRouter.Builder builder = DeeplinkRouter.builder();
        builder.addRoute(new PathPattern(new PathPattern.LiteralSegment("valueaddedservices"), new PathPattern.LiteralSegment("subscribemore")),
                new Destination.BaseDestination(VasFragment.class));
        builder.addRoute(new PathPattern(new PathPattern.LiteralSegment("valueaddedservices"), new PathPattern.WildcardSegment()),
                new Destination.BaseDestination(VasDetailFragment.class));
        router = builder.build();
    }

    /**
     * The null check is needed because vasAdapter stays null until the first VasLoadTask finishes,
     * and onActivityCreated sets it back to null.
     */
    private void clearAdapter() {
        if (vasAdapter != null) {
            vasAdapter.clearAll();
        }
    }

    /**
     * Must check the service type, services are layout differently
     */
    private void applyServiceLayout() {
        // Each branch sets only some rows. Rows it leaves alone keep their previous visibility,
        // which is why refresh calls resetViews first. Any type other than fixed voice, MBB or HBB
        // gets the full layout.
        String serviceType = uiController.getServiceTypeOfSelected();
        // Fixed voice hides the contract and others sections and the sunriser and youth rows.
        if (serviceType.equals(M1Service.ServiceType.FIXED_VOICE.getValue())) {
            sunriserRow.setVisibility(View.GONE);
            youthBenefitRow.setVisibility(View.GONE);
            contractLayout.setVisibility(View.GONE);
            othersLayout.setVisibility(View.GONE);
        } else if (serviceType.equals(M1Service.ServiceType.MBB.getValue())) {
            contractLayout.setVisibility(View.VISIBLE);
            youthBenefitRow.setVisibility(View.GONE);
            othersLayout.setVisibility(View.GONE);
        } else if (serviceType.equals(M1Service.ServiceType.HBB.getValue())) {
            contractLayout.setVisibility(View.VISIBLE);
            othersLayout.setVisibility(View.VISIBLE);
            youthBenefitRow.setVisibility(View.GONE);
            sunriserRow.setVisibility(View.GONE);
            freeCallRow.setVisibility(View.GONE);
        } else {
            // The youth and free call rows are left for the benefits and nominate lines responses
            // to show.
            contractLayout.setVisibility(View.VISIBLE);
            othersLayout.setVisibility(View.VISIBLE);
            sunriserRow.setVisibility(View.VISIBLE);
        }
        // The benefits area starts hidden; bindBenefits or bindSunriserVoucher show it only when a
        // response has something to put there.
        benefitsVouchersLayout.setVisibility(View.GONE);

    }

    /**
     * Puts every text, row and click listener the responses can change back to its starting state,
     * so a reload never shows data from the previous service. Listeners are removed so rows stay
     * inert until the matching response enables them again.
     */
    private void resetViews() {
        youthBenefitRow.setVisibility(View.GONE);
        recontractEligibilityText.setText(getText(R.string.recontract_eligibility));
        headerText.setText(getString(R.string.default_value));
        youthExpiryText.setText(getString(R.string.default_value));
        voucherAmountText.setText(getString(R.string.default_value));
        styleVoucherAmount(false);
        freeCallRow.setVisibility(View.GONE);
        headerImage.setVisibility(View.GONE);
        subscribedVasRow.setVisibility(View.GONE);
        failedLoadVas.setVisibility(View.GONE);
        benefitsVouchersLayout.setVisibility(View.GONE);
        // Shown again because bindVasLoader hides the whole VAS section when a service has no VAS
        // content.
        vasLayout.setVisibility(View.VISIBLE);
        clearAdapter();
        changeBillplanRow.setVisibility(View.GONE);
        freeCallRow.setOnClickListener(null);
        sunriserRow.setOnClickListener(null);
        subscribedVasRow.setOnClickListener(null);
        vasSeeAllText.setOnClickListener(null);
    }

    /**
     * Loads without discarding navAccount, so showing the screen again reuses the existing
     * instance.
     */
    @Override
    public void onShown() {
        loadAccount(false);
    }

    /**
     * Only rows that work without waiting for data get listeners here; the free call, sunriser,
     * subscribed VAS and see-all listeners are set by their responses.
     */
    public void bindClickListeners() {
        recontractRow.setOnClickListener(this);
        changeBillplanRow.setOnClickListener(this);
        multisaverRow.setOnClickListener(this);
        swipeRefresh.setOnRefreshListener(refreshListener);
    }

    /**
     * vasAdapter is dropped so clearAdapter never touches an adapter from an earlier view. The
     * views bound in onCreateView already exist, so the type layout can be applied here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        vasAdapter = null;
        applyServiceLayout();
    }

    /**
     * Most rows only choose a target fragment, which is started at the end. The bill plan row and
     * the non-auto-renewal contract case take their own paths.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle = null;
        Class<? extends BaseFragment> fragmentClass = null;
        switch (v.getId()) {
            case R.id.account_fragment_change_billplan_row:
                // Navigation for this row waits for the CoriEvent, which decides which bill plan
                // URL to open.
                serviceId = uiController.getSelectedServiceId();
                cori.requestCori(MyM1Request.getInstance(getContext()), serviceId);
                break;
            case R.id.account_fragment_subscribed_vas_row:
                fragmentClass = VasFragment.class;
                break;
            case R.id.account_fragment_vas_header_see_all:
                fragmentClass = VasListFragment.class;
                break;
            case R.id.account_fragment_sunrisers_voucher_row:
                fragmentClass = SunriserVoucherFragment.class;
                break;
            case R.id.account_fragment_recontract_eligibility_row:
                // The native contract details screen is only for contracts with auto renewal;
                // anything else, including missing renewal data, opens the React Native contract
                // screen with the plan name.
                if (navAccount.contractAutoRenewal != null && navAccount.contractAutoRenewal.details != null
                        && navAccount.contractAutoRenewal.details.hasAutoRenewalContract) {
                    fragmentClass = ContractDetailsFragment.class;

                } else {
                    Bundle params = new Bundle();
                    params.putString("planName", navAccount.planName.planname);
                    swipeRefresh.setRefreshing(false);
                    openScreen(ReactNativeFragment.EntryPoint.CONTRACT_DETAILS, params);
                    // Returns early because no fragment class is set on this path.
                    return;


                }
                break;
            case R.id.account_fragment_multisaver_row:
                fragmentClass = MultiServiceSaverFragment.class;
                break;
            case R.id.account_fragment_free_call_nomination_row:
                fragmentClass = FreeCallNominationFragment.class;
                bundle = new Bundle();
                // callCount holds 3 or 5, as set by the last successful nominate lines response.
                bundle.putInt("numofcall", callCount);
                break;
        }

        if (fragmentClass != null) {
            // The swipe spinner is stopped before the screen is left so it isn't still spinning on
            // return.
            swipeRefresh.setRefreshing(false);
            startFragmentByClass(fragmentClass, bundle, fragmentClass.getName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        // Views are bound first because bindClickListeners uses the fields bindViews fills.
        bindViews(view);
        bindClickListeners();

        ((MainActivity) activity).updateSubToolbarLeft(false, null);
        // Read again from the selection before each bill plan request. loadAccount also reads
        // the selected id fresh each time.
        serviceId = uiController.getSelectedServiceId();
        cori = new Cori();

        return view;
    }

    /**
     * Stops the NavAccount task and cancels both AsyncTasks. A cancelled AsyncTask runs
     * onCancelled instead of onPostExecute, so neither writes to this fragment's views after it is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (navAccount != null) {
            navAccount.clearTask();
        }

        if (voucherTask != null) {
            voucherTask.cancel(true);
        }

        if (vasLoadTask != null) {
            vasLoadTask.cancel(true);
        }
    }

    /**
     * Only a successful answer is acted on: the HUD is dismissed and the Cori flag picks the
     * new-stack URL when true, the regular one when false.
     */
    public void onEventMainThread(CoriEvent event) {
        Logger.debug("Received CoriEvent in NavAccountFragment, " + event);
        if (event.isSuccessful) {
            progressHelper.dismiss();

            if (((Cori) event.bean).cori) {
                openBillPlanChange(true);
            } else {
                openBillPlanChange(false);
            }
        }
    }

    /**
     * Logs a screen view each time the fragment starts, not only when it is first created.
     */
    @Override
    public void onStart() {
        super.onStart();
        AnalyticsManager.logEvent("Account screen", AccountFragment.class.getName());
    }

    /**
     * Throws away the current NavAccount and reloads with isLoadingByNewService true, so the new
     * instance reads the current selection and user.
     */
    @Override
    public void onSuccess() {
        navAccount.clearTask();
        navAccount = null;
        loadAccount(true);
    }

    /**
     * Cancelling leaves the screen as it is.
     */
    @Override
    public void onCancel() {
    }

    /**
     * Disabled means no background, 60% alpha and dark gray text; enabled means full alpha, the
     * text_bg background and the AmtValue style. Nothing is changed when the fragment has no
     * activity.
     */
    private void styleVoucherAmount(boolean isEnabled) {
        if (activity != null) {
            if (!isEnabled) {
                voucherAmountText.setBackgroundResource(0);
                voucherAmountText.setAlpha(0.6f);
                voucherAmountText.setTextColor(ContextCompat.getColor(activity, R.color.darkGray));
            } else {
                voucherAmountText.setAlpha(1.0f);

                // From API 23 the resource-only setTextAppearance is available; older versions
                // need the Context overload, and that branch also sets the padding from dimens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    voucherAmountText.setBackgroundResource(R.drawable.text_bg);
                    voucherAmountText.setTextAppearance(R.style.AmtValue);
                } else {
                    voucherAmountText.setBackgroundResource(R.drawable.text_bg);
                    int amtTopBottomPadding = activity.getResources().getDimensionPixelSize(R.dimen.amt_topbottompadding);
                    int amtLeftRightPadding = activity.getResources().getDimensionPixelSize(R.dimen.amt_leftrightpadding);
                    voucherAmountText.setPadding(amtLeftRightPadding, amtTopBottomPadding, amtLeftRightPadding, amtTopBottomPadding);
                    voucherAmountText.setTextAppearance(activity, R.style.AmtValue);
                }
            }
        }
    }

    /**
     * Linear search of the pending (unsubscribed) VAS list; returns null when no entry has the id,
     * which makes openDestination drop the deeplink.
     */
    private Vas findVasById(String vasId) {
        for (Vas v : uiController.getPendingVasList()) {
            if (v.vasId.equals(vasId)) {
                return v;
            }
        }
        return null;
    }

    /**
     * Reuses an existing NavAccount. The VAS rows are hidden and the loading text is shown until
     * onResponse(VASEvent) or VasLoadTask update them.
     */
    public void loadAccount(boolean isLoadingByNewService) {
        if (navAccount == null) {
            navAccount = new NavAccount(this,
                    uiController.getSelectedServiceId(),
                    uiController.getServiceTypeOfSelected(),
                    uiController.getStoredUserId(),
                    uiController.getStoredCustIdType(),
                    "VAS");
        }
        // The swipe spinner is stopped because the progress HUD takes over as the loading sign.
        swipeRefresh.setRefreshing(false);
        progressHelper = ProgressHud.showDefault(context);
        failedLoadVas.setVisibility(View.GONE);
        // The VAS section is emptied and shows its loading text until VasLoadTask or a failed VAS
        // response replaces it.
        subscribedVasRow.setVisibility(View.GONE);
        freeCallRow.setVisibility(View.GONE);
        clearAdapter();
        loadVasText.setVisibility(View.VISIBLE);
        navAccount.clearTask();
        navAccount.startAPI(activity, isLoadingByNewService);
    }

    /**
     * Resets the views, applies the layout for the current type and discards navAccount, so
     * loadAccount builds a new one for the service now selected.
     */
    @Override
    public void refresh() {
        resetViews();
        applyServiceLayout();
        navAccount.clearTask();
        navAccount = null;
        loadAccount(false);
    }

    /**
     * Looks up every view this fragment writes to and prepares the VAS list and swipe layout.
     */
    public void bindViews(View view) {
        subscribedVasRow = view.findViewById(R.id.account_fragment_subscribed_vas_row);
        multisaverRow = view.findViewById(R.id.account_fragment_multisaver_row);
        freeCallRow = view.findViewById(R.id.account_fragment_free_call_nomination_row);
        sunriserRow = view.findViewById(R.id.account_fragment_sunrisers_voucher_row);
        youthBenefitRow = view.findViewById(R.id.account_fragment_youth_benefit_row);
        contractLayout = view.findViewById(R.id.account_fragment_contract_layout);
        othersLayout = view.findViewById(R.id.account_fragment_others_layout);
        vasLayout = view.findViewById(R.id.account_fragment_vas_layout);
        vasSeeAllText = view.findViewById(R.id.account_fragment_vas_header_see_all);
        youthBenefitText = view.findViewById(R.id.account_fragment_youth_benefit_text);
        voucherAmountText = view.findViewById(R.id.account_fragment_sunrisers_voucher_amount);
        recontractEligibilityText = view.findViewById(R.id.account_fragment_recontract_eligibility);
        youthExpiryText = view.findViewById(R.id.account_fragment_youth_benefit_expiry_date);
        headerImage = view.findViewById(R.id.account_fragment_header_image);
        swipeRefresh = view.findViewById(R.id.swipeRefreshLayout);
        recontractRow = view.findViewById(R.id.account_fragment_recontract_eligibility_row);
        vasRecyclerView = view.findViewById(R.id.vas_recyclerview);
        headerText = view.findViewById(R.id.account_fragment_header_text);
        headerRow = view.findViewById(R.id.account_fragment_header_row);
        vasRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // With nested scrolling off, the list moves with the outer page instead of scrolling on
        // its own.
        vasRecyclerView.setNestedScrollingEnabled(false);
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(context, R.color.m1_orange_dark));
        failedLoadVas = view.findViewById(R.id.failed_to_load_vas);
        loadVasText = view.findViewById(R.id.load_vas);
        benefitsVouchersLayout = view.findViewById(R.id.account_fragment_benefits_vouchers_layout);
        changeBillplanRow = view.findViewById(R.id.account_fragment_change_billplan_row);

    }

    /**
     * The VAS group is cleared before the single VAS is set so the detail screen sees only one of
     * the two; onGroupClicked does the reverse.
     */
    @Override
    public void onVasClicked(Vas vas) {
        uiController.setVasGroup((VasGroup) null);
        uiController.setSelectedVas(vas);
        startFragmentByClass(VasDetailFragment.class, null, VasDetailFragment.class.getName());
    }

    /**
     * A null or empty content list hides the whole VAS section and starts no task.
     */
    private void bindVasLoader(AccountVAS accVas) {
        if (accVas.vasContents != null && accVas.vasContents.size() > 0) {
            vasLayout.setVisibility(View.VISIBLE);
            // The thread pool executor lets this task run alongside other AsyncTasks instead of
            // queuing behind them on the default serial executor.
            vasLoadTask = new VasLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, accVas);
        } else {
            vasLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the benefit row only for YOUTH or SENIOR, matched without regard to case, and shows
     * the benefits area only when that row stays visible.
     */
    private void bindBenefits(Benefits benefit) {
        youthBenefitRow.setVisibility(View.VISIBLE);

        // A null type becomes empty, which falls to the default branch and hides the row.
        if (benefit.benefits == null) {
            benefit.benefits = "";
        }

        switch (benefit.benefits.toUpperCase()) {
            case "YOUTH":
                youthBenefitText.setText(R.string.account_youth_benefits);
                break;
            case "SENIOR":
                youthBenefitText.setText(R.string.account_senior_benefits);
                break;
            default:
                youthBenefitRow.setVisibility(View.GONE);
                break;
        }

        if (youthBenefitRow.getVisibility() == View.VISIBLE) benefitsVouchersLayout.setVisibility(View.VISIBLE);

        String formattedEnddate = null;

        if (benefit.enddate != null) {
            formattedEnddate = CommonUtil.formatDate(new Date(benefit.enddate), activity.getApplication().getString(R.string.acc_date_format));
        }

        // The default value is used when there is no end date or when formatDate returns null.
        if (formattedEnddate == null) {
            formattedEnddate = getString(R.string.default_value);
        }
        youthExpiryText.setText(formattedEnddate);
    }

    /**
     * A sunriser shows the header image, the row and the benefits area, and a task picks the
     * voucher amount. A non-sunriser hides the image and row but leaves the benefits area as it
     * was.
     */
    private void bindSunriserVoucher(SunriserVoucher sunerVoucher) {
        if (sunerVoucher.isSunriser) {
            benefitsVouchersLayout.setVisibility(View.VISIBLE);
            headerImage.setVisibility(View.VISIBLE);
            sunriserRow.setVisibility(View.VISIBLE);

            if (sunerVoucher.sunriserVoucher != null) {
                // The voucher list is turned into an array for the task's varargs.
                voucherTask = new SunriserVoucherTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sunerVoucher.sunriserVoucher.toArray(new SunriserVoucherDetail[0]));
            } else {
                voucherAmountText.setText("");
                styleVoucherAmount(false);
            }
        } else {
            headerImage.setVisibility(View.GONE);
            sunriserRow.setVisibility(View.GONE);
        }
    }


    // <Event Handling>

    @Override
    public void onResponse(SunriserVoucherEvent event) {
        SunriserVoucher sunriserVoucher = (SunriserVoucher) event.bean;
        if (event.isSuccessful) {
            bindSunriserVoucher(sunriserVoucher);
            sunriserRow.setOnClickListener(this);
        } else {
            voucherAmountText.setText(R.string.default_value);
            styleVoucherAmount(false);
            sunriserRow.setOnClickListener(null);
        }
    }

    @Override
    public void onResponse(VASEvent event) {
        AccountVAS accVas = (AccountVAS) event.bean;
        if (event.isSuccessful) {
            bindVasLoader(accVas);
            subscribedVasRow.setOnClickListener(this);
            vasSeeAllText.setOnClickListener(this);
            failedLoadVas.setVisibility(View.GONE);
        } else {
            loadVasText.setVisibility(View.GONE);
            vasSeeAllText.setVisibility(View.GONE);
            failedLoadVas.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResponse(BenefitsEvent event) {
        Benefits benefit = (Benefits) event.bean;
        if (event.isSuccessful && isAdded()) {
            bindBenefits(benefit);
        } else {
            youthBenefitText.setText(R.string.default_value);
        }
    }

    @Override
    public void onResponse(PlanNameEvent event) {
        PlanName planName = (PlanName) event.bean;
        if (event.isSuccessful) {
            if (CommonUtil.isNotBlank(planName.planname)) {
                headerText.setText(planName.planname);
            } else {
                headerText.setText(R.string.default_value);
            }
            if (planName.allowchange) changeBillplanRow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResponse(NominateLinesEvent event) {
        NominateLines bean = (NominateLines) event.bean;
        if (event.isSuccessful) {
            if (bean.entitledForVas) {
                if (bean.vasid.equals("12719")) {
                    callCount = 3;
                } else {
                    callCount = 5;
                }
                freeCallRow.setVisibility(View.VISIBLE);
                freeCallRow.setOnClickListener(this);
            } else {
                freeCallRow.setVisibility(View.GONE);
                freeCallRow.setOnClickListener(null);
            }
        } else {
            freeCallRow.setVisibility(View.GONE);
            freeCallRow.setOnClickListener(null);
        }
    }

    @Override
    public void onResponse(ContractAutoRenewalEvent event) {
        ContractAutoRenewal contractAutoRenewal = (ContractAutoRenewal) event.bean;
        /*
         * Screen might already switch to new service, old service call should be ignored
         */
        if (!contractAutoRenewal.serviceid.equals(uiController.getSelectedServiceId())) {
            return;
        }

        if (event.isSuccessful) {
            if (contractAutoRenewal.details.hasAutoRenewalContract) {
                recontractEligibilityText.setText(R.string.manage_contract);
            }
        }
    }

    @Override
    public void onResponse(NavAccountEvent event) {
        activity.runOnUiThread(new NavAccountRunnable(this, event));
    }

    // </Event Handling>

    @Override
    public void onGroupClicked(VasGroup vasGroup) {
        uiController.setSelectedVas((Vas) null);
        uiController.setVasGroup(vasGroup);
        startFragmentByClass(VasDetailFragment.class, null, VasDetailFragment.class.getName());
    }

    /**
     * Opens the bill plan change page in a custom tab.
     *
     * @param isOCS whether the new-stack URL is to be used
     */
    private void openBillPlanChange(Boolean isOCS) {

        // Both URLs come from ConfigProperties; the launcher opens the chosen one in a custom tab
        // with an M1ID token.
        String ocs_url = isOCS ?
                ConfigProperties.getInstance().getProperty("account.billplan.change.newstack.url") :
                ConfigProperties.getInstance().getProperty("account.billplan.change.url");

        OneLoginUrlLauncher ssolauncher = new OneLoginUrlLauncher(activity, OneLoginUrlLauncher.OpenMode.CUSTOM_TAB);
        ssolauncher.setTokenType(OneLoginToken.Type.M1ID);
        ssolauncher.loadUrl(ocs_url);
    }

    /**
     * Opens a fragment resolved by the router. Example: valueaddedservices/abc gives two segments,
     * the wildcard value "abc" is looked up in the pending VAS list and, if found, selected and
     * passed as "vasid"; if not, the deeplink is logged and nothing opens. VasFragment
     * destinations open with no bundle.
     */
    void openDestination(Destination dest) {
        Class<? extends BaseFragment> fragmentClass = dest.getTargetClass();
        Bundle bundle = null;
        if (fragmentClass.equals(VasDetailFragment.class)) {
            PathPattern.PathSegment[] segments = dest.getSegments();
            if (segments != null && segments.length == 2) {
                PathPattern.PathSegment ps = segments[1];
                if (ps instanceof PathPattern.WildcardSegment) {
                    String vasid = ps.getValue();
                    Vas vas = findVasById(vasid);
                    if (vas != null) {
                        uiController.setVasGroup((VasGroup) null);
                        uiController.setSelectedVas(vas);
                        bundle = new Bundle();
                        bundle.putString("vasid", vasid);
                    }
                }
            }
            if (bundle == null) {
                //if there is problem with deeplink, do nothing
                Logger.info("Deeplink: selected vasid cannot be found.");
                return;
            }
        }
        startFragmentByClass(fragmentClass, bundle, fragmentClass.getName());
    }

    /**
     * Async Task to pick the valid sunriser voucher that expires first
     */
    private static class SunriserVoucherTask extends AsyncTask<SunriserVoucherDetail, Void, SunriserVoucherDetail> {

        private AccountFragment fragment;

        private SunriserVoucherTask(AccountFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected SunriserVoucherDetail doInBackground(SunriserVoucherDetail... params) {
            SunriserVoucherDetail minVoucher = null;
            for (SunriserVoucherDetail voucher : params) {
                if ("VALID".equalsIgnoreCase(voucher.status)) {
                    if (CommonUtil.isNotBlank(voucher.amt) && expiresEarlier(voucher, minVoucher)) {
                        minVoucher = voucher;
                    }
                }
            }
            return minVoucher;
        }

        /**
         * A current pick with no parseable expiry date always loses; a candidate with no parseable
         * date never wins against a dated pick. Otherwise the candidate must expire strictly
         * before the current pick.
         */
        private boolean expiresEarlier(SunriserVoucherDetail voucher, SunriserVoucherDetail minVoucher) {
            Date voucherExpiryDate = voucher != null ? CommonUtil.toDate(voucher.expirydate) : null;
            Date minExpiryDate = minVoucher != null ? CommonUtil.toDate(minVoucher.expirydate) : null;
            if (minExpiryDate == null) return true;
            if (voucherExpiryDate == null) return false;
            return voucherExpiryDate.before(minExpiryDate);
        }

        @Override
        protected void onPostExecute(SunriserVoucherDetail voucher) {
            super.onPostExecute(voucher);
            if (voucher == null) {
                fragment.voucherAmountText.setText("");
                fragment.styleVoucherAmount(false);
            } else {
                fragment.voucherAmountText.setVisibility(View.VISIBLE);
                fragment.voucherAmountText.setText(voucher.amt);
                fragment.styleVoucherAmount(true);
            }
        }
    }

    /**
     * Splits the VAS content in the background, publishes the subscribed list so onProgressUpdate
     * can show or hide the see-all link, and returns an adapter with at most three entries.
     * Example: one subscribed VAS leaves two slots, filled by the first two groups that still have
     * an unsubscribed VAS; five subscribed shows the first three and no groups.
     */
    private static class VasLoadTask extends AsyncTask<AccountVAS, Vas, VasListAdapter> {

        /**
         * The split lists are stored in the AppSession singleton; onPostExecute reads the pending
         * list back from it.
         */
        private AppSession session = AppSession.getInstance();
        private AccountFragment fragment;

        @Override
        protected VasListAdapter doInBackground(AccountVAS... params) {
            AccountVAS accVas = params[0];
            List<Vas> subscribed = new ArrayList<>();
            List<Vas> unsubscribed = new ArrayList<>();
            List<Vas> vasList = new ArrayList<>();
            List<VasGroup> vasGroups = new ArrayList<>();

            // Fills the two empty lists in place from the content.
            accVas.getSubscribedUnsubscribeSubscription(accVas.vasContents, subscribed, unsubscribed);
            session.setVasList(subscribed);
            session.setPendingVasList(unsubscribed);
            // publishProgress makes onProgressUpdate run on the UI thread with the subscribed VAS
            // while this method continues.
            publishProgress(subscribed.toArray(new Vas[0]));

            int currentShownVasCount = subscribed.size();
            int numVasSlotsLeft = 3 - currentShownVasCount;

            if (currentShownVasCount > 3) {
                vasList.addAll(subscribed.subList(0, 3));
            } else {
                vasList.addAll(subscribed);
            }

            // fill the remaining slots with groups that still have unsubscribed VAS
            if (numVasSlotsLeft > 0) {
                int added = 0;
                for (int i = 0; i < accVas.vasContents.size(); i++) {
                    if (hasUnsubscribedVas(accVas.vasContents.get(i))) {
                        vasGroups.add(accVas.vasContents.get(i));
                        added += 1;
                    }

                    // Checked after each group, so the loop stops as soon as every free slot is
                    // filled and never adds more groups than slots.
                    if (numVasSlotsLeft == added) {
                        break;
                    }
                }
            }

            return new VasListAdapter(vasList, vasGroups);
        }

        /**
         * True as soon as one VAS in the group is not subscribed; an empty group gives false.
         */
        private boolean hasUnsubscribedVas(VasGroup vasGroup) {
            for (int i = 0; i < vasGroup.vases.size(); i++) {
                if (!vasGroup.vases.get(i).isSubscribed) {
                    return true;
                }
            }

            return false;
        }

        private VasLoadTask(AccountFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected void onProgressUpdate(Vas... values) {
            super.onProgressUpdate(values);
            // The see-all link appears only when more than three VAS are subscribed, because only
            // three can fit in the list.
            if (values.length > 3) {
                fragment.vasSeeAllText.setVisibility(View.VISIBLE);
            } else {
                fragment.vasSeeAllText.setVisibility(View.GONE);
            }
        }

        /**
         * Installs the adapter with the fragment as its listener. The subscribed VAS row is shown
         * only when the session's pending list is non-empty, and the loading text is hidden either
         * way.
         */
        @Override
        protected void onPostExecute(VasListAdapter vasListAdapter) {
            super.onPostExecute(vasListAdapter);
            fragment.vasAdapter = vasListAdapter;
            fragment.vasAdapter.setActionListener(fragment);
            fragment.vasRecyclerView.setAdapter(vasListAdapter);

            if (session.getPendingVasList() != null && !session.getPendingVasList().isEmpty()) {
                fragment.subscribedVasRow.setVisibility(View.VISIBLE);
            } else {
                fragment.subscribedVasRow.setVisibility(View.GONE);
            }

            fragment.loadVasText.setVisibility(View.GONE);
        }
    }
}

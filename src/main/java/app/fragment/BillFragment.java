/*
 * Displays one service's current bill, its statement history and whether it is subscribed to
 * eBills. Each resume calls refresh(), which shows a progress HUD and runs loadBills: cached Bills
 * from uiController are drawn at once, otherwise a new Bills requests its summary, and eBill
 * status is requested in both cases. Results arrive as BillsEvent and EBillStatusEvent, where
 * showBills and bindBillSummary fill the views, choose billAction and cache the bills. Clicks then
 * build bundles from the current bills to open statement, payment or subscription screens, and an
 * eBill onboarding tooltip is shown or held back until a rewards popup closes.
 */
package app.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.BillHistoryAdapter;

import app.listener.ClickListener;

import com.m1.mym1.R;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.bean.BillHistory;
import com.m1.mym1.bean.BillPayment;
import com.m1.mym1.bean.Bills;
import com.m1.mym1.bean.EBillStatus;
import com.m1.mym1.bean.event.BillsEvent;
import com.m1.mym1.bean.event.EBillStatusEvent;
import com.m1.mym1.bean.event.RewardsPopupEvent;
import com.m1.mym1.ui.StepUpLoginDialog;
import com.m1.mym1.util.AnalyticsManager;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.CustomizedSwipeRefreshLayout;
import com.m1.mym1.util.ErrorHandler;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.ProgressHud;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Shows the bill summary, bill history and eBill subscription tick for one serviceId. Data arrives
 * through the onEventMainThread handlers, and onRefresh() is the pull-to-refresh callback.
 */
public class BillFragment extends BaseFragment implements android.view.View.OnClickListener, androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener, ClickListener
{

	// fields
	private TextView accountText;
	private Button viewBillButton, manageCardButton;
	private TextView billAmountText;
	private TextView statementDateText;
	private TextView paidStatusText;
	private ImageView ebillTickImage;
	RecyclerView billHistoryRecycler;
	private TextView noBillHistoryText;
	BillHistoryAdapter historyAdapter;
	/**
	 * Set when the tooltip had to wait because MainActivity was already showing a dialog; the
	 * RewardsPopupEvent handler reads and clears it.
	 */
	private boolean toolTipPending = false;
	private Dialog toolTipDialog;

	/**
	 * Holds the bills last loaded, but onRefresh() and loadBills replace it with an empty Bills
	 * until the summary event arrives, so readers check billPayment and accountNo before use.
	 */
	private Bills bills;
	ViewGroup ebillContainer;
	private String serviceId;
	private EBillStatus eBillStatus;
	/**
	 * Stays null until bindBillSummary has run for bills that have a payment, so the manage-card
	 * click does nothing before then.
	 */
	private BillAction billAction;
	private TextView digitalErrorText;
	/**
	 * Passed to ErrorHandler when a bills or eBill request fails.
	 */
	private StepUpLoginDialog.StepUpListener errorListener = new ProcessCallback(this);


	public enum BillAction
	{
		MANAGE_CARD, PAY_NOW
	};


	/**
	 * A null serviceId leaves the views and fields unchanged. A cache entry without billPayment
	 * counts as missing, so a fresh summary is requested, and its result comes back through
	 * onEventMainThread(BillsEvent).
	 */
	private void loadBills(final String serviceId)
	{
		if (serviceId != null)
		{
			bills = uiController.getBills(serviceId);
			if (bills == null || bills.billPayment == null)
			{
				this.bills = new Bills(serviceId);
				this.bills.getBillSummary();
			}
			else
			{
				showBills(bills);
			}

			// eBill status is requested on every load, even when the bills came from cache. It
			// passes false here and true in onRefresh().
			this.eBillStatus = new EBillStatus(serviceId);
			this.eBillStatus.getEBillStatus(false);
		}
	}


	/**
	 * Opens the statement screen for one invoice with payment turned off, and does nothing until
	 * bills with an account number are loaded.
	 */
	final void openStatementWithInvoice(String invoiceNo)
	{

		if (bills == null || bills.accountNo == null)
		{

			return;
		}

		Bundle bundle = new Bundle();
		// A blank or null invoice number becomes "", so the bundle never carries a null invoice.
		invoiceNo = CommonUtil.isBlank(invoiceNo) ? "" : invoiceNo;
		bundle.putString("invoiceNumber", invoiceNo);
		bundle.putString("accountNumber", bills.accountNo);
		bundle.putString("serviceId", serviceId);
		bundle.putBoolean("shouldAllowBillPayment", false);
		// Stops the pull-to-refresh spinner before leaving the screen so it is not still spinning
		// on return.
		swipeRefresh.setRefreshing(false);
		openScreen(ReactNativeFragment.EntryPoint.BILL_STATEMENT, bundle);

	}


	private View.OnClickListener createHistoryClickListener()
	{
		return new Ma(this);
	}


	/**
	 * Needs bills.billPayment to be set; the button that leads here is enabled only by
	 * bindBillSummary, which runs only when a payment exists.
	 */
	private void payNow()
	{
		Bundle bundle = new Bundle();
		bundle.putString("accountNumber", bills.accountNo);
		bundle.putString("amount", bills.billPayment.dueamt);
		openScreen(ReactNativeFragment.EntryPoint.BILL_PAY_NOW, bundle);
	}


	/**
	 * Passes the due date as epoch milliseconds under chargeDate, or a null string under the same
	 * key when there is no due date, so the receiving screen gets either a long or null.
	 */
	private void manageCard()
	{
		Bundle bundle = new Bundle();
		Date bs = bills.billPayment.duedate;
		if (bs != null)
		{
			bundle.putLong("chargeDate", bs.getTime());
		}
		else
		{
			bundle.putString("chargeDate", null);
		}
		bundle.putString("accountNumber", bills.accountNo);
		bundle.putString("dueAmount", bills.billPayment.dueamt);
		openScreen(ReactNativeFragment.EntryPoint.BILL_PAYMENT, bundle);
	}

	/**
	 * Builds the tooltip each time it is called. It is shown at once unless MainActivity reports
	 * an open dialog, in which case only toolTipPending is set and the eBill first-time flag is
	 * left unset until the tooltip really appears.
	 */
	private void showToolTip()
	{
		toolTipDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar);
		toolTipDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(100, 0, 0, 0)));
		toolTipDialog.setContentView(R.layout.ebill_tool_tip);
		toolTipDialog.setCancelable(true);

		if(((MainActivity) activity).isDialogShowing())
		{
			toolTipPending = true;
		}
		else
		{
			appSettings.setEbillFirstTime();
			toolTipDialog.show();
		}

		toolTipDialog.findViewById(R.id.ebill_tool_tip_button).setOnClickListener(this);
		toolTipDialog.findViewById(R.id.mainLyt).setOnClickListener(this);
		toolTipDialog.findViewById(R.id.tooltip_text).setOnClickListener(this);
		toolTipDialog.setOnDismissListener(new ShowOnDismissListener(this));

		// The tooltip button's bottom margin is the distance from the bottom of ebillContainer to
		// the bottom of the screen. For example, with a screen height of 1920 px, a container top
		// at 1500 and a height of 200, the margin is 1920 - 1700 = 220 px.
		int[] location = new int[2];
		ebillContainer.getLocationOnScreen(location);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int shouldShowNavBar = height - (location[1] + ebillContainer.getHeight());
		boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
		// With neither a hardware menu key nor a back key, 50 dp is added to the margin; at
		// density 3.0 that is 150 px, so the 220 px example becomes 370.
		if (!hasMenuKey && !hasBackKey)
		{
			shouldShowNavBar = (int) (shouldShowNavBar + displaymetrics.density * 50.0F);
		}

		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) toolTipDialog.findViewById(R.id.ebill_tool_tip_button).getLayoutParams();
		mlp.setMargins(mlp.leftMargin, mlp.topMargin, mlp.rightMargin, shouldShowNavBar);

	}


	/**
	 * Shows the HUD before loading; it is closed by dismissLoading from showBills or from the
	 * event handlers.
	 */
	@Override
	public void refresh()
	{
		progressHelper = ProgressHud.showWithText(context, getString(R.string.loading));
		loadBills(serviceId);

	}

	/**
	 * Also stops the swipe spinner, so every handler that ends a load clears both indicators.
	 */
	@Override
	public void dismissLoading()
	{
		super.dismissLoading();
		swipeRefresh.setRefreshing(false);
	}

	public void bindListeners()
	{
		this.swipeRefresh.setOnRefreshListener(this);
		viewBillButton.setOnClickListener(this);
		manageCardButton.setOnClickListener(this);
		ebillContainer.setOnClickListener(this);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Read here, before onResume calls refresh. showBills later replaces it with the
		// serviceId of the loaded bills.
		serviceId = uiController.getSelectedServiceId();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_ebill:
				startFragmentByClass(EBillSubscriptionFragment.class, null, null);
				break;
			case R.id.bill_fragment_account_row:
				openStatement(true);
				break;
			case R.id.bill_fragment_viewbill_btn:
				openStatement(false);
				break;
			case R.id.ebill_tool_tip_button:
				// The dismiss listener is removed before dismissing, so ShowOnDismissListener is
				// not run when the user goes straight to the subscription screen.
				toolTipDialog.setOnDismissListener(null);
				toolTipDialog.dismiss();
				startFragmentByClass(EBillSubscriptionFragment.class, null, null);
				break;
			// A tap on the backdrop or the text dismisses the tooltip with its dismiss listener
			// still attached.
			case R.id.mainLyt:
			case R.id.tooltip_text:
				toolTipDialog.dismiss();
				break;

			case R.id.bill_fragment_manage_card:
				// billAction is null until a summary with a payment has been bound, and the click
				// is ignored in that case.
				if (billAction != null)
				{
					switch (billAction)
					{
						case PAY_NOW:
							payNow();
							break;
						case MANAGE_CARD:
							manageCard();
							break;
						default:
							break;
					}
				}
				break;


		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_bill, container, false);
		// bindViews must run first because bindListeners uses the views it assigns.
		bindViews(rootView);
		bindListeners();
		((MainActivity) activity).updateSubToolbarLeft(false, null);
		return rootView;
	}


	public void onEventMainThread(final RewardsPopupEvent event)
	{
		// Shows the held-back tooltip only when the rewards popup is closing and eBill onboarding
		// is still pending, then clears the flag so it is shown just once.
		if (event.isClosing && toolTipPending && appSettings.isEbillOnboardingPending())
		{
			showToolTip();
			toolTipPending = false;
		}
	}


	@Override
	public void onResume()
	{
		super.onResume();
		// Reloads every time the fragment resumes, including on return from the statement and
		// payment screens; cached bills are reused when present.
		refresh();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		AnalyticsManager.logEvent("Bill screen", BillFragment.class.getName());
	}

	/**
	 * Does nothing unless bills, billPayment, accountNo and dueamt are all present.
	 */
	private void openStatement(boolean allowBillPayment)
	{
		if (bills != null && bills.billPayment != null && bills.accountNo != null && bills.billPayment.dueamt != null)
		{
			Date bs = bills.billPayment.duedate;
			// A missing due date is sent as 0; the value is stored as a double under dateOfBill.
			long billDate = bs != null ? bs.getTime() : 0;
			Bundle bundle = new Bundle();
			bundle.putBoolean("shouldAllowBillPayment", allowBillPayment);
			String invoiceNo = CommonUtil.isBlank(bills.billPayment.invoiceno) ? "" : bills.billPayment.invoiceno;
			bundle.putString("invoiceNumber", invoiceNo);
			bundle.putString("accountNumber", bills.accountNo);
			bundle.putString("serviceId", serviceId);
			bundle.putString("dueAmount", bills.billPayment.dueamt);
			bundle.putDouble("dateOfBill", billDate);
			bundle.putString("paymentType", "elastic");
			// This replaces the shouldAllowBillPayment value put above, so the final flag depends
			// on billAction: false for MANAGE_CARD and true for PAY_NOW.
			if (billAction.equals(BillAction.MANAGE_CARD))
			{
				bundle.putBoolean("shouldAllowBillPayment", false);
			}
			else
			{
				bundle.putBoolean("shouldAllowBillPayment", true);
			}

			swipeRefresh.setRefreshing(false);
			openScreen(ReactNativeFragment.EntryPoint.BILL_STATEMENT, bundle);
		}

	}


	public void bindViews(View view)
	{
		accountText = (TextView) view.findViewById(R.id.bill_fragment_account);
		paidStatusText = (TextView) view.findViewById(R.id.bill_fragment_paid_status);
		statementDateText = (TextView) view.findViewById(R.id.bill_fragment_payment_statement_date);
		billAmountText = (TextView) view.findViewById(R.id.bill_fragment_payment_bill_amount);
		viewBillButton = (Button) view.findViewById(R.id.bill_fragment_viewbill_btn);
		digitalErrorText = (TextView) view.findViewById(R.id.bill_fragment_digital_error_message);
		manageCardButton = (Button) view.findViewById(R.id.bill_fragment_manage_card);
		billHistoryRecycler = (RecyclerView) view.findViewById(R.id.bill_fragment_billhistory_recycler);
		billHistoryRecycler.setHasFixedSize(true);
		LinearLayoutManager llm = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
		billHistoryRecycler.setLayoutManager(llm);
		billHistoryRecycler.setNestedScrollingEnabled(false);
		ebillContainer = (ViewGroup) view.findViewById(R.id.btn_ebill);
		ebillTickImage = (ImageView) view.findViewById(R.id.img_ebill_subscribed_tick);
		// The tick stays hidden until an EBillStatusEvent reports the service as subscribed.
		ebillTickImage.setVisibility(View.GONE);
		swipeRefresh = (CustomizedSwipeRefreshLayout) view.findViewById(R.id.swiperefreshcontainer);
		swipeRefresh.setColorSchemeColors(ContextCompat.getColor(context, R.color.m1_orange_dark));
		noBillHistoryText = (TextView) view.findViewById(R.id.bill_fragment_no_bill_history_text);
	}


	public void onEventMainThread(EBillStatusEvent event)
	{
		Logger.debug("eBill Status Event: " + event);
		dismissLoading();
		if (event.isSuccessful)
		{
			eBillStatus = (EBillStatus) event.bean;

			// When the service is not subscribed, the onboarding tooltip is shown if it is still
			// pending, and the tick is hidden.
			if (eBillStatus.response.subscribed == false)
			{
				if(appSettings.isEbillOnboardingPending())
				{
				showToolTip();
				}
				ebillTickImage.setVisibility(View.GONE);
			}
			else
			{
				ebillTickImage.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			// A failed status request is passed to ErrorHandler with errorListener, and the tick
			// keeps its previous visibility.
			ErrorHandler.handleError(activity, event.errorType, event.responseStatus.description, errorListener);
		}
		dismissLoading();
	}


	public void onEventMainThread(BillsEvent event)
	{
		Logger.debug("BillsEvent received in NavBillFragment: " + event);
		switch (event.type)
		{
			case BILL_SUMMARY:
				if (event.isSuccessful)
				{
					// showBills copies bills.serviceId into the serviceId field before putBills,
					// so the cache key is the serviceId carried by the loaded bills.
					bills = (Bills) event.bean;
					showBills(bills);
					uiController.putBills(serviceId, bills);
				}
				else
				{
					ErrorHandler.handleError(activity, event.errorType, event.responseStatus.description, errorListener);
				}
				break;
		}

		dismissLoading();
	}


	/**
	 * Called only when bills.billPayment is non-null. It shows the due amount, the paid marker and
	 * the statement date, and chooses what the manage-card button does.
	 */
	private void bindBillSummary(Bills bills)
	{
		BillPayment payment = bills.billPayment;
		if (CommonUtil.isNotBlank(payment.dueamt))
		{
			// The amount is rounded half-up to 2 places: "12.345" is shown as 12.35 and "0" as
			// 0.00.
			BigDecimal amountDue = new BigDecimal(payment.dueamt).setScale(2, BigDecimal.ROUND_HALF_UP);
			billAmountText.setText(String.valueOf(amountDue));
			// Any amount of zero or less shows the paid marker; a positive amount hides it.
			if (amountDue.doubleValue() > 0)
			{
				paidStatusText.setVisibility(View.GONE);
			}

			else
			{
				paidStatusText.setVisibility(View.VISIBLE);

			}
		}
		else
		{
			// With a blank due amount the text is cleared and the paid marker keeps its previous
			// visibility.
			billAmountText.setText("");
		}

		String statementDate = CommonUtil.formatDate(payment.statementdate, getString(R.string.acc_date_format));
		statementDateText.setText(statementDate);
		// Re-enables the button that onRefresh() disables. It defaults to PAY_NOW and switches to
		// MANAGE_CARD unless recurringAlert is set.
		manageCardButton.setEnabled(true);
		manageCardButton.setText(getString(R.string.pay_now));
		billAction = BillAction.PAY_NOW;


		// With recurringAlert set, the button stays "pay now" with PAY_NOW and the error text is
		// shown; otherwise it becomes "manage payment" with MANAGE_CARD and the error text is
		// hidden.
		if (bills.recurringAlert == true)
		{
			digitalErrorText.setVisibility(View.VISIBLE);
		}
		else
		{
			manageCardButton.setText(getString(R.string.manage_payment));
			billAction = BillAction.MANAGE_CARD;
			digitalErrorText.setVisibility(View.GONE);

		}
	}

	private void showBills(Bills bills)
	{
		// Sets the serviceId field from the bills, so later requests and the cache use that id.
		List<BillHistory> histories = bills.getBillHistories();
		BillPayment payment = bills.billPayment;
		serviceId = bills.serviceId;
		accountText.setText(bills.accountNo);
		if (payment != null)
		{
			bindBillSummary(bills);
		}
		if (CommonUtil.isCollectionNotEmpty(histories))
		{
			// Sorts by BillHistory's natural order, then compares the first entry with the current
			// statement.
			Collections.sort(histories);

			// The first entry is dropped when its statement falls in the same month and year as
			// the current statement. A match in month only, with a different year, keeps it.
			if (payment != null && isSameMonth(histories.get(0), payment.statementdate))
			{
				histories.remove(0);
			}
			historyAdapter = new BillHistoryAdapter(histories, R.layout.bill_history_item);
			historyAdapter.setClickListener(createHistoryClickListener());
			billHistoryRecycler.setAdapter(historyAdapter);
		}
		else
		{
			// With no histories, the placeholder text is shown and the list is hidden.
			noBillHistoryText.setVisibility(View.VISIBLE);
			billHistoryRecycler.setVisibility(View.GONE);

		}
		dismissLoading();

	}

	/**
	 * Compares only the calendar month and year, in the default time zone, of the history's
	 * statement date and billDueDate.
	 */
	private boolean isSameMonth(BillHistory billHistory, Date billDueDate)
	{

		Date date = billHistory.statementdate;
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		cal = Calendar.getInstance();
		// A null billDueDate leaves the calendar at the current time, so the history entry is
		// compared with the present month.
		if (billDueDate != null)
		{
			cal.setTime(billDueDate);
		}
		int monthCurr = cal.get(Calendar.MONTH);
		int yearCurr = cal.get(Calendar.YEAR);

		return (year == yearCurr && monthCurr == month);
	}


	// Pull-to-refresh: reloads the bill summary and the eBill status
	@Override
	public void onRefresh()
	{
		// Always fetches new data and skips the uiController cache; eBill status is requested with
		// true, unlike loadBills.
		swipeRefresh.setRefreshing(true);
		// The button stays disabled until bindBillSummary re-enables it, so payNow and manageCard
		// are not reached while bills is being replaced.
		manageCardButton.setEnabled(false);
		this.bills = new Bills(serviceId);
		this.bills.getBillSummary();
		this.eBillStatus = new EBillStatus(serviceId);
		this.eBillStatus.getEBillStatus(true);

	}
}

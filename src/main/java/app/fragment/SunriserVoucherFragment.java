/*
 * Shows the handset vouchers of the selected service as a list, or a no-voucher panel with HTML
 * text from config. onActivityCreated renders a cached SunriserVoucherEvent from the UI controller
 * if there is one, and otherwise requests the vouchers. The reply comes back to onEventMainThread,
 * which stores the bean and renders again. A successful step-up login after an error builds a new
 * bean and requests again.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.m1.mym1.R;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.bean.SunriserVoucher;
import com.m1.mym1.bean.event.SunriserVoucherEvent;
import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.ui.DisclaimerContainer;
import com.m1.mym1.ui.StepUpLoginDialog;
import com.m1.mym1.util.AnalyticsManager;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.ConfigProperties;
import com.m1.mym1.util.CustomizedSwipeRefreshLayout;
import com.m1.mym1.util.ErrorHandler;
import com.m1.mym1.util.Logger;
import app.adapters.VoucherListAdapter;

public class SunriserVoucherFragment extends BaseFragment implements StepUpLoginDialog.StepUpListener {
	private SunriserVoucher voucher;

	private LinearLayout voucherContainer;
	private VoucherListAdapter voucherAdapter;
	private RecyclerView voucherList;
    private RelativeLayout noVoucherContainer;
    private TextView noVoucherDescView;
	private DisclaimerContainer disclaimerContainer;
	/**
	 * The selected service id, used as the key when looking up the cached voucher event.
	 */
	private String userId;


	public void bindViews(View rootView) {
		voucherContainer = (LinearLayout) rootView.findViewById(R.id.sunriser_with_voucher);
        noVoucherContainer = (RelativeLayout) rootView.findViewById(R.id.sunriser_with_no_voucher);
        voucherList = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        voucherList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        voucherList.setNestedScrollingEnabled(false);
		swipeRefresh = (CustomizedSwipeRefreshLayout) rootView.findViewById(R.id.swiperefreshcontainer);
		swipeRefresh.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.m1_orange_dark));
		// Disabled here, so a pull does not reach the listener that setupRefresh installs unless
		// the layout is enabled again.
		swipeRefresh.setEnabled(false);
        disclaimerContainer = (DisclaimerContainer) rootView.findViewById(R.id.disclaimer_container);
        noVoucherDescView = (TextView) rootView.findViewById(R.id.no_voucher_desc);
	}

	/**
	 * A null voucher means nothing is loaded yet, so a new bean is built and requested, and the
	 * reply comes back here. Otherwise a non-null list fills the adapter (created once, then
	 * updated) and loads the disclaimer HTML, while a null list shows the no-voucher panel.
	 */
	public void renderVoucher() {
        if (voucher == null){
            voucher = new SunriserVoucher(uiController.getSelectedServiceId());
            requestVoucher();
        } else {
            if (voucher.sunriserVoucher != null) {
                voucherContainer.setVisibility(View.VISIBLE);
                noVoucherContainer.setVisibility(View.GONE);
                if (voucherAdapter == null) {
                    voucherAdapter = new VoucherListAdapter(getActivity(), voucher.sunriserVoucher);
                    voucherList.setAdapter(voucherAdapter);
                } else {
                    voucherAdapter.vouchers = voucher.sunriserVoucher;
                    voucherAdapter.notifyDataSetChanged();
                }
                disclaimerContainer.showHtml(SunriserVoucherFragment.class.getName(), getContext().getString(R.string.additional_information), ConfigProperties.getInstance().getStyledProperty("account.sunriser.voucher.details"));
            } else {
                voucherContainer.setVisibility(View.GONE);
                noVoucherContainer.setVisibility(View.VISIBLE);
            }
        }
	}

	public void setupRefresh() {
		swipeRefresh.setOnRefreshListener(new androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestVoucher();
			}
		});
	}

	public void requestVoucher() {
		voucher.getVoucher(MyM1Request.getInstance(getContext()), true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		userId = uiController.getSelectedServiceId();
        // A new bean is built first so the request branch has one when there is no cached event.
        // The cached event's bean replaces it when there is one.
        voucher = new SunriserVoucher(uiController.getSelectedServiceId());
        SunriserVoucherEvent event = (SunriserVoucherEvent) uiController.getEvent(SunriserVoucherEvent.class, userId);
		if (event != null) {
			voucher = (SunriserVoucher) event.bean;
            renderVoucher();
		} else {
			requestVoucher();
		}

        // Set on both paths, so the no-voucher text is ready before any reply arrives.
        noVoucherDescView.setText(CommonUtil.fromHtmlSafe(ConfigProperties.getInstance().getStyledProperty("account.sunriser.no.voucher")));

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_sunriser_voucher, container, false);
		bindViews(rootView);
		setupRefresh();
		((MainActivity) getActivity()).updateSubToolbarLeft(true, getResources().getString(R.string.sunriser_handset_voucher));
		return rootView;
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the disclaimer that renderVoucher filled through showHtml.
        disclaimerContainer.reset();
    }

    public void onEventMainThread(SunriserVoucherEvent event) {
		// A failure leaves the current views as they are and passes this fragment to ErrorHandler
		// as the step-up listener, so a successful login reaches onSuccess. The spinner stops in
		// both cases.
		if (event.isSuccessful) {
			voucher = (SunriserVoucher) event.bean;
            renderVoucher();
		} else {
			ErrorHandler.handleError(getActivity(), voucherList, event.errorType, event.responseStatus.description, this);
			Logger.info("Sunriser Event not success, error message: " + event.responseStatus.description);
		}
		swipeRefresh.setRefreshing(false);
	}

	@Override
	public void onStart() {
		super.onStart();
		AnalyticsManager.logEvent("Sunriser Handset Voucher screen", SunriserVoucherFragment.class.getName());
	}

	@Override
	public void onSuccess() {
        voucher = new SunriserVoucher(uiController.getSelectedServiceId());
		requestVoucher();
	}

	@Override
	public void onCancel() {
	}

}

/*
 * Shows a list of rewards decoded from a JSON string held by the shared UI controller, or an
 * empty-state text when that list is empty. onCreateView inflates the layout and binds the list
 * and the empty view. onActivityCreated then takes the controller, drops any old adapter and calls
 * showData with the stored extra for this class. showData builds the adapter once, using the
 * points from a cached SunPerks event, and on later calls swaps the adapter's list. A redeem click
 * stores the reward in the controller and passes it to the listener that showData took from the
 * controller.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.m1.mym1.R;
import com.m1.mym1.activity.M1Application;
import com.m1.mym1.bean.RewardItem;
import com.m1.mym1.bean.SunPerks;
import com.m1.mym1.bean.event.SunperksEvent;
import com.m1.mym1.util.CommonUtil;
import app.adapters.RewardsAdapter;
import app.interfaces.ContentTabFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FonePerksFragment extends BaseFragment implements ContentTabFragment, RewardsAdapter.OnRedeemClickListener {
	public interface OnRewardSelectedListener {
		void onRewardSelected(RewardItem reward);
	}

	private OnRewardSelectedListener rewardSelectedListener;
	private RecyclerView perksList;
	private RewardsAdapter perksAdapter;
	private com.google.gson.Gson gson;
	private TextView noPerksView;
	private List<RewardItem> rewards = new ArrayList<>();

	public void bindViews(View rootView) {
		perksList = (RecyclerView) rootView.findViewById(R.id.recyclerview);
		perksList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		perksList.setNestedScrollingEnabled(false);
		noPerksView = (TextView) rootView.findViewById(R.id.no_foneperks);
	}

	/**
	 * A null or empty string leaves both views as they are. Each call takes the listener from the
	 * controller again and makes a new Gson instance.
	 */
	@Override
	public void showData(String data) {
		rewardSelectedListener = uiController.getCaResult();
		gson = new com.google.gson.Gson();
		if (data != null && data.length() > 0){
			// The generic list type comes from RewardListLoader's getType, so Gson can decode the
			// JSON array into RewardItem objects instead of raw maps.
			Type type = new RewardListLoader(this).getType();
			rewards = gson.fromJson(data, type);
			if (!CommonUtil.isCollectionEmpty(rewards)) {
				perksList.setVisibility(View.VISIBLE);
				noPerksView.setVisibility(View.GONE);
				if(perksAdapter == null) {
					// The cached points event is keyed by the selected service id followed by the
					// type name, so service id S1 gives the key S1GET_SUNPERKS_POINTS.
					SunPerks sunperks = (SunPerks) uiController.getEventBean(uiController.getSelectedServiceId()+SunperksEvent.Type.GET_SUNPERKS_POINTS.name(), SunperksEvent.class);
					perksAdapter = new RewardsAdapter(getActivity(), rewards, sunperks.points);
					perksAdapter.setOnRedeemListener(this);
					perksList.setAdapter(perksAdapter);
				} else {
					// Later calls keep the existing adapter, replace its list and redraw every
					// row.
					perksAdapter.rewards = this.rewards;
					perksAdapter.notifyDataSetChanged();
				}
			} else {
				perksList.setVisibility(View.GONE);
				noPerksView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        uiController = M1Application.getMainUiState();
        // Clearing the adapter makes showData build a new one and attach it to the RecyclerView
        // just bound in onCreateView, instead of updating an adapter that belongs to an earlier
        // view.
        perksAdapter = null;
		showData(uiController.getExtraValue(FonePerksFragment.class.getName()));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_fone_perks_container, container, false);
		bindViews(rootView);
		onLayoutReady();
		return rootView;
	}

	@Override
	public void onRedeem(RewardItem reward) {
		uiController.setRewardItem(reward);
		// Set only inside showData, so a redeem assumes showData has run.
		rewardSelectedListener.onRewardSelected(reward);
	}

	/**
	 * Empty hook; onCreateView calls it once the views are bound.
	 */
	public void onLayoutReady() {

	}

}

/*
 * Lists rewards parsed from a JSON string in a RecyclerView, or shows a no-perks message.
 * onActivityCreated drops any adapter and calls showData with the cached extra value stored under
 * this class's name. The first non-empty list builds the adapter with the points from the cached
 * SunPerks event bean, and later calls swap the list and notify. Redeem taps store the reward in
 * uiController and forward it to the data manager listener.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.RewardsAdapter;
import app.interfaces.ContentTabFragment;

import com.google.gson.Gson;
import com.m1.mym1.R;
import com.m1.mym1.bean.RewardItem;
import com.m1.mym1.bean.SunPerks;
import com.m1.mym1.bean.event.SunperksEvent;
import com.m1.mym1.util.CommonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PerksFragment extends BaseFragment implements ContentTabFragment, RewardsAdapter.OnRedeemClickListener {
    private RecyclerView recyclerView;
    private RewardsAdapter adapter;
    private Listener listener;

    private TextView noPerksView;
    private Gson gson;

    /**
     * Replaced by each successful parse and handed to the adapter.
     */
    private List<RewardItem> rewardItems = new ArrayList<>();

    public void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        noPerksView = (TextView) view.findViewById(R.id.no_funperks);
    }

    public void initialize() {
    }

    @Override
    public void showData(String perksJson) {
        // The listener is set here, not in onCreateView, so redeem taps are handled only after
        // showData has run.
        listener = uiController.getDataManager();
        gson = new Gson();

        // A null or empty string leaves the views untouched; a parsed empty list such as "[]"
        // hides the list and shows the no-perks text.
        if (perksJson != null && perksJson.length() > 0) {
            // The subclass keeps the generic type List<RewardItem>, which erasure would lose, so
            // Gson builds RewardItem objects.
            Type rewardsListType = new RewardListTypeToken(this).getType();
            rewardItems = gson.fromJson(perksJson, rewardsListType);

            if (!CommonUtil.isCollectionEmpty(rewardItems)) {
                recyclerView.setVisibility(View.VISIBLE);
                noPerksView.setVisibility(View.GONE);
                if (adapter == null) {
                    // The bean is looked up by service id plus the enum name, so service "S1" uses
                    // the key "S1GET_SUNPERKS_POINTS".
                    SunPerks sunPerks = (SunPerks) uiController.getEventBean(uiController.getSelectedServiceId() + SunperksEvent.Type.
                            GET_SUNPERKS_POINTS.name(), SunperksEvent.class);
                    adapter = new RewardsAdapter(getContext(), rewardItems, sunPerks.points);
                    adapter.setOnRedeemListener(this);

                    recyclerView.setAdapter(adapter);
                } else {
                    // refresh view
                    adapter.rewards = rewardItems;
                    adapter.notifyDataSetChanged();
                }
            } else {
                recyclerView.setVisibility(View.GONE);
                noPerksView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A new view needs a new adapter set on its RecyclerView; without this reset, showData
        // would only update the old adapter.
        adapter = null;
        showData(uiController.getExtraValue(PerksFragment.class.getName()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_fun_perks_container,
                container, false);
        initViews(v);
        initialize();
        return v;
    }

    @Override
    public void onRedeem(RewardItem reward) {
        uiController.setRewardItem(reward);
        // listener is assigned in showData, so this relies on showData having run before a tap.
        listener.onRewardSelected(reward);
    }

    /**
     * Implemented by the object that uiController.getDataManager returns.
     */
    public interface Listener {
        void onRewardSelected(RewardItem rewardItem);
    }
}

/*
 * Shows a list of reward items decoded from a JSON string cached in the UI controller under this
 * class's name. On activity creation the adapter is cleared and a non-empty cached string is
 * passed to showData. showData parses it with Gson into RewardItem objects. An empty result shows
 * the no-promotion text. Otherwise a RewardsAdapter is built on first use with the selected
 * service's SunPerks points, or the existing adapter receives the new list. A redeem tap stores
 * the chosen item in the controller and forwards it to the session handler.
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

public class PromoFragment extends BaseFragment implements ContentTabFragment, RewardsAdapter.OnRedeemClickListener {

    RewardsAdapter rewardsAdapter;
    private RewardSelectListener listener;

    RecyclerView recyclerView;
    private List<RewardItem> rewardItems = new ArrayList<RewardItem>();
    private Gson gson;
    private TextView noPromotionText;

    /**
     * Sets up a vertical list with nested scrolling turned off, so the list does not scroll on its
     * own inside an enclosing scrolling parent.
     */
    public void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerview);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        recyclerView.setNestedScrollingEnabled(false);

        noPromotionText = (TextView) view.findViewById(R.id.no_promotion);
    }

    public void onViewsReady() {
    }

    @Override
    public void showData(String cachedRewards) {

        gson = new Gson();
        // The listener is fetched from the controller on each call. onRedeem depends on showData
        // having set it first.
        listener= uiController.getSessionHandler();

        // Null or empty input leaves the current views and list untouched.
        if (cachedRewards != null && cachedRewards.length() > 0) {
            Type type = new RewardListTypeToken2(this).getType();
            rewardItems = gson.fromJson(cachedRewards,type);
            // An empty parsed list hides the list and shows the no-promotion text instead.
            if (CommonUtil.isCollectionEmpty(rewardItems)) {
                recyclerView.setVisibility(View.GONE);
                noPromotionText.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                noPromotionText.setVisibility(View.GONE);
                if (rewardsAdapter == null) {
                    // The points bean is looked up by the selected service id followed by
                    // GET_SUNPERKS_POINTS. For example, id "S1" gives the key
                    // "S1GET_SUNPERKS_POINTS".
                    SunPerks sunPerks = (SunPerks) uiController.getEventBean(uiController.getSelectedServiceId() +
                            SunperksEvent.Type.GET_SUNPERKS_POINTS.name(), SunperksEvent.class);
                    rewardsAdapter = new RewardsAdapter(
                            getActivity(), rewardItems, sunPerks.points);
                    rewardsAdapter.setOnRedeemListener(this);
                    recyclerView.setAdapter(rewardsAdapter);
                } else {
                    // Later calls swap in the new list and redraw. The points passed when the
                    // adapter was first created stay the same.
                    rewardsAdapter.rewards = rewardItems;
                    rewardsAdapter.notifyDataSetChanged();
                }
            }
        }

    }


    public void loadCachedRewards() {
        String cachedRewards = uiController.getExtraValue(PromoFragment.class.getName());
        if (cachedRewards != null && cachedRewards.length() > 0) {
            showData(cachedRewards);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Cleared so that a recreated view gets a new adapter bound to its new RecyclerView,
        // instead of reusing one attached to the old view.
        rewardsAdapter = null;

        loadCachedRewards();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_promo_container, container, false);
        bindViews(view);
        onViewsReady();
        return view;
    }

    @Override
    public void onRedeem(RewardItem selectedReward) {
        // The controller keeps the chosen reward before the listener is told, so later screens can
        // read it there.
        uiController.setRewardItem(selectedReward);
        listener.onRewardSelected(selectedReward);
    }

    /**
     * Implemented by whatever the controller's session handler returns. It receives the reward
     * chosen for redemption.
     */
    public interface RewardSelectListener {
        public void onRewardSelected(RewardItem selectedReward);
    }
}

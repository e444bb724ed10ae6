/*
 * Lets the user switch promotion popups on or off for the logged-in account with one button.
 * onViewCreated reads the stored flag for the login id from SeenPromotionDb and labels the button
 * to match. onClick inverts the flag, writes it back and leaves the screen. When the new flag is
 * true, it also asks MainActivity to load the promoted reward.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import app.db.SeenPromotionDb;

import com.m1.mym1.R;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.util.AnalyticsManager;

public class RewardsNotificationFragment extends BaseFragment implements View.OnClickListener {

    private Button confirmButton;

    /**
     * Mirrors the stored flag for the current login id. It is loaded in onViewCreated and inverted
     * on every click.
     */
    private boolean linked;
    private SeenPromotionDb preferences;

    public void bindViews(View v) {
        confirmButton = (Button) v.findViewById(R.id.btn_confirm);
    }

    public void bindClickListeners() {
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The flip happens before the write, so the stored value is the new state. For example, a
        // stored true is written as false, and no reload follows.
        linked = !linked;
        String form = confirmButton.getText().toString();
        preferences.updatePopupVisibility(appSettings.getLoginId(), linked);
        getActivity().onBackPressed();

        // reload
        if (linked) {
            ((MainActivity) getActivity()).loadPromotedReward();
        }



    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rewards_promotion, container, false);
        bindViews(rootView);
        bindClickListeners();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsManager.logEvent("Rewards Notification Enabler screen", RewardsNotificationFragment.class.getName());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // preferences and linked must be ready before any click arrives, because onClick writes
        // through preferences and inverts linked.
        preferences = SeenPromotionDb.getInstance(getActivity());
        linked = preferences.hasAllPopupsShown(appSettings.getLoginId());
        // A true flag offers "unlink" and a false flag offers "link", so the label always names
        // the action the next click performs.
        confirmButton.setText(getString(linked ? R.string.button_unlink : R.string.button_link));

        ((MainActivity) getActivity()).updateSubToolbarLeft(true, getString(R.string.show_promotions));
    }
}

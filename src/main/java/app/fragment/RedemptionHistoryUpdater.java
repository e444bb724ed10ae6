/*
 * Runnable that SunPerksPointsFragment posts to the UI thread once its job runner reports
 * completion, turning the stored redemption history event into screen state. It stops the
 * pull-to-refresh indicator and hides the history spinner. It then shows the history list, the
 * empty placeholder, or hands the failure to the error handler.
 */
package app.fragment;

import android.view.View;

import com.m1.mym1.util.ErrorHandler;

/**
 * Updater for redemption history list data.
 *
 */
class RedemptionHistoryUpdater implements Runnable {
    // dependency
    final SunPerksPointsFragment sunPerksFragment;

    RedemptionHistoryUpdater(SunPerksPointsFragment sunPerksFragment) {
        this.sunPerksFragment = sunPerksFragment;
    }

    @Override
    public void run() {
        sunPerksFragment.swipeRefresh.setRefreshing(false);
        sunPerksFragment.redemptionSpinner.setVisibility(View.GONE);

        // process redemption history summary result
        if (sunPerksFragment.redemptionHistoryEvent.isSuccessful) {
            // A successful load whose item list is null or empty counts as empty, so the
            // placeholder is shown instead of an empty list.
            if (sunPerksFragment.redemption.redemptionHistoryItems != null &&
                    !sunPerksFragment.redemption.redemptionHistoryItems.isEmpty()) {
                sunPerksFragment.setRedemptionEmpty(false);
                sunPerksFragment.showRedemptionHistory(sunPerksFragment.redemption.redemptionHistoryItems);
            } else {
                sunPerksFragment.setRedemptionEmpty(true);
            }
        } else {
            // The retry listener given here restarts the fragment's history job through startJob
            // once step-up login succeeds.
            ErrorHandler.handleError(sunPerksFragment.getActivity(), sunPerksFragment.getView(),
                    sunPerksFragment.redemptionHistoryEvent.errorType,
                    sunPerksFragment.redemptionHistoryEvent.responseStatus.description,
                    new UpdaterRetryListener(this));
        }
    }
}
